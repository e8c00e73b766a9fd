/*
 * Shows a non-cancelable full-screen dialog with a progress bar that closes itself 3000 ms after
 * each show(). Each dialog has at most one pending close timer, because show() clears the handler
 * before posting a new one.
 */
package com.cylatra.application.ads.interstitial;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.ProgressBar;

import com.cylatra.application.CrashLogger;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LayoutRes;
import com.cylatra.wallpaper.StyleRes;

public class SpinnerDialog extends Dialog {

    private ProgressBar progressBar;
    /**
     * Created with the dialog, so the delayed close runs on the looper of the thread that
     * constructed it.
     */
    private Handler handler = new Handler();

    public SpinnerDialog(Context context) {
        super(context, StyleRes.AppTheme);

        setContentView(LayoutRes.dialogx_interstitial_spinner);
        progressBar = findViewById(IdRes.progress);

        try {
            // Back cannot close it, so only the timer or an explicit dismiss() can.
            setCancelable(false);
            progressBar.setIndeterminate(false);
        } catch (Exception e) {
            CrashLogger.log(e);
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        super.show();

        // Drops the timer of an earlier show, so it cannot close this one early.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            try {
                // Skips dismiss() if other code already closed the dialog before the timer ran.
                if (isShowing()) {
                    dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 3000);
    }
}
