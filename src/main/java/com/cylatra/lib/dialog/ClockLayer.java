package com.cylatra.lib.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.cylatra.wallpaper.R;

/**
 * The low-rating dialog (1 to 3 stars): a feedback form with a message box and an optional
 * e-mail. SEND thanks the user with MessageDialog.showSimpleMessage; the tree names no place to
 * deliver the text to, so it is not sent anywhere.
 */
public class ClockLayer extends MessageDialog {

    public static void showStoreRatingDialog(Context context) {
        if (context == null || !(context instanceof AppCompatActivity)) {
            return;
        }

        AppCompatActivity activity = (AppCompatActivity)context;
        if (activity.isFinishing())
            return;

        activity.runOnUiThread(() -> {
            try{
                FragmentManager fm = activity.getSupportFragmentManager();
                ClockLayer myDialog = new ClockLayer();
                myDialog.yesListener = v -> MessageDialog.showSimpleMessage(context);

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
        return R.layout.dialogx_feedback;
    }
}
