package email.fire.alarmclock;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

/**
 * The host's part: what Android does for the app on a device and Robolectric leaves to its caller.
 * The start (StartApp) and the tests share it.
 */
public final class Host {
    /**
     * What every tone and the notification sound hold here: half a second of sound; and the
     * ringer volume up, as on a device (a ringtone at volume 0 does not play).
     */
    public static void giveMediaSources(Application app) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, audio.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
    }

    /**
     * The user's answers to what the activity asked: on the overlay settings screen that it opened
     * the overlay is allowed, or not, and the user comes back; then every permission of the
     * permission dialog that it opened is granted, or denied. Each answer is handed back to it.
     */
    public static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest earlier = shadowOf(activity).getLastRequestedPermission();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        boolean overlay = asked != null && Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(asked.intent.getAction());
        if (overlay) {
            ShadowSettings.setCanDrawOverlays(grant);
            shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || (overlay && request == earlier)) {
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * The next activity of the app's that the activity opened, past the permission dialog that
     * Robolectric records as started too; null when there is none.
     */
    public static Intent nextOpened(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** The three permissions that StartActivity asks for. */
    public static final String[] PERMISSIONS = {Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.WAKE_LOCK, "com.android.alarm.permission.SET_ALARM"};

    /**
     * Runs each service that the app started, as Android would: created, handed its intent, and
     * its work done on its own worker thread, then whatever that posted to the main thread.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices(Application app) throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> service = (Class<? extends Service>)
                    Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    shadowOf(looper).idle();
                }
            }
            ShadowLooper.idleMainLooper();
        }
    }
}
