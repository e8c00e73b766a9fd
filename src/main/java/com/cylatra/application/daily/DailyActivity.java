/*
 * Loads the daily wallpaper list in two stages: first a JSON list of repositories, then, for each
 * repository, a JSON list of its backgrounds. The repository list is kept in the static
 * `wallpapersJson`, so later instances in the same process parse it again without fetching it.
 * Each repository's backgrounds are appended to the inherited `backgrounds` list, which is sorted
 * again as each part arrives, so rows appear repository by repository.
 */
package com.cylatra.application.daily;

import android.os.Bundle;
import android.view.View;

import com.cylatra.lib.dialog.MessageDialog;
import com.cylatra.core.crosspromo.AdsHelper;
import com.cylatra.services.store.Background;
import com.cylatra.services.store.BackgroundRepository;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;

public class DailyActivity extends WallpaperListActivity {
    /**
     * Null until a fetch succeeds; it is set back to null when the fetched body fails to parse, so
     * it only ever holds text that has parsed once.
     */
    public static String wallpapersJson;

    /**
     * Appends and then sorts the whole list, so the order stays the same whatever order
     * repositories arrive in. `MultiKeyDescendingComparator` matches the third sort row that
     * `WallpaperListActivity` marks checked at start.
     */
    private void showWallpapers(List<Background> wallpapers) {
        backgrounds.addAll(wallpapers);
        loader.setVisibility(View.GONE);
        Collections.sort(backgrounds, new MultiKeyDescendingComparator());
        adapter.setItems(backgrounds);
        adapter.notifyDataSetChanged();
    }

    private void loadWallpapers() {
        if (wallpapersJson == null) {
            AdsHelper.fetchRepositories(new AdsHelper.JsonCallback<String>() {
                public void onSuccess(String json) {
                    wallpapersJson = json;
                    try {
                        parseWallpapers();
                    } catch (JsonParseException e) {
                        // A body that is no list, e.g. an error page, is fetched again next time.
                        wallpapersJson = null;
                        onFailure();
                    }
                }

                public void onFailure() {
                    MessageDialog.showMessageDialog(DailyActivity.this, null, "Something went wrong getting wallpapers :(", "OK", null, null, null);
                }
            });
        } else {
            // The cached text already parsed once on the fetch path, which is why no `try` is
            // needed here.
            parseWallpapers();
        }
    }

    private void parseWallpapers() {
        final List<BackgroundRepository> repositories = new Gson().fromJson(wallpapersJson, new TypeToken<List<BackgroundRepository>>() {
        }.getType());
        // A repository whose `json` is null is fetched asynchronously; one that already carries
        // its body is parsed and shown at once.
        for (final BackgroundRepository repository : repositories) {
            if (repository.json == null) {
                AdsHelper.fetchBackgrounds(repository, new AdsHelper.JsonCallback<String>() {
                    @Override
                    public void onSuccess(String json) {
                        repository.json = json;
                        List<Background> wallpapers;
                        try {
                            wallpapers = new Gson().fromJson(repository.json, new TypeToken<List<Background>>() {
                            }.getType());
                        } catch (JsonParseException e) {
                            // A malformed body from one repository shows the error dialog but does
                            // not stop the other repositories from loading.
                            onFailure();
                            return;
                        }
                        for (Background wallpaper : wallpapers) {
                            // Links each background to its repository; `confirmPurchase` later
                            // downloads by `background.repository` and `background.name`.
                            wallpaper.repository = repository;
                            wallpaper.init();
                        }
                        showWallpapers(wallpapers);
                    }

                    @Override
                    public void onFailure() {
                        MessageDialog.showMessageDialog(DailyActivity.this, null, "Something went wrong getting wallpapers :(", "OK", null, null, null);
                    }
                });
            } else {
                List<Background> wallpapers = new Gson().fromJson(repository.json, new TypeToken<List<Background>>() {
                }.getType());
                for (Background wallpaper : wallpapers) {
                    wallpaper.repository = repository;
                    wallpaper.init();
                }
                showWallpapers(wallpapers);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        loadWallpapers();
    }
}
