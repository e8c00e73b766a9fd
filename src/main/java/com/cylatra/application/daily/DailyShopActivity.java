/*
 * Abstract base for the daily shop screen, left to subclasses to fill with items. onCreate sets
 * the layout, grants welcome coins on a first visit, and builds the views with an empty
 * BackgroundAdapter on a six-span grid, then calls onRewardReady last. The welcome check runs
 * before initViews so that the coin label reads the granted amount instead of -1.
 */
package com.cylatra.application.daily;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.App;
import com.cylatra.application.AppSettings;
import com.cylatra.application.Fonts;
import com.cylatra.services.store.Background;
import com.cylatra.lib.dialog.MessageDialog;
import com.cylatra.wallpaper.ColorRes;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LayoutRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class DailyShopActivity extends RewardBaseActivity
{
    /**
     * Starts empty and is not handed to the adapter, which is built with null and keeps its own
     * empty list; items appear only once setItems is given a list.
     */
    protected List<Background> backgrounds = new ArrayList<>();
    protected BackgroundAdapter adapter;
    protected GridLayoutManager layoutManager;

    protected RecyclerView recyclerView;
    protected ImageButton sortButton;
    protected ImageButton filterButton;
    protected TextView coinsText;
    protected ImageView coinIcon;
    protected ImageButton coinsButton;
    protected ProgressBar loader;
    protected View coinsContainer;

    private void initViews() {
        coinsText = (TextView)findViewById(IdRes.text_coins);
        coinIcon = (ImageView)findViewById(IdRes.image_coin);
        coinsButton = (ImageButton)findViewById(IdRes.image_getcoins);
        coinsContainer = findViewById(IdRes.view_coins);
        sortButton = (ImageButton)findViewById(IdRes.button_sort);
        filterButton = (ImageButton)findViewById(IdRes.button_filter);
        recyclerView = (RecyclerView)findViewById(IdRes.recycler_backgrounds);
        loader = (ProgressBar)findViewById(IdRes.progress_loader);
        // Shown in determinate mode when the screen opens; nothing in this class hides it.
        loader.setIndeterminate(false);
        loader.setVisibility(View.VISIBLE);
        ((TextView)findViewById(IdRes.text_getcoins)).setTypeface(Fonts.labelTypeface());
        coinsText.setTypeface(Fonts.primaryTypeface());
        int color = App.getContext().getResources().getColor(ColorRes.colorPrimary);
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        coinsButton.setColorFilter(filter);
        sortButton.setColorFilter(filter);
        filterButton.setColorFilter(filter);
        updateCoinsText();
        recyclerView.setHasFixedSize(true);
        // Six spans divide by both 3 and 2. Positions 0 and 1 take 3 spans each, filling the first
        // row with two wide cells, and every later item takes 2, so three items fit per row.
        layoutManager = new GridLayoutManager(this, 6);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (position) {
                    case 0:
                    case 1:
                        return 3;
                    default:
                        return 2;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BackgroundAdapter(this, null);
        // Attached before setAdapter so that preview-load callbacks from the first binds can reach
        // the RecyclerView.
        adapter.attachRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    private void showWelcomeCoins() {
        // -1 marks a first visit. The dialog is shown and 10 coins are stored right away, so the
        // value is no longer -1 and the grant happens once.
        if(AppSettings.coins.get() == -1) {
            MessageDialog.showMessageDialog(this, null, String.format(Locale.US,
                            "Welcome to the shop. You got %d FREE coins to buy wallpapers!", 10),
                    "OK",
                    null, null, null);
            AppSettings.coins.set(10);
        }
    }

    protected void updateCoinsText() {
        coinsText.setText(String.format(Locale.US, "%d", AppSettings.coins.get()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_daily);
        showWelcomeCoins();
        initViews();
        onRewardReady();
    }
}
