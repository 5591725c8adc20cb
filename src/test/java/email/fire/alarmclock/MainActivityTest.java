/*
 * Drives MainActivity through Robolectric as a user would and checks what it leaves behind: rows
 * stored by the dao, alarms held by the AlarmManager shadow, services started or stopped, toasts,
 * dialogs and opened activities. Most tests seed alarms with store, build the screen with main,
 * then act through menu, pickTime, rowMenu or a row's views. Stored rows read back as the switch
 * flag, a space and the time text, and scheduledUnder(n) finds the alarm scheduled with request
 * code n, which the tests tie to a row's position. setUp gives media sources for any ringtone, and
 * tearDown resets the default time zone.
 */
package email.fire.alarmclock;

import static email.fire.alarmclock.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import email.fire.alarmclock.activities.MainActivity;
import email.fire.alarmclock.alarm.Alarm;
import email.fire.alarmclock.alarm.AlarmScheduler;
import email.fire.alarmclock.receivers.AlarmReceiver;
import email.fire.alarmclock.services.NotificationService1;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Host.giveMediaSources(app());
    }

    @After
    public void tearDown() {
        java.util.TimeZone.setDefault(ZONE);
    }

    /**
     * Lists the short class name of every service started so far, in start order with duplicates
     * kept; short names are relative to the package, hence the leading dot.
     */
    private static List<String> startedServices() {
        List<String> names = new java.util.ArrayList<>();
        for (Intent intent : shadowOf(app()).getAllStartedServices()) {
            names.add(intent.getComponent().getShortClassName());
        }
        return names;
    }

    @Test
    public void showsDateAndStoredAlarmsAndStartsTheNotificationForEachSwitchedOn() throws Exception {
        store(new Alarm(1, "07:30 a.m."), new Alarm(0, "08:00 p.m."), new Alarm(1, "09:00 p.m."));
        MainActivity main = main();

        // the adapter and the activity each start it once for every switched-on alarm
        assertEquals(4, java.util.Collections.frequency(startedServices(), ".services.NotificationService1"));
        // The time label is read only after runStartedServices, which runs this service along with
        // the others.
        assertTrue(startedServices().contains(".activities.MainActivity$BaseTimeAndDate"));
        // Bracketing the run with two nowLabel reads lets the check pass even if the minute turns
        // in between.
        String before = nowLabel();
        Host.runStartedServices(app());
        String label = ((TextView) main.findViewById(R.id.timeTextView_id)).getText().toString();
        assertTrue(label, Arrays.asList(before, nowLabel()).contains(label));

        for (int i = 0; i < 3; i++) {
            View row = row(main, i);
            // substring(2) drops the flag digit and the space from the stored text, leaving the
            // time the row shows.
            assertEquals(stored().get(i).substring(2), ((TextView) row.findViewById(R.id.textView_listItem_id)).getText().toString());
            // Row 1 was stored with flag 0, so it is the only row shown switched off.
            assertEquals(i != 1, ((Switch) row.findViewById(R.id.switch_listItem_id)).isChecked());
            assertNotNull(row.findViewById(R.id.listItemAlarmImage_id).getBackground());
            assertNotNull(((android.widget.ImageView) row.findViewById(R.id.listItemdrawerImage_id)).getDrawable());
        }
    }

    @Test
    public void addingFromTheMenuStoresSchedulesDailyAndToasts() {
        // With the clock at 12:00, a 13:05 alarm falls later the same day, about an hour ahead,
        // which the under-two-hours bound below checks.
        clockAt(12, 0);
        MainActivity main = main();
        // Drops the services the screen started when it was created, so the list below holds only
        // the one the add starts.
        shadowOf(app()).clearStartedServices();

        menu(main, R.id.addMain_menu_id);
        // 13:05 is stored as the 12-hour text 01:05 p.m. with flag 1, while the scheduled alarm
        // reads back in 24-hour form as 13:05.
        pickTime(13, 5);

        assertEquals(Arrays.asList("1 01:05 p.m."), stored());
        ScheduledAlarm alarm = scheduledUnder(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The interval is one day in milliseconds, 24 × 3,600,000 = 86,400,000, so the alarm
        // repeats daily.
        assertEquals(24 * 3600_000L, alarm.interval);
        assertEquals("13:05", at(alarm));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        assertTrue(alarm.triggerAtTime < System.currentTimeMillis() + 3600_000L * 2);
        // The PendingIntent's saved intent must target AlarmReceiver, so firing the alarm reaches
        // that receiver.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(Arrays.asList(".services.NotificationService1"), startedServices());
        assertEquals("Alarm set for 01:05 p.m.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePlusImageAddsAndANeighbouringDuplicateIsDropped() {
        MainActivity main = main();
        // The second 07:00 directly follows an equal one and is dropped; 12:30 a.m. is kept at
        // position 1 and scheduled under code 1 as 00:30.
        main.findViewById(R.id.eclipse1_id_activity).performClick();
        pickTime(7, 0);
        main.findViewById(R.id.eclipse1_id_activity).performClick();
        pickTime(7, 0);
        main.findViewById(R.id.eclipse1_id_activity).performClick();
        pickTime(0, 30);

        assertEquals(Arrays.asList("1 07:00 a.m.", "1 12:30 a.m."), stored());
        assertEquals("00:30", at(scheduledUnder(1)));
    }

    @Test
    public void switchingARowOffAndOnCancelsAndReschedulesItUnderItsOwnPosition() {
        MainActivity main = main();
        menu(main, R.id.addMain_menu_id);
        pickTime(7, 0);
        menu(main, R.id.addMain_menu_id);
        pickTime(8, 0);
        // Cleared so the next started activity read below is the one the switch opens.
        shadowOf(app()).clearNextStartedActivities();

        // Codes follow row positions, so turning row 0 off must cancel only code 0 and leave row
        // 1's alarm at code 1 untouched.
        row(main, 0).findViewById(R.id.switch_listItem_id).performClick();
        assertNull(scheduledUnder(0));
        assertEquals("08:00", at(scheduledUnder(1)));
        assertEquals(Arrays.asList("0 07:00 a.m.", "1 08:00 a.m."), stored());
        assertEquals(NotificationService1.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A fresh screen is built to act on, since the first one opened MainActivity again; its
        // creation starts services, hence the clear.
        MainActivity reopened = main();
        shadowOf(app()).clearStartedServices();
        row(reopened, 0).findViewById(R.id.switch_listItem_id).performClick();
        assertEquals("07:00", at(scheduledUnder(0)));
        assertEquals("08:00", at(scheduledUnder(1)));
        assertEquals(Arrays.asList("1 07:00 a.m.", "1 08:00 a.m."), stored());
        assertTrue(startedServices().contains(".services.NotificationService1"));
        // Switching a row on toasts the bare time text, while adding toasts "Alarm set for"
        // followed by the time.
        assertEquals("07:00 a.m.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrolledRowsShowTheirOwnSwitchStateAndLeaveTheOthersAsStored() {
        // Eighteen rows: 01:00 to 12:00 a.m., then 01:00 to 06:00 a.m. again; only positions 6 to
        // 11, where i / 6 == 1, are switched on.
        for (int i = 0; i < 18; i++) store(new Alarm(i / 6 == 1 ? 1 : 0, String.format("%02d:00 a.m.", i % 12 + 1)));
        List<String> before = stored();
        MainActivity main = main();
        RecyclerView list = main.findViewById(R.id.recyclerViewMainActivity_id);

        // Scrolling far past the end makes rows get recycled and rebound; a rebind must not act as
        // a switch toggle, so stored flags stay as they were and nothing gets scheduled.
        list.scrollBy(0, 100_000);
        ShadowLooper.idleMainLooper();

        assertEquals(before, stored());
        assertTrue(scheduled().isEmpty());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children are matched to positions through the RecyclerView, since after the scroll
            // the first child is no longer position 0.
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            assertEquals(before.get(position).startsWith("1"), ((Switch) list.getChildAt(i).findViewById(R.id.switch_listItem_id)).isChecked());
        }
    }

    @Test
    public void editingARowReplacesItInPlaceAndReschedulesItUnderItsOwnPosition() {
        store(new Alarm(1, "07:00 a.m."), new Alarm(0, "08:00 a.m."));
        MainActivity main = main();
        // lastAlarmIndex is 0 while row 1 is edited; the edit must still schedule under code 1,
        // the row's own position, and nothing under 0.
        MainActivity.lastAlarmIndex = 0;

        // Takes item 0 of row 1's menu, the edit; the new time replaces the row in place and
        // switches it on.
        rowMenu(main, 1, 0);
        pickTime(21, 15);

        assertEquals(Arrays.asList("1 07:00 a.m.", "1 09:15 p.m."), stored());
        assertEquals("21:15", at(scheduledUnder(1)));
        assertNull(scheduledUnder(0));
        assertTrue(ShadowToast.showedToast("Alarm set for 09:15 p.m."));
    }

    @Test
    public void deletingARowCancelsItsAlarmAndRemovesIt() {
        store(new Alarm(1, "07:00 a.m."), new Alarm(1, "08:00 a.m."));
        // Times given as hour:minute text, 7:0 and 8:0, are scheduled under codes 0 and 1 to match
        // the two stored rows.
        new AlarmScheduler(app(), "7:0").schedule(0);
        new AlarmScheduler(app(), "8:0").schedule(1);
        MainActivity main = main();

        // Item 1 of row 0's menu deletes it; code 1 stays scheduled even though its row now sits
        // at position 0.
        rowMenu(main, 0, 1);

        assertNull(scheduledUnder(0));
        assertNotNull(scheduledUnder(1));
        assertEquals(Arrays.asList("1 08:00 a.m."), stored());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressingARowToastsItsTime() {
        store(new Alarm(1, "07:00 a.m."), new Alarm(1, "06:45 p.m."));
        row(main(), 1).performLongClick();
        assertEquals("06:45 p.m.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingAllCancelsEveryAlarmEmptiesTheTableAndTheNotification() throws Exception {
        store(new Alarm(1, "07:00 a.m."), new Alarm(1, "08:00 a.m."), new Alarm(1, "09:00 a.m."));
        MainActivity main = main();
        // Schedules codes 0 to 2 at 7:0, 8:0 and 9:0, matching the three stored rows.
        for (int i = 0; i < 3; i++) new AlarmScheduler(app(), (7 + i) + ":0").schedule(i);
        // Running the started services posts the notification, so there is one for the delete to
        // clear.
        Host.runStartedServices(app());
        android.app.NotificationManager notifications = (android.app.NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());

        menu(main, R.id.deleteMain_menu_id);

        assertTrue(scheduled().isEmpty());
        assertTrue(stored().isEmpty());
        assertEquals(0, shadowOf(notifications).size());
        Intent reopened = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reopened.getComponent().getClassName());
    }

    @Test
    public void theRingtoneDialogPreviewsAPickAndStoresItOnlyOnChoose() throws Exception {
        app().getSharedPreferences("single_choise_ringtone", 0).edit().putInt("single_choise_ringtone", 4).commit();
        MainActivity main = main();
        menu(main, R.id.ringtonesMain_menu_id);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // The dialog lists 15 ringtones and opens checked on the stored choice, 4.
        assertEquals(15, list.getAdapter().getCount());
        assertEquals(4, list.getCheckedItemPosition());

        // Clicking an item plays a preview at once: item 1 plays R.raw.android_alarm. The negative
        // button must release the preview (END) and leave the stored choice at 4.
        shadowOf(list).performItemClick(1);
        android.media.MediaPlayer player = player(main);
        assertEquals(R.raw.android_alarm, shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(4, app().getSharedPreferences("single_choise_ringtone", 0).getInt("single_choise_ringtone", -1));

        menu(main, R.id.ringtonesMain_menu_id);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(3);
        player = player(main);
        // Cancelling the dialog, without either button, must also release the preview.
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        menu(main, R.id.ringtonesMain_menu_id);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(2);
        // Only the positive button writes the pick, 2; afterwards player(main) finds no preview
        // player left.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, app().getSharedPreferences("single_choise_ringtone", 0).getInt("single_choise_ringtone", -1));
        assertNull(player(main));
    }

    @Test
    public void rateDeveloperAndProPagesOpenTheirUrisOrToastWithoutAMarketApp() {
        MainActivity main = main();
        int[] items = {R.id.rateUs_menu_id, R.id.lionGates_menu_id, R.id.proVersion_menu_id};
        // Each menu item must open ACTION_VIEW on its own URI: the first uses the market scheme,
        // the other two web addresses.
        String[] uris = {"market://details?id=email.fire.alarmclock",
                "https://play.google.com/store/apps/dev?id=0000000000000000000",
                "https://play.google.com/store/apps/details?id=com.example.alarmclockpro"};
        for (int i = 0; i < 3; i++) {
            menu(main, items[i]);
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(uris[i], view.getDataString());
        }

        // With checkActivities(true), startActivity throws when no activity resolves the intent;
        // each item must catch that and show the toast instead.
        shadowOf(app()).checkActivities(true);
        for (int item : items) {
            // Reset for each item so the toast checked belongs to that item and not an earlier
            // one.
            ShadowToast.reset();
            menu(main, item);
            assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void shareOpensAChooserForTheRecommendation() {
        MainActivity main = main();
        menu(main, R.id.shareApp_menu_id);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent it offers in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("AlarmClock", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Let me recommend you this application"));
    }

    @Test
    public void anEmptyTimeSchedulesNothing() {
        MainActivity main = main();
        shadowOf(app()).clearStartedServices();
        // An empty time goes to each of three schedulers, on the main screen, on an adapter with
        // no rows and on the alert screen; none may schedule, toast or start the notification
        // service.
        main.scheduleAlarm("");
        new email.fire.alarmclock.adapter.AlarmAdapter(main, new java.util.ArrayList<Alarm>()).scheduleAlarm("");
        org.robolectric.Robolectric.setupActivity(email.fire.alarmclock.activities.AlertActivity.class).scheduleSnooze("");
        assertTrue(scheduled().isEmpty());
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(startedServices().contains(".services.NotificationService1"));
    }
}
