/*
 * Purchase confirmation dialog that shows a Background's preview bitmap and its price in coins, on
 * top of MessageDialog's title and two buttons. newWallpaperDialog stores the Background only in a
 * field, not in the arguments Bundle, so onViewCreated closes the dialog when it is missing. The
 * message passed in is replaced by the price prompt.
 */
package com.cylatra.lib.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.cylatra.services.store.Background;
import com.cylatra.wallpaper.R;

import java.util.Locale;

public class WallpaperPreviewDialog extends MessageDialog {

    private ImageView previewView;

    /**
     * Held only in this field, so it does not survive the system recreating the fragment.
     */
    private Background wallpaper;

    public static void showWallpaperDialogOnUiThread(final Context context,
                                                     final String title, final String text,
                                                     final String yesButton, final View.OnClickListener yesListener,
                                                     final String noButton, final View.OnClickListener noListener,
                                                     final Background wallpaper) {

        // Same AppCompatActivity and finishing checks as the other show methods.
        if (context == null || !(context instanceof AppCompatActivity)) {
            return;
        }

        AppCompatActivity activity = (AppCompatActivity)context;
        if (activity.isFinishing())
            return;

        activity.runOnUiThread(() -> {
            try{
                FragmentManager fm = activity.getSupportFragmentManager();
                WallpaperPreviewDialog myDialog = WallpaperPreviewDialog.newWallpaperDialog(title, text,
                        yesButton, yesListener,
                        noButton, noListener, wallpaper);
                myDialog.show(fm, "fragment_dialog");
            } catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    public static WallpaperPreviewDialog newWallpaperDialog(String title, String text, String yes,
                                                            View.OnClickListener yesListener,
                                                            String no, View.OnClickListener noListener,
                                                            Background wallpaper) {
        WallpaperPreviewDialog frag = new WallpaperPreviewDialog();
        frag.yesListener = yesListener;
        frag.noListener = noListener;

        // Set before the fragment is shown, so it is in place when onViewCreated runs.
        frag.setWallpaper(wallpaper);

        Bundle args = new Bundle();

        args.putString("title", title);
        args.putString("message", text);

        args.putString("yes", yes);
        args.putString("no", no);

        frag.setArguments(args);

        return frag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialogx_daily_preview;
    }

    public void setWallpaper(Background wallpaper) {
        this.wallpaper = wallpaper;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A dialog the system recreates has lost its wallpaper and listeners, so it closes.
        if (wallpaper == null) {
            dismiss();
            return;
        }

        previewView = view.findViewById(R.id.preview);
        // The preview bitmap goes to the ImageView as is; a null bitmap leaves it empty.
        previewView.setImageBitmap(wallpaper.preview);

        // Overwrites the message that super set; a price of 250 shows "Buy this wallpaper for 250
        // coins?", and %d needs getPrice to return an integer type.
        messageView.setText(String.format(Locale.US,"Buy this wallpaper for %d coins?",
                wallpaper.getPrice()));
    }
}
