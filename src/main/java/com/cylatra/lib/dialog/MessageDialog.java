/*
 * Fragment dialog with an optional title, a scrolling message and up to two text buttons. Strings
 * travel in the arguments Bundle under the keys title, message, yes and no, while click listeners
 * sit only in fields. onViewCreated reads the Bundle back, styles the views and binds each button.
 * Subclasses reuse this flow with their own layouts and fill their extra views after calling
 * super.
 */
package com.cylatra.lib.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.cylatra.application.App;
import com.cylatra.application.Fonts;
import com.cylatra.wallpaper.R;

public class MessageDialog extends BaseDialogFragment {

    protected TextView titleView;
    protected TextView messageView;

    protected TextView yesButton;
    protected TextView noButton;

    /**
     * Listeners are not in the Bundle, so a fragment the system recreates from its arguments has
     * them null, and its buttons then only dismiss.
     */
    protected View.OnClickListener yesListener;
    protected View.OnClickListener noListener;

    /**
     * A null name hides the button with INVISIBLE, which keeps its space in the layout, and its
     * listener is never attached.
     */
    private void bindOptionalButton(final TextView button,
                                    final String buttonName, final View.OnClickListener buttonListener){
        if (buttonName != null){
            bindButton(button, buttonName, buttonListener);
        } else {
            button.setVisibility(View.INVISIBLE);
        }
    }

    private void bindButton(final TextView button, final String buttonName,
                            final View.OnClickListener buttonListener){
        button.setVisibility(View.VISIBLE);
        button.setText(buttonName);
        // Dismisses first and then calls the listener, so a listener that opens another dialog
        // does so while this one is closing.
        button.setOnClickListener(v -> {
            try{
                dismiss();
            } catch (Exception e){
                e.printStackTrace();
            }

            if (buttonListener != null){
                buttonListener.onClick(v);
            }
        });
    }

    public static void showMessageDialog(final Context context, final String title, final String text,
                                         final String yesButton, final View.OnClickListener yesListener,
                                         final String noButton, final View.OnClickListener noListener){

        // The support FragmentManager needs an AppCompatActivity; null, any other context or a
        // finishing activity shows nothing.
        if (context == null || !(context instanceof AppCompatActivity)) {
            return;
        }

        AppCompatActivity activity = (AppCompatActivity)context;
        if (activity.isFinishing())
            return;

        activity.runOnUiThread(() -> {
            try{
                FragmentManager fm = activity.getSupportFragmentManager();
                MessageDialog myDialog = MessageDialog.newInstance(title, text,
                        yesButton, yesListener,
                        noButton, noListener);
                // Every dialog class here is shown under this same tag.
                myDialog.show(fm, "fragment_dialog");
            } catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    public static void showSimpleMessage(Context context){
        // The null title hides the title view; the only button is OK with no listener, so it just
        // dismisses, and the second button is invisible.
        showMessageDialog(context,
                null, "We have received your message and will get back to you soon if you left us an e-mail!",
                "OK", null, null, null);
    }

    public static MessageDialog newInstance(String title, String text,
                                            String yes, View.OnClickListener yesListener,
                                            String no, View.OnClickListener noListener){
        MessageDialog frag = new MessageDialog();
        frag.yesListener = yesListener;
        frag.noListener = noListener;

        Bundle args = new Bundle();

        args.putString("title", title);
        args.putString("message", text);

        args.putString("yes", yes);
        args.putString("no", no);

        frag.setArguments(args);
        return frag;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialogx_alert;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.title);
        messageView = view.findViewById(R.id.message);

        yesButton = view.findViewById(R.id.button_yes);
        noButton = view.findViewById(R.id.button_no);

        titleView.setTypeface(Fonts.getTitleTypeface());
        messageView.setTypeface(Fonts.getTextTypeface());
        yesButton.setTypeface(Fonts.getTitleTypeface());
        noButton.setTypeface(Fonts.getTitleTypeface());

        int primaryColor = App.getInstance().getResources().getColor(R.color.colorPrimary);
        // Alpha 210 of 255 for the message text, about 82% of the primary color.
        int fadedColor = Color.argb(210, Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor));
        messageView.setTextColor(fadedColor);

        messageView.setMovementMethod(new ScrollingMovementMethod());

        primaryColor = App.getInstance().getResources().getColor(R.color.colorPrimary);
        // The no button gets a fainter alpha of 180, about 71% opacity.
        fadedColor = Color.argb(180, Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor));
        noButton.setTextColor(fadedColor);

        // Without arguments the views keep their layout text and neither button gets a listener.
        if (getArguments() == null)
            return;

        final String title      = getArguments().getString("title", null);
        final String message    = getArguments().getString("message", null);

        final String yesButtonName  = getArguments().getString("yes", null);
        final String noButtonName   = getArguments().getString("no", null);

        if(title == null){
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        messageView.setText(message);

        // Buttons are bound from the Bundle names but the listeners come from the fields set in
        // newInstance.
        bindOptionalButton(yesButton, yesButtonName, yesListener);
        bindOptionalButton(noButton, noButtonName, noListener);
    }
}
