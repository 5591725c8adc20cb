/*
 * Covers StartActivity's permission flow from a launcher start. It first sends the user to the
 * overlay settings screen with request code 2001, and after that answer asks for the other two
 * permissions in Host.PERMISSIONS; a full grant stores the Pref_String flag and opens MainActivity
 * once. A denial shows a rationale dialog when the platform says to, whose OK starts again from
 * the overlay step, and otherwise opens MainActivity without the flag. The drawing test renders
 * the content's first view as a LionAnimation and samples two pixels.
 */
package email.fire.alarmclock;

import static email.fire.alarmclock.Ui.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import email.fire.alarmclock.activities.MainActivity;
import email.fire.alarmclock.activities.StartActivity;
import email.fire.alarmclock.viewAnimations.LionAnimation;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private static StartActivity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
    }

    /**
     * Reads the flag with false as default, so a fresh store reads false until the activity writes
     * it.
     */
    private static boolean flagStored() {
        return app().getSharedPreferences("Pref_String", 0).getBoolean("Pref_String", false);
    }

    /** It opens MainActivity, once. */
    private static void assertOpensMain(StartActivity start) {
        // nextOpened skips permission dialog entries; the second call returning null shows
        // MainActivity was opened exactly once.
        assertEquals(MainActivity.class.getName(), Host.nextOpened(start).getComponent().getClassName());
        assertNull(Host.nextOpened(start));
    }

    private static void assertAsksForTheOverlayInSettings(IntentForResult asked) {
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals("package:email.fire.alarmclock", asked.intent.getDataString());
        assertEquals(2001, asked.requestCode);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theStartScreenDrawsTheLionAnimation() {
        // The lion view is reached by position as the first child of the layout root, so a change
        // in the layout's order breaks this cast.
        ViewGroup content = launch().findViewById(android.R.id.content);
        LionAnimation lion = (LionAnimation) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        Bitmap bitmap = Bitmap.createBitmap(lion.getWidth(), lion.getHeight(), Bitmap.Config.ARGB_8888);
        lion.draw(new Canvas(bitmap));
        // Samples the centre, then a point a sixth of the width lower; for a 360 by 640 view,
        // (180, 320) and then (180, 380).
        int x = lion.getWidth() / 2, y = lion.getHeight() / 2;
        assertEquals(0xFFFFC107, bitmap.getPixel(x, y));
        assertEquals(Color.WHITE, bitmap.getPixel(x, y + lion.getWidth() / 6));
    }

    @Test
    public void withThePermissionsHeldItStoresTheFlagAndOpensMainAndWithTheFlagOpensItAgain() {
        // The overlay and all three permissions are held before launch, so no request is made and
        // the flag is stored at once.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app()).grantPermissions(Host.PERMISSIONS);
        StartActivity start = launch();
        assertNull(shadowOf(start).getLastRequestedPermission());
        assertTrue(flagStored());
        assertOpensMain(start);

        // A second launch, with the flag now stored, opens MainActivity again.
        assertOpensMain(launch());
    }

    @Test
    public void itAsksForTheOverlayInSettingsThenTheOtherTwoAndOnAGrantStoresTheFlagAndOpensMain() {
        StartActivity start = launch();
        // peek leaves the overlay request in place for answerPermissions to find and answer.
        assertAsksForTheOverlayInSettings(shadowOf(start).peekNextStartedActivityForResult());
        assertNull(shadowOf(start).getLastRequestedPermission());
        assertNull(Host.nextOpened(start));

        // Grants the overlay and returns from settings, then grants the permission dialog that the
        // return opened.
        Host.answerPermissions(start, true);
        PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        assertEquals(2001, request.requestCode);
        // The dialog asks only for the last two permissions; the overlay was handled in settings.
        assertEquals(Arrays.asList(Host.PERMISSIONS).subList(1, 3), Arrays.asList(request.requestedPermissions));
        assertTrue(flagStored());
        assertOpensMain(start);
    }

    @Test
    public void aDenialThatMayBeAskedAgainShowsTheRationaleWhoseOkAsksAgain() {
        // Marks WAKE_LOCK as one the platform would ask for again, which is what makes a denial
        // show the rationale.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Host.PERMISSIONS[1], true);
        StartActivity start = launch();
        Host.answerPermissions(start, false);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Some Permission required for this app", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // OK starts the flow again at the overlay settings screen, with no flag stored and no
        // MainActivity opened yet.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertAsksForTheOverlayInSettings(shadowOf(start).getNextStartedActivityForResult());
        assertFalse(flagStored());
        assertNull(Host.nextOpened(start));
    }

    @Test
    public void aDenialThatMayNotBeAskedAgainOpensMainWithoutTheFlag() {
        // With no rationale set for any permission, a denial goes straight on to MainActivity but
        // stores no flag.
        StartActivity start = launch();
        Host.answerPermissions(start, false);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(flagStored());
        assertOpensMain(start);
    }
}
