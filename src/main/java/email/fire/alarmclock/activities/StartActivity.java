/*
 * Decides whether the app may go straight to MainActivity, and runs the permission requests if
 * not. onCreate reads a stored boolean and, if it is false, checks the overlay, wake-lock and
 * set-alarm permissions from API 23 on. The answers come back through onActivityResult (overlay
 * settings) or onRequestPermissionsResult (runtime request), both under request code 2001. These
 * two callbacks can call each other and requestMissingPermissions again. Once all three
 * permissions are held, the flag is committed, so later launches skip every check. The prefs
 * fields set in onCreate must exist before either callback runs.
 */
package email.fire.alarmclock.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import email.fire.alarmclock.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this instance, but onCreate reloads it from preferences every time.
     */
    private static boolean permissionsGranted;
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;

    private void showDialog(String msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(StartActivity.this)
                .setMessage(msg)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", listener)
                .create()
                .show();
    }


    /**
     * Returns true only when all three permissions are already held; otherwise it opens the overlay
     * settings or fires an async request (code 2001) and returns false, and the outcome arrives in
     * onActivityResult or onRequestPermissionsResult.
     */
    private boolean requestMissingPermissions() {
        // From API 23 the overlay is allowed in the system settings; no runtime request grants it.
        int systemAlertPermission = Settings.canDrawOverlays(StartActivity.this) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        int wakeLockPermission = ContextCompat.checkSelfPermission(StartActivity.this, android.Manifest.permission.WAKE_LOCK);
        int setAlarmPermission = ContextCompat.checkSelfPermission(StartActivity.this, "com.android.alarm.permission.SET_ALARM");


        List<String> listPermissionsNeeded = new ArrayList<>();
        // The overlay is checked first and returns early, so the runtime request for the other two
        // waits until the user comes back from the settings screen.
        if (systemAlertPermission != PackageManager.PERMISSION_GRANTED) {
            // The settings screen answers in onActivityResult, under the same request code.
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 2001);
            return false;
        }
        if (wakeLockPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WAKE_LOCK);
        }
        if (setAlarmPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("com.android.alarm.permission.SET_ALARM");
        }


        if (!listPermissionsNeeded.isEmpty()) {

            ActivityCompat.requestPermissions(StartActivity.this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    2001);
            return false;
        }
        return true;
    }


    private void launchMainActivity() {
        Intent i = new Intent(StartActivity.this, MainActivity.class);
        // Started for a result under code 399, which onActivityResult ignores, since it only acts
        // on 2001.
        startActivityForResult(i, 399);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title, and the screen kept on; both must be set before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_start);

        // PERMISSION IS ALREADY CONCEDED
        permissionsGranted = false;
        // The preferences file and the key are both "Pref_String"; the flag reads as false on a
        // first run.
        prefs = getSharedPreferences("Pref_String", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        permissionsGranted = prefs.getBoolean("Pref_String", false);


        // A stored true opens MainActivity and skips the checks below.
        if (permissionsGranted) {
            startActivity(new Intent(this, MainActivity.class));
            return;
        }


        try {


            // Up to API 22, runtime permissions and Settings.canDrawOverlays do not apply, so
            // MainActivity opens with no checks and nothing is stored.
            if (Build.VERSION.SDK_INT <= 22) {
                launchMainActivity();
            } else {

                if (requestMissingPermissions()) {

                    prefsEditor = prefs.edit();
                    permissionsGranted = true;
                    prefsEditor.putBoolean("Pref_String", permissionsGranted);
                    // commit writes synchronously, so the flag is saved before MainActivity
                    // starts.
                    prefsEditor.commit();

                    Intent i = new Intent(StartActivity.this, MainActivity.class);
                    startActivity(i);
                }
            }


        } catch (Exception e) {
            // Any failure is only printed, and the start layout stays on screen.
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2001: {

                // Each entry starts at 0, which equals PERMISSION_GRANTED, so a permission missing
                // from the results counts as granted. For example, when onActivityResult passes
                // only SYSTEM_ALERT_WINDOW, the other two stay at 0.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(android.Manifest.permission.SYSTEM_ALERT_WINDOW, 0);
                perms.put(android.Manifest.permission.WAKE_LOCK, 0);
                perms.put("com.android.alarm.permission.SET_ALARM", 0);


                // An empty result, as when the request is interrupted, leaves the screen as it is
                // and nothing is stored.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    if (perms.get(android.Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED
                            && perms.get(android.Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED
                            && perms.get("com.android.alarm.permission.SET_ALARM") == PackageManager.PERMISSION_GRANTED) {


                        prefsEditor = prefs.edit();
                        permissionsGranted = true;
                        prefsEditor.putBoolean("Pref_String", permissionsGranted);
                        prefsEditor.commit();


                        try {
                            launchMainActivity();
                        } catch (Exception e) {
                        }


                    } else {

                        // If any rationale is due, a dialog offers a retry. OK reruns
                        // requestMissingPermissions, which may reopen the overlay settings or ask
                        // again. Cancel leaves the user on this screen.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(StartActivity.this, android.Manifest.permission.SYSTEM_ALERT_WINDOW) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(StartActivity.this, android.Manifest.permission.WAKE_LOCK) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(StartActivity.this, "com.android.alarm.permission.SET_ALARM")) {
                            showDialog("Some Permission required for this app", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case Dialog.BUTTON_POSITIVE:

                                            requestMissingPermissions();

                                            break;
                                        case Dialog.BUTTON_NEGATIVE:

                                            break;
                                    }
                                }
                            });
                        } else {

                            // With no rationale due, MainActivity opens without the flag being
                            // stored, so the next launch runs the checks again.
                            startActivity(new Intent(this, MainActivity.class));
                        }
                    }
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the overlay settings: a denial is handled as one, and a grant asks for the rest.
        if (requestCode == 2001) {
            boolean overlayAllowed = Settings.canDrawOverlays(this);
            // requestMissingPermissions runs only once the overlay is allowed. When all three are
            // held it returns true, and a grant is forwarded, so the flag is stored. A false
            // return means a runtime request is already in flight and will answer on its own.
            if (!overlayAllowed || requestMissingPermissions()) {
                onRequestPermissionsResult(2001, new String[]{android.Manifest.permission.SYSTEM_ALERT_WINDOW},
                        new int[]{overlayAllowed ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
            }
        }
    }
}
