/*
 * Shows a dialog in the app theme with a title, a scrolling message and a close icon. The
 * constructor does all the view setup, so updateTitle and updateMessage work on any instance.
 * showHowtoDialog checks that the context is a live Activity, then builds, fills and shows the
 * dialog on the UI thread.
 */
package com.cylatra.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.application.App;
import com.cylatra.application.Fonts;
import com.cylatra.wallpaper.R;

public class HowtoDialog extends Dialog {

    protected TextView titleView;
    protected TextView messageView;
    protected ImageView closeButton;

    public HowtoDialog(Context context) {
        super(context, R.style.AppTheme);

        setContentView(R.layout.dialogx_alert_howto);

        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);

        closeButton = findViewById(R.id.button_close);

        titleView.setTypeface(Fonts.getTitleTypeface());
        messageView.setTypeface(Fonts.getTextTypeface());

        int primaryColor = App.getInstance().getResources().getColor(R.color.colorPrimary);
        // Keeps the primary color's RGB but sets alpha to 210 of 255, about 82% opacity; the
        // message text and the close icon share this tint.
        int fadedColor = Color.argb(210, Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor));
        messageView.setTextColor(fadedColor);

        messageView.setMovementMethod(new ScrollingMovementMethod());

        // SRC_ATOP paints the tint only where the icon has pixels, so its shape stays.
        closeButton.setColorFilter(fadedColor, PorterDuff.Mode.SRC_ATOP);
        closeButton.setOnClickListener(v -> {
            try{
                // Dismisses only while showing; any exception is printed rather than thrown.
                if (isShowing()){
                    dismiss();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    public static void showHowtoDialog(Context context, String title, String text){
        // Only an Activity can host the dialog, so null or any other context shows nothing.
        if (context == null || !(context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity)context;
        if (activity.isFinishing())
            return;

        activity.runOnUiThread(() -> {
            try{
                HowtoDialog myDialog = new HowtoDialog(activity);
                myDialog.updateTitle(title);
                myDialog.updateMessage(text);
                myDialog.show();
            } catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    public void updateMessage(String message){
        messageView.setText(message);
    }

    public void updateTitle(String title){
        // A null title hides the view with GONE, which frees its space; a later non-null title
        // sets the text but does not make the view visible again.
        if(title == null){
            titleView.setVisibility(View.GONE);
            return;
        }

        titleView.setText(title);
    }
}
