/*
 * Part of the replacement for com.marchinram.rxgallery (the library is not served): the
 * invisible activity that asks the system camera or picker for a picture and reports back to
 * RxGallery.
 */
package com.marchinram.rxgallery;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts ACTION_IMAGE_CAPTURE (into a file of the app's cache shared through its FileProvider)
 * or ACTION_GET_CONTENT, and hands the resulting Uris to RxGallery.
 */
public class RxGalleryActivity extends Activity {
    /**
     * Handles one picture request per launch: onCreate starts either the camera, writing into a
     * fresh cache file shared through the FileProvider, or the content picker, then
     * onActivityResult collects the returned Uris (an empty list when cancelled or when no photo
     * was written) and hands them to RxGallery under the intent's id before finishing; a failure
     * to start goes to RxGallery.fail.
     */
    static final String EXTRA_ID = "rxgallery_id";
    static final String EXTRA_CAPTURE = "rxgallery_capture";
    static final String EXTRA_MULTIPLE = "rxgallery_multiple";
    static final String EXTRA_TYPE = "rxgallery_type";

    private int id;

    private File captureFile() {
        return new File(new File(getCacheDir(), "rxgallery"), "capture.jpg");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getIntExtra(EXTRA_ID, 0);
        if (savedInstanceState != null) {
            return;
        }
        try {
            Intent request;
            if (getIntent().getBooleanExtra(EXTRA_CAPTURE, false)) {
                File file = captureFile();
                file.getParentFile().mkdirs();
                file.delete();
                Uri output = FileProvider.getUriForFile(this, getPackageName() + ".rxgallery", file);
                request = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, output)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                request = new Intent(Intent.ACTION_GET_CONTENT)
                        .setType(getIntent().getStringExtra(EXTRA_TYPE))
                        .addCategory(Intent.CATEGORY_OPENABLE)
                        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(EXTRA_MULTIPLE, false));
            }
            startActivityForResult(request, 1);
        } catch (Exception e) {
            RxGallery.fail(id, e);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            if (getIntent().getBooleanExtra(EXTRA_CAPTURE, false)) {
                if (captureFile().length() > 0) {
                    uris.add(Uri.fromFile(captureFile()));
                }
            } else if (data != null && data.getClipData() != null) {
                ClipData clip = data.getClipData();
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data != null && data.getData() != null) {
                uris.add(data.getData());
            }
        }
        RxGallery.deliver(id, uris);
        finish();
    }
}
