/*
 * Drives the theme picker and checks how a stored theme number styles the screens. The first test
 * opens the picker from the main screen's menu, taps the third of its four pages, and expects the
 * number 2 stored under "choosedItemS", the picker closed and the main screen started again. The
 * second writes each theme number from 0 to 3 into that same preference. It then opens a fresh
 * main screen and alert screen and compares their backgrounds, text colours, icons and red
 * animation against per-theme tables.
 */
package email.fire.alarmclock;

import static email.fire.alarmclock.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import email.fire.alarmclock.activities.AlertActivity;
import email.fire.alarmclock.activities.MainActivity;
import email.fire.alarmclock.alarm.Alarm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    @Before
    public void setUp() {
        Host.giveMediaSources(app());
    }

    /**
     * Reduces a background to one int so it can be compared with either kind of table entry: the
     * resource id a BitmapDrawable was loaded from, or the colour of a ColorDrawable, as for the
     * white background of theme 3. Any other drawable type throws ClassCastException.
     */
    private static int drawableOf(Drawable drawable) {
        return drawable instanceof BitmapDrawable ? shadowOf(drawable).getCreatedFromResId()
                : ((ColorDrawable) drawable).getColor();
    }

    @Test
    public void aTappedBackgroundIsStoredAndReopensTheMainScreen() {
        MainActivity main = main();
        menu(main, R.id.switchMain_menu_id);
        assertTrue(MainActivity.pagerDialog.isShowing());
        ViewPager pager = MainActivity.pagerDialog.findViewById(R.id.viewPager_id_pager_layout);
        // One page per theme, numbered 0 to 3, matching the indexes of the tables in the second
        // test.
        assertEquals(4, pager.getAdapter().getCount());

        View page = (View) pager.getAdapter().instantiateItem(pager, 2);
        page.performClick();

        // The -1 default makes a missing value fail instead of passing as theme 0.
        assertEquals(2, app().getSharedPreferences("choosedItemS", 0).getInt("choosedItemS", -1));
        assertFalse(MainActivity.pagerDialog.isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachStoredThemeStylesTheMainScreenItsRowsAndTheAlertScreen() {
        // One stored alarm gives the list a row at position 0 to inspect.
        store(new Alarm(1, "07:00 a.m."));
        int[] backgrounds = {R.drawable.red_2, R.drawable.dark_bg, R.drawable.blue_bg, Color.WHITE};
        int[] plus = {R.drawable.pluss_icon, R.drawable.pluss_icon, R.drawable.pluss_icon, R.drawable.ic_action_control_point};
        for (int theme = 0; theme < 4; theme++) {
            storeTheme(theme);
            // Theme 3 has the white background, so only it expects black text; only theme 0 shows
            // the red animation.
            int text = theme == 3 ? Color.BLACK : Color.WHITE;
            int visible = theme == 0 ? View.VISIBLE : View.GONE;

            MainActivity main = main();
            assertEquals(backgrounds[theme], drawableOf(main.findViewById(R.id.drawerLayout_baseLyout_id).getBackground()));
            assertEquals(plus[theme], drawableOf(main.findViewById(R.id.eclipse1_id_activity).getBackground()));
            assertEquals(text, ((TextView) main.findViewById(R.id.timeTextView_id)).getCurrentTextColor());
            assertEquals(visible, main.findViewById(R.id.redAnimation_id).getVisibility());
            View row = row(main, 0);
            assertEquals(text, ((TextView) row.findViewById(R.id.textView_listItem_id)).getCurrentTextColor());
            assertEquals(theme == 3 ? R.drawable.ic_action_access_alarm : R.drawable.ic_alarm,
                    drawableOf(row.findViewById(R.id.listItemAlarmImage_id).getBackground()));

            AlertActivity alert = Robolectric.setupActivity(AlertActivity.class);
            // Runs the work the alert screen posted while starting, before its views are read.
            ShadowLooper.idleMainLooper();
            assertEquals(backgrounds[theme], drawableOf(alert.findViewById(R.id.drawerLayoutStartActivity_baseLyout_id).getBackground()));
            assertEquals(text, ((TextView) alert.findViewById(R.id.timeTextViewStartActivity_id)).getCurrentTextColor());
            assertEquals(visible, alert.findViewById(R.id.redAnimationStartActivity_id).getVisibility());
            // Only theme 0 leaves the animations visible, so only then must they be running.
            if (theme == 0) {
                assertTrue(((AnimationDrawable) main.findViewById(R.id.redAnimation_id).getBackground()).isRunning());
                assertTrue(((AnimationDrawable) alert.findViewById(R.id.redAnimationStartActivity_id).getBackground()).isRunning());
            }
        }
    }
}
