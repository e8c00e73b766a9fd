/*
 * Extends MessageDialog with one text field. show checks the activity, wraps the yes listener so
 * the typed text reaches textCallback first, and passes the starting text in the arguments under
 * "text". onViewCreated then finds the field, sets its typeface and fills it from those arguments.
 * input exists only once the view has been created, and the wrapped listener reads it at click
 * time.
 */
package com.cylatra.lib.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.cylatra.application.Fonts;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LayoutRes;

/**
 * Message dialog with a text field preset to the current text. The yes button hands the typed
 * text to the text callback before its own listener runs; the no button just closes.
 */
public class InputDialog extends MessageDialog {

    /**
     * Receives the typed text when the yes button is pressed.
     */
    public interface TextCallback {
        void onText(String text);
    }

    /**
     * Null until onViewCreated has run.
     */
    protected EditText input;

    public static void show(final Context context, final String title, final String text,
                            final String yesButton, final View.OnClickListener yesListener,
                            final String noButton, final View.OnClickListener noListener,
                            final TextCallback textCallback, final String initialText) {
        // Does nothing unless the context is a running AppCompatActivity, like MessageDialog.
        if (!(context instanceof AppCompatActivity)) {
            return;
        }
        AppCompatActivity activity = (AppCompatActivity) context;
        if (activity.isFinishing()) {
            return;
        }
        // The dialog is built and shown on the UI thread, whichever thread called show.
        activity.runOnUiThread(() -> {
            InputDialog dialog = new InputDialog();
            // Handed over unchanged, so a null noListener is left to MessageDialog's handling.
            dialog.noListener = noListener;
            dialog.yesListener = v -> {
                // textCallback must not be null, or the yes click throws before yesListener runs.
                textCallback.onText(dialog.input.getText().toString());
                if (yesListener != null) {
                    yesListener.onClick(v);
                }
            };
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("message", text);
            args.putString("yes", yesButton);
            args.putString("no", noButton);
            // Read back in onViewCreated to fill the field.
            args.putString("text", initialText);
            dialog.setArguments(args);
            try {
                dialog.show(activity.getSupportFragmentManager(), "fragment_dialog");
            } catch (Exception e) {
                // If show fails, for example after the activity's state was saved, the trace is
                // printed and nothing is shown.
                e.printStackTrace();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain a view with IdRes.input, which onViewCreated looks up.
        return LayoutRes.dialogx_input;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after super.onViewCreated and before any click, since the yes listener
        // dereferences it.
        input = view.findViewById(IdRes.input);
        input.setTypeface(Fonts.getTextTypeface());
        if (getArguments() != null) {
            // A null initialText also gives "", because getString with a default returns the
            // default for a null value; without arguments, the field keeps the layout's text.
            input.setText(getArguments().getString("text", ""));
        }
    }
}
