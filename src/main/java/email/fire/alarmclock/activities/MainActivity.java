/*
 * Runs the alarm clock's main screen. It loads saved alarms from AlarmDao into a RecyclerView
 * through AlarmAdapter, applies a saved theme and ringtone index from shared preferences, shows
 * banner and rewarded video ads, and lets the user add alarms with a time picker or delete them
 * all. onCreate runs the ad setup, then loadThemePreference, then initViews, and the theme must be
 * read first because initViews picks backgrounds from themeChoice. The nested BaseTimeAndDate
 * service formats the current date and time into a static string and posts updateTimeText to the
 * main thread, which writes it into the static timeTextView. A new alarm is stored as 12-hour
 * text, the database is rewritten from the in-memory list, and scheduleAlarm passes the text to
 * TimeInputHandler and starts NotificationService1.
 */
package email.fire.alarmclock.activities;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import email.fire.alarmclock.R;
import email.fire.alarmclock.adapter.AlarmAdapter;
import email.fire.alarmclock.adapter.ImagePagerAdapter;
import email.fire.alarmclock.alarm.Alarm;
import email.fire.alarmclock.alarm.TimeInputHandler;
import email.fire.alarmclock.alarm.parser.RequestCodes;
import email.fire.alarmclock.database.AlarmDao;
import email.fire.alarmclock.receivers.AlarmReceiver;
import email.fire.alarmclock.services.NotificationService1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// this is java class where we have all views.
public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Theme index read from the "choosedItemS" preference, defaulting to 0. initViews maps 0 to
     * the animated red background, 1 to dark, 2 to blue, and any other value to a white background
     * with black text.
     */
    public static int themeChoice;
    /**
     * Set after each added alarm to alarms.size() - 1, the position of the newest entry once
     * neighbouring duplicates are dropped.
     */
    public static int lastAlarmIndex;
    /**
     * Holds the dialog most recently built by showPagerDialog, so code outside this instance can
     * reach and close it.
     */
    public static AlertDialog pagerDialog;

    /**
     * IntentService whose onHandleIntent runs on a worker thread once per start request, after
     * which the service stops itself.
     */
    public static class BaseTimeAndDate extends IntentService {

        /**
         * Shared by the service, which writes it, and updateTimeText, which reads it. It stays
         * empty until the service has run once in this process.
         */
        public static String currentDateTime = "";

        /**
         * No-argument constructor, so the system can create the service from a plain Intent. The
         * string names the service's worker thread.
         */
        public BaseTimeAndDate() {
            super("BaseTimeDateLocationAndWhether");
        }

        /**
         * Lets a caller give the worker thread a different name.
         */
        public BaseTimeAndDate(String name) {
            super(name);
        }

        @Override
        protected void onHandleIntent(Intent intent) {

            // The pattern yields the short weekday name, an unpadded day, the short month name, a
            // four-digit year and the 24-hour time.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
            currentDateTime = simpleDateFormat.format(Calendar.getInstance().getTime());

            // The shared static field is written before the label is refreshed, so updateTimeText
            // always shows the latest formatted value. This runs on the service's worker thread,
            // and only the main thread may touch the label.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    updateTimeText();
                }
            });
        }
    }

    /**
     * Used only by showTimePicker, to seed the picker with the current hour and minute.
     */
    private Calendar calendar;
    /**
     * Static so the static updateTimeText can reach it. It points at the label bound by the latest
     * initViews call.
     */
    private static TextView timeTextView;
    private ImageView redAnimationView;
    private ImageView eclipseView;
    private RecyclerView recyclerView;

    private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;

    /**
     * Preview player for the ringtone dialog. Each branch stops and releases the old player before
     * creating a new one, so at most one preview plays.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Preference file and key are both "single_choise_ringtone". The stored int is a position in
     * R.array.MyRingtones.
     */
    private SharedPreferences ringtonePrefs;
    /**
     * Preference file and key are both "choosedItemS". Public along with its editor, so other
     * classes can change the theme.
     */
    public SharedPreferences themePrefs;

    private SharedPreferences.Editor ringtoneEditor;
    public SharedPreferences.Editor themeEditor;

    /**
     * hour, minute and amPm first hold the current time for the picker. onTimeSet then overwrites
     * them with the chosen time in 12-hour form.
     */
    private int hour;
    private int minute;
    private String amPm;

    /**
     * Each use opens the DAO, reads or writes, then closes it again.
     */
    private AlarmDao alarmDatabase;
    /**
     * The list handed to AlarmAdapter. The code edits it and then calls alarmAdapter.refresh() so
     * the RecyclerView shows the change.
     */
    private List<Alarm> alarms;
    private AlarmAdapter alarmAdapter;

    private DrawerLayout drawerLayout;
    /**
     * Checked only in initRewardAd. Because it is static, it keeps its value when a new
     * MainActivity is created in the same process.
     */
    private static boolean adShown;
    private RewardedVideoAd rewardAd;
    private AdView bannerAd;

    /**
     * Index picked in the ringtone dialog. It is saved to preferences only when Choose is pressed,
     * and initViews reloads it from there.
     */
    private static int ringtoneChoice;

    /**
     * finishAffinity closes this activity and every activity below it with the same affinity, so
     * Back leaves the app instead of returning to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        finishAffinity();
    }

    /**
     * Order matters. The layout must be set before any findViewById, the theme must load before
     * initViews reads it, and the date service starts last so its posted refresh finds
     * timeTextView already bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initRewardAd();
        loadBannerAd();
        loadThemePreference();
        initViews();

        // starts the service that fills in the current date and time
        Intent intent = new Intent(this, BaseTimeAndDate.class);
        startService(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    // navigation between Activities which are on MenuItems
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each handled item falls through to super, whose return value is passed back.
        switch (item.getItemId()) {
            case R.id.ringtonesMain_menu_id:

                AlertDialog.Builder ringtoneDialog = new AlertDialog.Builder(this);
                ringtoneDialog.setTitle(getString(R.string.chooseRingtone));

                // The preselected row is the current ringtoneChoice. Each tap releases any running
                // preview, then creates and starts a player for the raw resource in the branch
                // that matches the tapped position.
                ringtoneDialog.setSingleChoiceItems(R.array.MyRingtones, ringtoneChoice, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Stored before playback because the Choose button saves this field, not
                        // the dialog's own selection.
                        ringtoneChoice = which;

                        if (ringtoneChoice == 0) {
                            // The old player is stopped and released before a new one is made, so
                            // previews never overlap and the old native player is freed.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.ringtone_2);
                            mediaPlayer.start();

                        } else if (ringtoneChoice == 1) {
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.android_alarm);
                            mediaPlayer.start();

                        } else if (ringtoneChoice == 2) {

                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.galaxy_alarm);
                            mediaPlayer.start();

                        } else if (ringtoneChoice == 3) {

                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.morning_alarm);
                            mediaPlayer.start();

                        } else if (ringtoneChoice == 4) {

                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.sweet_alarm);
                            mediaPlayer.start();

                        }  else if (ringtoneChoice == 5) {

                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.morning_alarm_nice);
                            mediaPlayer.start();

                        } else if (ringtoneChoice == 6) {

                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }

                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.ringtone_1);
                            mediaPlayer.start();
                        } else if(ringtoneChoice == 7){

                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.ringtone_2);
                            mediaPlayer.start();

                        } else if(ringtoneChoice == 8){
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.ringtone_3);
                            mediaPlayer.start();
                        } else if(ringtoneChoice == 9){
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.ringtone_4);
                            mediaPlayer.start();
                        } else if(ringtoneChoice == 10){
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.ringtone_5);
                            mediaPlayer.start();
                        } else if(ringtoneChoice == 11){
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.ringtone_6);
                            mediaPlayer.start();
                        } else if(ringtoneChoice == 12){
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.ringtone_7);
                            mediaPlayer.start();
                        }else if(ringtoneChoice == 13){
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.ringtone_8);
                            mediaPlayer.start();
                        } else if(ringtoneChoice == 14){
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.ringtone_9);
                            mediaPlayer.start();
                        }
                    }
                });
                // Choose stops the preview, then writes the index with commit, which writes
                // synchronously before the dialog closes.
                ringtoneDialog.setPositiveButton(getString(R.string.Choose), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if(mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }

                        ringtoneEditor = ringtonePrefs.edit();
                        ringtoneEditor.putInt("single_choise_ringtone", ringtoneChoice);
                        ringtoneEditor.commit();
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        dialog.dismiss();
                    }
                });
                ringtoneDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Back or a tap outside closes the dialog as dismiss does: the preview stops.
                        if(mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    }
                });
                AlertDialog ringDialog = ringtoneDialog.create();
                ringDialog.show();

                break;

            case R.id.switchMain_menu_id:
                showPagerDialog();
                break;

            case R.id.rateUs_menu_id:
                // A market: URI asks an installed store app to show this package. If no app can
                // handle it, startActivity throws ActivityNotFoundException and a toast appears
                // instead.
                Uri myRateUs = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, myRateUs);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.lionGates_menu_id:
                // Same pattern with a web URI, so a browser can also handle it. The same toast
                // appears if nothing can.
                Uri myLikePageUrl = Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000");
                Intent intent = new Intent(Intent.ACTION_VIEW, myLikePageUrl);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.proVersion_menu_id:
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.alarmclockpro");
                Intent proIntent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(proIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.shareApp_menu_id:

                // Builds a plain-text share with a subject and a message, and offers it through
                // the system chooser. Any exception is swallowed, so a failure has no visible
                // effect.
                try {
                    Intent sharingApp = new Intent(Intent.ACTION_SEND);
                    sharingApp.setType("text/plain");
                    String shareBody = "AlarmClock";
                    String shareSub = "\nLet me recommend you this application\n\n";
                    shareSub = shareSub + "https://play.google.com/store/apps/details?id=com.example.alarmclock&hl=en ";
                    shareSub = shareSub + "\n\n";
                    sharingApp.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                    sharingApp.putExtra(Intent.EXTRA_TEXT, shareSub);
                    startActivity(Intent.createChooser(sharingApp, "choose one"));
                } catch (Exception e) {

                }
                break;

            case R.id.addMain_menu_id:
                showTimePicker();
                break;

            // Delete all: cancels pending alarms, empties the database and the list, clears the
            // notification, then restarts the screen.
            case R.id.deleteMain_menu_id:

                // Cancels the AlarmReceiver broadcasts whose request codes run from 0 to
                // alarms.size() - 1. A PendingIntent matches an earlier one only if it has the
                // same request code and an equal Intent, so each built here targets the alarm
                // registered with that code.
                for(int i = 0 ; i < alarms.size() ; i++) {
                    Intent intentBack = new Intent(MainActivity.this, AlarmReceiver.class);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, i, intentBack, 0);
                    pendingIntent.cancel();
                    AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    manager.cancel(pendingIntent);
                }

                alarmDatabase.open();
                alarmDatabase.deleteAll();
                // Removing from the end backwards means no index shifts under the loop. The list
                // is emptied in place.
                for(int i = alarms.size() - 1 ; i >= 0 ; i--)
                    alarms.remove(i);
                alarmAdapter.refresh();
                alarmDatabase.close();

                // Also cancels the broadcast registered under RequestCodes.requestCode, which is
                // separate from the index-based codes above.
                Intent intentBack = new Intent(MainActivity.this, AlarmReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, RequestCodes.requestCode, intentBack, 0);
                pendingIntent.cancel();
                AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                manager.cancel(pendingIntent);

                // The notification manager is static in the service and is null until the service
                // has set it, hence the check.
                if(NotificationService1.notificationManager != null)
                    NotificationService1.notificationManager.cancel(NotificationService1.notificationId);

                // Starts a fresh MainActivity, then finishAffinity closes the current task's
                // activities, so the screen is rebuilt from the now-empty database.
                Intent intent1 = new Intent(this, MainActivity.class);
                startActivity(intent1);
                finishAffinity();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs initViews to have bound timeTextView first, since the view is read without a null
     * check. It must run on the main thread.
     */
    public static void updateTimeText() {
        timeTextView.setText(BaseTimeAndDate.currentDateTime);
    }

    // loads banner ad
    private void loadBannerAd () {
        // Initializes the ads SDK with the app id and loads the banner. Any exception from the
        // load request is printed and the screen continues without an ad.
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));
        bannerAd = (AdView) findViewById(R.id.addMobBanner_id);

        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // load reward ad request
    private void initRewardAd() {
        // The load started by requestRewardAd finishes asynchronously, so isLoaded is usually
        // still false here. In that case this branch only sets adShown, and the ad appears in
        // onRewardedVideoAdLoaded instead.
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));
        rewardAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardAd.setRewardedVideoAdListener(this);
        requestRewardAd();

        if(!adShown) {
            try {
                if (rewardAd.isLoaded())
                    rewardAd.show();  // show ad
                adShown = true;
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Each call starts a new asynchronous load. The result arrives in the listener methods below.
     */
    private void requestRewardAd() {
        rewardAd.loadAd(getString(R.string.ad_unit_id), new AdRequest.Builder().build());
    }

    /**
     * Resets the index, then reads the saved value. A missing preference gives 0, the red theme.
     */
    private void loadThemePreference() {
        themeChoice = 0;

        themePrefs = this.getSharedPreferences("choosedItemS", MODE_PRIVATE);
        themeEditor = themePrefs.edit();
        themeChoice = themePrefs.getInt("choosedItemS", 0);
    }

    /**
     * Restores the ringtone index, binds the views, loads the alarms, applies the theme and syncs
     * the notification, in that order.
     */
    private void initViews() {
        ringtoneChoice = 0;
        ringtonePrefs = this.getSharedPreferences("single_choise_ringtone", MODE_PRIVATE);
        ringtoneEditor = ringtonePrefs.edit();
        ringtoneChoice = ringtonePrefs.getInt("single_choise_ringtone", 0);

        timeTextView = (TextView) findViewById(R.id.timeTextView_id);
        redAnimationView = (ImageView) findViewById(R.id.redAnimation_id);
        eclipseView = (ImageView) findViewById(R.id.eclipse1_id_activity);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewMainActivity_id);
        // Allowed because the list's content does not change the RecyclerView's own size.
        recyclerView.setHasFixedSize(true);  // for better performance

        LinearLayoutManager layoutManager = new LinearLayoutManager(this); // for scrolling and general orientation
        recyclerView.setLayoutManager(layoutManager);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout_baseLyout_id);

        // findAll replaces the empty list made just before it, so alarms ends up as the list the
        // DAO returns.
        alarmDatabase = new AlarmDao(this);
        alarmDatabase.open();

        alarms = new ArrayList<>();
        alarms = alarmDatabase.findAll();
        alarmDatabase.close();
        alarmAdapter = new AlarmAdapter(this, alarms);
        recyclerView.setAdapter(alarmAdapter);
        alarmAdapter.refresh();

        // On the first start of a process this shows an empty string, because the date service
        // starts only after initViews returns and updates the label later.
        updateTimeText();

        if (themeChoice == 0){

            redAnimationView.setVisibility(View.VISIBLE);
            eclipseView.setBackground(ContextCompat.getDrawable(this, R.drawable.pluss_icon));
            drawerLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.red_2));
            timeTextView.setTextColor(Color.WHITE);

            // Posted so the AnimationDrawable starts after the view is attached and laid out. The
            // view's background must be an AnimationDrawable or the cast fails.
            redAnimationView.post(new Runnable() {
                @Override
                public void run() {
                    AnimationDrawable drawable =(AnimationDrawable) redAnimationView.getBackground();
                    drawable.start();
                }
            });
        } else if(themeChoice == 1) {
            redAnimationView.setVisibility(View.GONE);
            eclipseView.setBackground(ContextCompat.getDrawable(this, R.drawable.pluss_icon));
            drawerLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.dark_bg));
            timeTextView.setTextColor(Color.WHITE);

        } else if(themeChoice == 2) {
            redAnimationView.setVisibility(View.GONE);
            eclipseView.setBackground(ContextCompat.getDrawable(this, R.drawable.pluss_icon));
            drawerLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_bg));
            timeTextView.setTextColor(Color.WHITE);

        } else {
            redAnimationView.setVisibility(View.GONE);
            eclipseView.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_action_control_point));
            drawerLayout.setBackground(ContextCompat.getDrawable(this, R.color.colorWhite));
            timeTextView.setTextColor(Color.BLACK);
        }
        updateNotificationService();
    }

    /**
     * Starts NotificationService1 once for each alarm whose switch flag is 1, and counts the
     * others. If every alarm is off, it cancels the notification. For example, flags 0,0,0 bring
     * the count to 3 on the last pass and the notification is cancelled, while flags 1,0,0 start
     * the service once and cancel nothing. An empty or null list does nothing.
     */
    private void updateNotificationService() {

        int switchFlagCount = 0;
        if(alarms != null && alarms.size() > 0) {
            for(int i = 0 ; i < alarms.size() ; i++) {
                if(alarms.get(i).getSwitchFlag() == 1) {
                    Intent serviceNotification = new Intent(MainActivity.this, NotificationService1.class);
                    startService(serviceNotification);
                } else {
                    switchFlagCount++;
                }

                // Checked on every pass, but it can only be true on the last one, because the
                // count reaches the list size only after every alarm has been counted as off.
                if(switchFlagCount == alarms.size()) {
                    if (NotificationService1.notificationManager != null) {
                        NotificationService1.notificationManager.cancel(NotificationService1.notificationId);
                    }
                }
            }
        }
    }

    /**
     * Seeds the picker with the current time and handles the chosen time in onTimeSet.
     */
    private void showTimePicker() {
        calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);   // 24 hours format
        minute = calendar.get(Calendar.MINUTE);

        // 24 hours time picker; the chosen time is stored in 12 hours format
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {

                hour = hourOfDay;
                minute = minuteOfHour;

                // Hours from 12 to 23 are shifted down by 12 and tagged " p.m.", and hour 0 reads 12.
                // For example, 13:05 is stored as "01:05 p.m.", 09:30 as "09:30 a.m." and 00:30 as
                // "12:30 a.m.".
                if(hour >= 12) {
                    hour = hour - 12;
                    amPm = " p.m.";
                }  else {
                    amPm = " a.m.";
                }
                if(hour == 0) {
                    hour = 12;
                }

                String alarmTimeData;

                // Zero-pads the hour and minute to two digits. For example, hour 7 and minute 45
                // give "07:45 a.m.", and hour 11 and minute 3 give "11:03 p.m.".
                if(hour < 10 && minute < 10){
                    alarmTimeData =  ("0" + hour + ":0" + minute + amPm);
                }
                else if(hour < 10 && minute >= 10) {
                    alarmTimeData  = "0" + hour + ":" + minute + amPm;
                }
                else if(hour >= 10 && minute < 10) {
                    alarmTimeData =  (hour + ":0" + minute + amPm);
                }
                else alarmTimeData =  hour + ":" + minute + amPm;

                Alarm alarm = new Alarm(1, alarmTimeData);

                // store the alarms again, dropping neighbouring duplicates
                alarmDatabase.open();
                alarms.add(alarm);

                alarmDatabase.deleteAll();
                // Only neighbouring alarms are compared, using Alarm.equals. After a removal, i--
                // re-checks the same position against its new neighbour. For example, [A, B] plus
                // a new B becomes [A, B, B] and then [A, B].
                for(int i = 0; i < alarms.size() - 1 ; i++) {
                    if(alarms.get(i).equals(alarms.get(i + 1))) {
                        alarms.remove(i+1);
                        i--;
                    }
                }
                for(Alarm ala : alarms) {
                    alarmDatabase.insert(ala);
                }

                alarmAdapter.refresh();
                alarmDatabase.close();
                lastAlarmIndex = alarms.size() -1 ;

                // Passes the same text that was stored, so parsing and the saved alarm agree.
                scheduleAlarm(alarmTimeData);
            }
        }, hour, minute, true);

        timePickerDialog.setTitle(getString(R.string.selectTime));
        timePickerDialog.show();
    }

    // to this method we process inputs from time picker dialog
    public void scheduleAlarm(String timeInput) {

        // user have to insert alarm time
        if (!timeInput.equals("")) {

            TimeInputHandler handler = new TimeInputHandler(this);
            handler.parseInput(timeInput);
            Intent intent = new Intent(this, NotificationService1.class);
            startService(intent);

            Toast.makeText(this, getString(R.string.set_alarm) + timeInput, Toast.LENGTH_LONG).show();

        }
    }

    public void addAlarmClick(View view) {
        showTimePicker();
    }

    @Override
    protected void onDestroy() {
        // The rewarded ad is destroyed before super.onDestroy so it stops holding this activity.
        rewardAd.destroy(this);
        super.onDestroy();
    }

    // shows the pager dialog
    private void showPagerDialog() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View pagerView = inflater.inflate(R.layout.pager_layout, null);
        viewPager = (ViewPager) pagerView.findViewById(R.id.viewPager_id_pager_layout);
        pagerAdapter = new ImagePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        AlertDialog.Builder pagerbuilder = new AlertDialog.Builder(this);
        pagerbuilder.setView(pagerView);
        pagerDialog = pagerbuilder.create();
        pagerDialog.show();
    }

    // rewarded video main activity overriden methods

    @Override
    protected void onPause() {
        // The pause and resume calls keep the rewarded ad's lifecycle in step with the activity's.
        rewardAd.pause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        rewardAd.resume(this);
        super.onResume();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    /**
     * A failed load is ignored: no retry is made and no ad is shown.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    /**
     * Shows the ad as soon as any load finishes, whatever adShown holds, and then sets adShown to
     * true.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        try {
            if (rewardAd.isLoaded())
                rewardAd.show();
            adShown = true;
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }
}
