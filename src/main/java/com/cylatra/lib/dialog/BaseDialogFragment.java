/*
 * Base for the fragment dialogs: a subclass names its layout through getLayoutId, onCreateView
 * inflates it, and onStart then stretches the dialog window to full width, content height and a
 * transparent background.
 */
package com.cylatra.lib.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

abstract public class BaseDialogFragment extends DialogFragment {

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container);
    }

    @Override
    public void onStart() {
        super.onStart();

        // full width, content height, transparent window background
        Window window = getDialog().getWindow();
        // Failures are only printed, so the dialog still shows, just with the default window size
        // and background.
        try{
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
