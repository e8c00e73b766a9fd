/*
 * Adds the shop behaviour to a background list whose `backgrounds`, `adapter` and coin, sort and
 * filter views are inherited. `onRewardReady` builds the item listeners and both popups, so
 * `applySort`, `applyFilter` and `onBackPressed` depend on it having run. A tap routes by purchase
 * state and coin balance: bought items open customization, unbought items the buy dialog or a
 * not-enough-coins dialog. A confirmed buy starts a download whose result `BackgroundSaveCallback`
 * handles. Sorting reorders `backgrounds` in place, while filtering only hands the adapter a new
 * list.
 */
package com.cylatra.application.daily;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylatra.application.AppSettings;
import com.cylatra.application.CrashLogger;
import com.cylatra.application.Fonts;
import com.cylatra.lib.dialog.MessageDialog;
import com.cylatra.lib.dialog.WallpaperPreviewDialog;
import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.core.crosspromo.AdsHelper;
import com.cylatra.services.store.Background;
import com.cylatra.wallpaper.DimenRes;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LayoutRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class WallpaperListActivity extends DailyShopActivity {
    /**
     * Rows, labels and check boxes of the sort popup, in the order of the sort codes 0 to 3 that
     * `applySort` takes; all are bound in `onRewardReady`.
     */
    private View sortRowFirst;
    private View sortRowSecond;
    private View sortRowThird;
    private View sortRowFourth;

    private TextView sortTextFirst;
    private TextView sortTextSecond;
    private TextView sortTextThird;
    private TextView sortTextFourth;

    private CheckBox sortCheckFirst;
    private CheckBox sortCheckSecond;
    private CheckBox sortCheckThird;
    private CheckBox sortCheckFourth;

    private PopupWindow sortPopup;

    /**
     * Rows, labels and check boxes of the filter popup, in the order of the filter codes 0 to 2
     * that `applyFilter` takes.
     */
    private View filterRowFirst;
    private View filterRowSecond;
    private View filterRowThird;

    private TextView filterTextFirst;
    private TextView filterTextSecond;
    private TextView filterTextThird;

    private CheckBox filterCheckFirst;
    private CheckBox filterCheckSecond;
    private CheckBox filterCheckThird;

    private PopupWindow filterPopup;

    /**
     * True unless the launching intent carries `key_start_from` set to false. In `openCustomize`
     * it decides between starting the customize screen and returning a result to the caller.
     */
    private boolean startFromSettings = true;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent.hasExtra("key_start_from")) {
            startFromSettings = intent.getBooleanExtra("key_start_from", true);
        }
    }

    /**
     * Codes: 1 keeps unbought backgrounds, 2 keeps bought ones, and any other value keeps all of
     * them. The filter always starts from the full `backgrounds` list, so filters do not stack.
     * Example: 5 backgrounds with 2 bought give 3 rows for code 1 and 2 rows for code 2. The boxes
     * are cleared first so exactly one ends up checked.
     */
    private void applyFilter(int filter) {
        filterCheckFirst.setChecked(false);
        filterCheckSecond.setChecked(false);
        filterCheckThird.setChecked(false);
        List<Background> result = new ArrayList<>();
        // findDownloadedIndex returns -1 for backgrounds that were not bought yet
        switch (filter) {
            case 1:
                for (Background background : backgrounds) {
                    if (adapter.findDownloadedIndex(background) == -1)
                        result.add(background);
                }
                filterCheckSecond.setChecked(true);
                AdAnalytics.logFilterNotPurchased();
                break;
            case 2:
                for (Background background : backgrounds) {
                    if (adapter.findDownloadedIndex(background) != -1)
                        result.add(background);
                }
                filterCheckThird.setChecked(true);
                AdAnalytics.logFilterPurchased();
                break;
            default:
                result.addAll(backgrounds);
                filterCheckFirst.setChecked(true);
                AdAnalytics.logFilterAll();
                break;
        }
        // Only the adapter gets the filtered list; `backgrounds` keeps every item for later sorts
        // and filters.
        adapter.setItems(result);
        adapter.notifyDataSetChanged();
        filterPopup.dismiss();
    }

    /**
     * `index` is the item's position among downloaded backgrounds; this is reached only for
     * purchased items. From settings, the customize screen is started with the index in
     * `key_start_from_daily`. Otherwise the index is returned to the caller with `RESULT_OK`.
     */
    private void openCustomize(Background background, int position) {
        final int index = adapter.findDownloadedIndex(background);
        if (startFromSettings) {
            try {
                // The class is looked up by name at run time, so a build without it lands in the
                // catch block and only logs to analytics.
                Class customizeActivity = Class.forName("com.cylatra.application.CustomizeActivity");
                Intent intent = new Intent(this, customizeActivity);
                intent.putExtra("key_start_from_daily", index);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                AdAnalytics.logCustomizeActivityMissing();
            }
        } else {
            // The launching intent is reused as the result, so the result also carries the
            // original extras.
            getIntent().putExtra("key_start_from_daily", index);
            setResult(Activity.RESULT_OK, getIntent());
        }
        // Runs on both branches, including after a failed class lookup, so the list always closes.
        finish();
    }

    /**
     * Reuses the watch-video dialog by invoking its listener directly; the lambda ignores its
     * view, so passing null is enough. Any exception is logged and swallowed.
     */
    private void showNotEnoughCoins(final Background background, final int position) {
        try {
            createWatchVideoListener("Not Enough Coins :(").onClick(null);
        } catch (Exception e) {
            CrashLogger.log(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows a preview of the background. "Yes" starts its download, and coins are only charged
     * later in `BackgroundSaveCallback.onSuccess`; "No" does nothing.
     */
    private void confirmPurchase(final Background background, final int position) {
        AdAnalytics.logBuyDialogShown();
        WallpaperPreviewDialog.showWallpaperDialogOnUiThread(WallpaperListActivity.this, "Buy Wallpaper", "", "Yes", view -> {
            AdAnalytics.logBuyConfirmed();
            AdsHelper.downloadBackground(background.repository, background.name, new BackgroundSaveCallback(WallpaperListActivity.this, background, position));
        }, "No", null, background);
    }

    private void showAlreadyPurchased(final Background background, final int position) {
        MessageDialog.showMessageDialog(WallpaperListActivity.this, null, "You already purchased this background. Go set your wallpaper!", "OK", null, null, null);
    }

    /**
     * Codes: 3 is multi-key ascending, 2 is multi-key descending, 1 is cost ascending, and any
     * other value is cost descending. The one matching box is checked after all four are cleared.
     */
    private void applySort(int sort) {
        sortCheckFirst.setChecked(false);
        sortCheckSecond.setChecked(false);
        sortCheckThird.setChecked(false);
        sortCheckFourth.setChecked(false);
        BackgroundComparator sorter;
        switch (sort) {
            case 3:
                sorter = new MultiKeyAscendingComparator();
                sortCheckFourth.setChecked(true);
                AdAnalytics.logSortMultiKeyAscending();
                break;
            case 2:
                sorter = new MultiKeyDescendingComparator();
                sortCheckThird.setChecked(true);
                AdAnalytics.logSortMultiKeyDescending();
                break;
            case 1:
                sorter = new CostAscendingComparator();
                sortCheckSecond.setChecked(true);
                AdAnalytics.logSortCostAscending();
                break;
            default:
                sorter = new CostDescendingComparator();
                sortCheckFirst.setChecked(true);
                AdAnalytics.logSortCostDescending();
                break;
        }
        // Sorts the shared list in place and shows all of it, which drops any active filter.
        Collections.sort(backgrounds, sorter);
        adapter.setItems(backgrounds);
        adapter.notifyDataSetChanged();
        // The whole list shows again, so the filter marks all items.
        filterCheckSecond.setChecked(false);
        filterCheckThird.setChecked(false);
        filterCheckFirst.setChecked(true);
        sortPopup.dismiss();
    }

    @Override
    protected void onRewardReady() {
        super.onRewardReady();
        // All four coin views open the same watch-video dialog.
        View.OnClickListener listener = createWatchVideoListener("Get 10 coins");
        coinsText.setOnClickListener(listener);
        coinIcon.setOnClickListener(listener);
        coinsButton.setOnClickListener(listener);
        coinsContainer.setOnClickListener(listener);
        // The download button and a plain item click differ only for bought items: the button
        // repeats the already-purchased message, while a click opens customization.
        adapter.setOnItemDownloadListener((background, position, purchased) -> {
            if (purchased) {
                showAlreadyPurchased(background, position);
            } else {
                // A balance equal to the price is enough. Example: with 30 coins, a price of 30
                // opens the buy dialog and a price of 31 shows the not-enough-coins dialog.
                if (AppSettings.coins.get() < background.getPrice()) {
                    showNotEnoughCoins(background, position);
                } else {
                    confirmPurchase(background, position);
                }
            }
        });
        adapter.setOnItemClickListener((background, position, purchased) -> {
            if (purchased) {
                openCustomize(background, position);
            } else {
                if (AppSettings.coins.get() < background.getPrice()) {
                    showNotEnoughCoins(background, position);
                } else {
                    confirmPurchase(background, position);
                }
            }
        });
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent because the layout becomes the popup's own content.
        View sortLayout = inflater.inflate(LayoutRes.daily_popup_sort, null);
        sortRowFirst = sortLayout.findViewById(IdRes.background_sort_0);
        sortRowSecond = sortLayout.findViewById(IdRes.background_sort_1);
        sortRowThird = sortLayout.findViewById(IdRes.background_sort_2);
        sortRowFourth = sortLayout.findViewById(IdRes.background_sort_3);

        sortTextFirst = sortLayout.findViewById(IdRes.text_sort_0);
        sortTextSecond = sortLayout.findViewById(IdRes.text_sort_1);
        sortTextThird = sortLayout.findViewById(IdRes.text_sort_2);
        sortTextFourth = sortLayout.findViewById(IdRes.text_sort_3);

        sortCheckFirst = sortLayout.findViewById(IdRes.check_sort_0);
        sortCheckSecond = sortLayout.findViewById(IdRes.check_sort_1);
        sortCheckThird = sortLayout.findViewById(IdRes.check_sort_2);
        sortCheckFourth = sortLayout.findViewById(IdRes.check_sort_3);

        sortTextFirst.setTypeface(Fonts.getTypeface());
        sortTextSecond.setTypeface(Fonts.getTypeface());
        sortTextThird.setTypeface(Fonts.getTypeface());
        sortTextFourth.setTypeface(Fonts.getTypeface());

        // Labels and boxes forward their clicks to the row, so any part of a row applies the same
        // sort. A box toggles itself on click, but `applySort` resets all four boxes anyway.
        sortTextFirst.setOnClickListener(clicked -> sortRowFirst.callOnClick());
        sortCheckFirst.setOnClickListener(clicked -> sortRowFirst.callOnClick());

        sortTextSecond.setOnClickListener(clicked -> sortRowSecond.callOnClick());
        sortCheckSecond.setOnClickListener(clicked -> sortRowSecond.callOnClick());

        sortTextThird.setOnClickListener(clicked -> sortRowThird.callOnClick());
        sortCheckThird.setOnClickListener(clicked -> sortRowThird.callOnClick());

        sortTextFourth.setOnClickListener(clicked -> sortRowFourth.callOnClick());
        sortCheckFourth.setOnClickListener(clicked -> sortRowFourth.callOnClick());

        // Each row's order in the popup is the sort code passed to `applySort`.
        sortRowFirst.setOnClickListener(clicked -> applySort(0));
        sortRowSecond.setOnClickListener(clicked -> applySort(1));
        sortRowThird.setOnClickListener(clicked -> applySort(2));
        sortRowFourth.setOnClickListener(clicked -> applySort(3));

        // The third row starts checked because `DailyActivity` first sorts with
        // `MultiKeyDescendingComparator`, which is code 2.
        sortCheckThird.setChecked(true);

        // The last argument makes the popup focusable, so it receives input while shown.
        sortPopup = new PopupWindow(sortLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A tap on the popup outside any row closes it without changing the sort.
        sortPopup.getContentView().setOnClickListener(clicked -> sortPopup.dismiss());
        sortButton.setOnClickListener(clicked -> sortPopup.showAsDropDown(clicked, 0, 0));

        View filterLayout = inflater.inflate(LayoutRes.daily_popup_filter, null);
        filterRowFirst = filterLayout.findViewById(IdRes.background_filter_0);
        filterRowSecond = filterLayout.findViewById(IdRes.background_filter_1);
        filterRowThird = filterLayout.findViewById(IdRes.background_filter_2);

        filterTextFirst = filterLayout.findViewById(IdRes.text_filter_0);
        filterTextSecond = filterLayout.findViewById(IdRes.text_filter_1);
        filterTextThird = filterLayout.findViewById(IdRes.text_filter_2);

        filterCheckFirst = filterLayout.findViewById(IdRes.check_filter_0);
        filterCheckSecond = filterLayout.findViewById(IdRes.check_filter_1);
        filterCheckThird = filterLayout.findViewById(IdRes.check_filter_2);

        filterTextFirst.setTypeface(Fonts.getTypeface());
        filterTextSecond.setTypeface(Fonts.getTypeface());
        filterTextThird.setTypeface(Fonts.getTypeface());

        filterTextFirst.setOnClickListener(clicked -> filterRowFirst.callOnClick());
        filterCheckFirst.setOnClickListener(clicked -> filterRowFirst.callOnClick());

        filterTextSecond.setOnClickListener(clicked -> filterRowSecond.callOnClick());
        filterCheckSecond.setOnClickListener(clicked -> filterRowSecond.callOnClick());

        filterTextThird.setOnClickListener(clicked -> filterRowThird.callOnClick());
        filterCheckThird.setOnClickListener(clicked -> filterRowThird.callOnClick());

        // Each row's order in the popup is the filter code passed to `applyFilter`.
        filterRowFirst.setOnClickListener(clicked -> applyFilter(0));
        filterRowSecond.setOnClickListener(clicked -> applyFilter(1));
        filterRowThird.setOnClickListener(clicked -> applyFilter(2));

        // "All" starts checked because the full list is shown at first.
        filterCheckFirst.setChecked(true);

        filterPopup = new PopupWindow(filterLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        filterPopup.getContentView().setOnClickListener(clicked -> filterPopup.dismiss());
        filterButton.setOnClickListener(clicked -> filterPopup.showAsDropDown(clicked, 0, 0));

        // `PopupWindow.setElevation` exists only from API 21, so older devices get popups without
        // elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float elevation = getResources().getDimension(DimenRes.elevation_popup);
            sortPopup.setElevation(elevation);
            filterPopup.setElevation(elevation);
        }
    }

    /**
     * Back first closes an open popup, checking sort before filter, and only leaves the screen
     * when neither is showing.
     */
    @Override
    public void onBackPressed() {
        if (sortPopup.isShowing()) {
            sortPopup.dismiss();
        } else if (filterPopup.isShowing()) {
            filterPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
