/*
 * Flips the personalized-ads switch on one GDPRDetailActivity and reads it back on a second,
 * freshly built one, so the value must be stored outside the activity.
 */
package com.cylatra.application.gdpr;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.widget.SwitchCompat;

import com.cylatra.wallpaper.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GDPRDetailActivityTest {

    private static SwitchCompat personalizedAdsSwitch() {
        return Robolectric.buildActivity(GDPRDetailActivity.class).setup().get()
                .findViewById(IdRes.switch_personalized_ads);
    }

    @Test
    public void personalizedAdsSwitchPersists() {
        SwitchCompat first = personalizedAdsSwitch();
        boolean initial = first.isChecked();
        first.performClick();
        // Comparing with the negation of the first state keeps the test independent of the
        // switch's default.
        assertEquals(!initial, personalizedAdsSwitch().isChecked());
    }
}
