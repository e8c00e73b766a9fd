/*
 * Checks that the main screen's palette button starts PaletteActivity, and that the palette lists
 * swatch rows, each with a label and a hex value. The intent captured from the main activity is
 * used to build the palette activity, so it receives the same extras as a real start. The class
 * runs with Robolectric's native graphics mode.
 */
package com.cylatra.application.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.MainActivity;
import com.cylatra.wallpaper.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaletteActivityTest {

    @Test
    public void paletteButtonOpensSwatchRows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View paletteButton = main.findViewById(IdRes.button_palette);
        assertEquals(View.VISIBLE, paletteButton.getVisibility());
        paletteButton.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PaletteActivity.class.getName(), started.getComponent().getClassName());

        // Robolectric does not launch the started activity on its own, so it is built here from
        // the captured intent.
        PaletteActivity palette = Robolectric.buildActivity(PaletteActivity.class, started).setup().get();
        RecyclerView list = palette.findViewById(IdRes.recycler_palette);
        // The list creates no child views until it is measured and laid out, so it is sized to
        // 480x800 px here; without this, getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The count must be a positive multiple of 3.
        assertTrue(list.getAdapter().getItemCount() % 3 == 0 && list.getAdapter().getItemCount() > 0);
        String label = ((TextView) list.getChildAt(0).findViewById(IdRes.text_label)).getText().toString();
        // Passing the label as the message makes a failure show the actual text.
        assertTrue(label, label.contains("background color #0 #bkg 0"));
        assertTrue(((TextView) list.getChildAt(0).findViewById(IdRes.text_hex)).getText().toString().startsWith("#"));
    }
}
