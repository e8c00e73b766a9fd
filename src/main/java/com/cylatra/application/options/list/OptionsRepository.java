/*
 * Builds and caches the option categories from string-array resources. A top-level array names the
 * categories, and each name is looked up as another array that lists its options.
 * fetchSectionsRemote loads a cross-promo config on a single background thread. A version 1.0
 * config forces a rebuild that inserts the cross-promo option, while any other outcome builds the
 * cache only if it is still empty.
 */
package com.cylatra.application.options.list;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.cylatra.core.crosspromo.AdsHelper;
import com.cylatra.ads.promo.CrossPromoConfig;
import com.cylatra.application.App;
import com.cylatra.wallpaper.ArrayIds;
import com.cylatra.wallpaper.StringRes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OptionsRepository {
    private static List<OptionCategory>  cachedSections;
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static List<OptionCategory> getSections(){
        return loadSections(false);
    }

    /**
     * Synchronized so the background fetch and other callers build the shared cache one at a time.
     * With override set, a new list is built and assigned even when a cached one exists.
     */
    public static synchronized List<OptionCategory> loadSections(boolean override){
        if (cachedSections == null || override) {
            List<String> sections = Arrays.asList(App.getInstance().getResources().getStringArray(ArrayIds.options_array));
            cachedSections = new ArrayList<>(sections.size());
            for (int i = 0, sectionsSize = sections.size(); i < sectionsSize; i++) {
                String section = sections.get(i);
                OptionCategory c = OptionFactory.createCategory(section);
                List<String> options = Arrays.asList(App.getInstance().getResources().getStringArray(
                        App.getInstance().getResources().getIdentifier(section, "array", App.getInstance().getPackageName())));
                cachedSections.add(c);
                for (int j = 0; j < options.size(); j++) {
                    // Only on a forced rebuild: the cross-promo option goes into the first
                    // category just before its second option, so it ends up at index 1. A first
                    // category with fewer than two options gets none.
                    if(override && i == 0 && j == 1){
                        c.addOption(OptionFactory.createOption(
                                App.getInstance().getResources().getString(StringRes.option_crosspromospecial)));
                    }
                    c.addOption(OptionFactory.createOption(options.get(j)));
                }
            }
        }
        return cachedSections;
    }

    public static void fetchSectionsRemote(){
        executor.execute(() -> AdsHelper.loadCrossPromoConfig(new AdsHelper.JsonCallback<String>() {
            @Override
            public void onFailure() {
               useLocalSections();
            }

            void useLocalSections(){
                getSections();
            }

            @Override
            public void onSuccess(String body) {
                CrossPromoConfig config;
                try {
                    config = new Gson().fromJson(body, CrossPromoConfig.class);
                } catch (JsonParseException e) {
                    config = null;
                }
                // Only a version of exactly 1.0 counts. Any other version, or a body that fails to
                // parse, falls back to the local cache.
                if(config != null && 1.0 == config.version) {
                    loadSections(true);
                }else {
                    useLocalSections();
                }
            }
        }));
    }
}
