/*
 * Privacy screen that shows the stored personalised-ads flag in a switch and writes each change
 * straight back.
 */
package com.cylatra.application.gdpr;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.cylatra.application.AppSettings;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LayoutRes;

/**
 * Privacy screen: the privacy text and a switch for personalised ads. The switch is stored in
 * AppSettings.personalizedAds, which AdConfig sends with every ad request.
 */
public class GDPRDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_gdpr_detail);

        SwitchCompat personalizedAdsSwitch = findViewById(IdRes.switch_personalized_ads);
        // Set before the listener is attached, so showing the stored value does not write it
        // again.
        personalizedAdsSwitch.setChecked(AppSettings.personalizedAds.get());
        personalizedAdsSwitch.setOnCheckedChangeListener((button, checked) -> AppSettings.personalizedAds.set(checked));
    }
}
