/*
 * A splash screen shown as a dialog, with a tinted icon and a title that slowly grow in size,
 * which cannot be cancelled by the user. The constructor schedules dismissLater after a delay
 * taken from resources, and dismissLater waits another 800 ms, so the dialog closes on its own
 * after that delay plus 800 ms. dismissNow cancels everything pending on the handler and closes
 * the dialog at once. Both paths call the dismiss callback before closing the dialog.
 */
package com.cylatra.application.launcher;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.application.App;
import com.cylatra.application.CrashLogger;
import com.cylatra.application.Fonts;
import com.cylatra.wallpaper.ColorRes;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LayoutRes;
import com.cylatra.wallpaper.ResourceIds;
import com.cylatra.wallpaper.StyleRes;

public class SplashDialog extends Dialog {
    private ImageView iconView;
    private ImageView iconBackgroundView;
    private TextView titleView;
    private Handler handler;

    public SplashDialog(Context context) {
        super(context, StyleRes.AppTheme);

        setContentView(LayoutRes.dialogx_splashscreen);
        titleView = (TextView) findViewById(IdRes.app_title);

        iconView = (ImageView) findViewById(IdRes.image_icon);
        iconBackgroundView = (ImageView) findViewById(IdRes.image_icon_background);
        int themeColor = App.getContext().getResources().getColor(ColorRes.colorPrimary);
        iconBackgroundView.setColorFilter(new PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_IN));
        titleView.setTypeface(Fonts.getTitleTypeface());

        // The resource integer is used as milliseconds, because postDelayed takes milliseconds.
        int defaultDelay = App.getContext().getResources().getInteger(ResourceIds.loader_dialog_time);
        handler = new Handler();
        // The first stage of the automatic close, since dismissLater posts its own 800 ms step.
        handler.postDelayed(this::dismissLater, defaultDelay);

        try {
            this.setCancelable(false);
        } catch (Exception e) {
            CrashLogger.log(e);
            e.printStackTrace();
        }

        animateScale(iconView);
        animateScale(iconBackgroundView);
    }

    /**
     * Scales both axes from the view's current scale to 1.5 over 15 seconds, running together,
     * with no repeat.
     */
    private void animateScale(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.5f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.5f);
        scaleX.setDuration(15000);
        scaleY.setDuration(15000);
        AnimatorSet scaleUp = new AnimatorSet();
        scaleUp.play(scaleX).with(scaleY);
        scaleUp.start();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The callback runs before dismiss and is never cleared. dismissNow cancels a pending
     * dismissLater. isShowing skips dismissing a dialog that is already closed.
     */
    public void dismissLater() {
        // The callback and the dismiss both run 800 ms after this call. When started by the
        // constructor, that comes after the resource delay.
        handler.postDelayed(() -> {
            if (onDismissCallback != null) {
                onDismissCallback.onDismiss();
            }
            try {
                if (SplashDialog.this.isShowing()) {
                    SplashDialog.this.dismiss();
                }
            } catch (Exception e) {
                CrashLogger.log(e);
            }

        }, 800);
    }

    public void dismissNow() {
        // Removes the constructor's pending dismissLater and any 800 ms step already posted, so an
        // automatic close cannot follow.
        handler.removeCallbacksAndMessages(null);
        if (onDismissCallback != null) {
            onDismissCallback.onDismiss();
        }
        try {
            if (SplashDialog.this.isShowing()) {
                SplashDialog.this.dismiss();
            }
        } catch (Exception e) {
            CrashLogger.log(e);
        }
    }

    /**
     * Stays null until setDismissCallback is called; the dismiss paths check for null before
     * calling it.
     */
    private DismissCallback onDismissCallback;

    public void setDismissCallback(DismissCallback onDismissCallback) {
        this.onDismissCallback = onDismissCallback;
    }

    public interface DismissCallback {
        void onDismiss();
    }
}
