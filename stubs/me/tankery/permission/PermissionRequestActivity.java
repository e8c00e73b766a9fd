/*
 * Replacement for me.tankery.permission.PermissionRequestActivity (the library is not served),
 * written from its callers in this project: an activity started for a result that asks the
 * system for the permissions and returns RESULT_OK when all are granted.
 */
package me.tankery.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Asks for the permissions; on a refusal it shows the rationale, or the settings message when
 * the system will not ask again.
 */
public class PermissionRequestActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_RATIONALE = "rationale";
    private static final String EXTRA_SETTINGS_MESSAGE = "settings_message";

    public static void start(Activity activity, int requestCode, String[] permissions, String rationale, String settingsMessage) {
        Intent intent = new Intent(activity, PermissionRequestActivity.class)
                .putExtra(EXTRA_PERMISSIONS, permissions)
                .putExtra(EXTRA_RATIONALE, rationale)
                .putExtra(EXTRA_SETTINGS_MESSAGE, settingsMessage);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        if (Build.VERSION.SDK_INT < 23) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0;
        boolean askAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                askAgain |= shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        if (granted) {
            setResult(RESULT_OK);
        } else {
            Toast.makeText(this, getIntent().getStringExtra(askAgain ? EXTRA_RATIONALE : EXTRA_SETTINGS_MESSAGE), Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
