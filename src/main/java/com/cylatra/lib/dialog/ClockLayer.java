/*
 * Builds the feedback dialog from MessageDialog with its own layout and fixed texts. The static
 * entry point checks that the context is a live AppCompatActivity, then creates and shows the
 * dialog on the UI thread. The yes listener reads both text fields from the dialog's view at click
 * time, logs them and shows the thank-you message.
 */
package com.cylatra.lib.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.wallpaper.R;

/**
 * The low-rating dialog (1 to 3 stars): a feedback form with a message box and an optional
 * e-mail. SEND hands both to the app's event log, then thanks the user with
 * MessageDialog.showSimpleMessage.
 */
public class ClockLayer extends MessageDialog {

    public static void showFeedbackDialog(Context context) {
        // The instanceof test already rejects null; any other kind of Context shows nothing.
        if (context == null || !(context instanceof AppCompatActivity)) {
            return;
        }

        AppCompatActivity activity = (AppCompatActivity)context;
        if (activity.isFinishing())
            return;

        // Lets this be called from any thread; on the UI thread, the block runs at once.
        activity.runOnUiThread(() -> {
            try{
                FragmentManager fm = activity.getSupportFragmentManager();
                ClockLayer myDialog = new ClockLayer();
                myDialog.yesListener = v -> {
                    // requireView throws if the dialog's view no longer exists when the button
                    // fires.
                    View form = myDialog.requireView();
                    AdAnalytics.logFeedback(((EditText) form.findViewById(R.id.edit_feedback)).getText().toString(),
                            ((EditText) form.findViewById(R.id.edit_email)).getText().toString());
                    MessageDialog.showSimpleMessage(context);
                };

                // Uses the same argument keys as InputDialog; the texts are fixed and not
                // localized here.
                Bundle args = new Bundle();
                args.putString("title", "We are sorry to hear that!");
                args.putString("message", "Tell us what we can do better:");
                args.putString("yes", "SEND");
                args.putString("no", "CANCEL");
                myDialog.setArguments(args);

                myDialog.show(fm, "fragment_dialog");
            } catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain edit_feedback and edit_email, or the yes click fails on a null
        // view.
        return R.layout.dialogx_feedback;
    }
}
