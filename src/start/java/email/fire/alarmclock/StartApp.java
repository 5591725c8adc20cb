/*
 * Drives one cold start of the app end to end under Robolectric and keeps a record of it. The test
 * plays both the user and the device through Host: it gives media sources and volume, launches the
 * launcher intent, grants every request, then runs the started services so their work lands before
 * the next screen is built. The intent that StartActivity opened builds MainActivity, and save
 * renders each screen into a PNG while the main screen's time label and alarm rows are printed.
 * Nothing is asserted, so a run fails only when a step throws.
 */
package email.fire.alarmclock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import email.fire.alarmclock.activities.MainActivity;
import email.fire.alarmclock.activities.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here: the launcher intent opens StartActivity, the
 * user grants what it asks for, and the activity that it opens, MainActivity, is followed. Each
 * screen is saved as a PNG under target/screens, and what the main screen shows is printed.
 * Run it with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.giveMediaSources(app);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        save(start, "start");
        // Without this grant the start screen stays on the overlay request, as StartActivityTest
        // checks, so nextOpened below would return null and building MainActivity would get no
        // intent.
        Host.answerPermissions(start, true);
        Host.runStartedServices(app);

        Intent opened = Host.nextOpened(start);
        // Building MainActivity starts services of its own, as MainActivityTest checks, so they
        // are run again before the screenshot and the printed label.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        Host.runStartedServices(app);
        save(main, "main");

        System.out.println("Main screen: " + ((TextView) main.findViewById(R.id.timeTextView_id)).getText());
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.recyclerViewMainActivity_id);
        System.out.println("Alarms: " + rows.getAdapter().getItemCount());
        // Only rows the RecyclerView has laid out are children, so this loop can print fewer rows
        // than the adapter count above when the list is longer than the screen.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.textView_listItem_id)).getText()
                    + (((Switch) row.findViewById(R.id.switch_listItem_id)).isChecked() ? "  on" : "  off"));
        }
    }

    private static void save(Activity activity, String name) throws IOException {
        View screen = activity.getWindow().getDecorView();
        // The decor view was measured and laid out by setup() at the w360dp-h640dp size from
        // @Config; createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The screens.out system property overrides the folder; mkdirs returns false when the
        // folder already exists, and that result is ignored.
        File dir = new File(System.getProperty("screens.out", "target/screens"));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
