/*
 * Shows a full-screen alarm alert that turns the screen on, shows ads, displays the time it opened
 * and loops a ringtone until the user dismisses or snoozes it. onCreate runs the steps in order:
 * start both ads, stamp the time, read the theme choice, apply it to the views, read the ringtone
 * choice, then play it. Each preference must be read before the step that uses it. Dismiss stops
 * the sound and cancels the AlarmReceiver broadcast registered under RequestCodes.requestCode.
 * Snooze turns "ten minutes from now" into 12-hour text for TimeInputParser. The static fields
 * keep their values across instances of this screen within one process.
 */
package email.fire.alarmclock.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import email.fire.alarmclock.R;
import email.fire.alarmclock.alarm.parser.RequestCodes;
import email.fire.alarmclock.alarm.parser.TimeInputParser;
import email.fire.alarmclock.receivers.AlarmReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlertActivity extends AppCompatActivity implements RewardedVideoAdListener {
    public SharedPreferences chosenItemPrefs;
    public SharedPreferences.Editor chosenItemPrefsEditor;
    /**
     * Static and overwritten by every onCreate; setupViews copies it into the time label.
     */
    public static String currentTime = "";
    /**
     * Selects the look in setupViews: 0 is the animated red background, 1 dark, 2 blue, and any
     * other value a white background with black text.
     */
    public static int chosenItem = 0;
    private Calendar calendar;
    private SharedPreferences ringtonePrefs;
    private SharedPreferences.Editor ringtonePrefsEditor;
    /**
     * Selects one of fifteen raw sounds in playRingtone for values 0 to 14; any other value plays
     * nothing and leaves mediaPlayer unchanged.
     */
    private static int ringtoneIndex = 0;
    private MediaPlayer mediaPlayer;
    private TextView timeTextView;
    private ImageView backgroundAnimView;
    private DrawerLayout baseLayout;
    private AdView bannerAd;
    /**
     * Static, so it stays set for later alert screens in the same process and stops the
     * immediate-show path in loadRewardedAd from running again.
     */
    private static boolean adShown = false;
    private RewardedVideoAd rewardedAd;
    /**
     * These three fields are scratch values written and read only inside snoozeClick.
     */
    private int snoozeHour;
    private int snoozeMinute;
    private String amPmMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns the display on when this window is shown, so the alert is visible on a sleeping
        // device.
        this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_alert);
        // Both ad loaders call MobileAds.initialize with the same app id, so the second call
        // repeats the first.
        loadRewardedAd();
        loadBannerAd();
        // Formats the day name, day of month, month, year and 24-hour time in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
        currentTime = sdf.format(Calendar.getInstance().getTime());
        // Must come before setupViews, which chooses the background from chosenItem.
        loadChosenItemPreference();
        setupViews();
        // Must come before playRingtone, which picks the sound from ringtoneIndex.
        loadRingtonePreference();
        playRingtone();

    }//END OF onCreate METHOD

    @Override
    protected void onDestroy() {
        // rewardedAd is assigned in loadRewardedAd during onCreate, so it is not null by the time
        // the activity is destroyed.
        rewardedAd.destroy(this);
        // A screen that is recreated, as on rotation, starts its own player; this one stops here.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }//END OF onDestroy METHOD

    @Override
    protected void onPause() {
        // Forwards pause and resume to the rewarded ad so it follows this activity's lifecycle.
        rewardedAd.pause(this);
        super.onPause();
    }//END OF onPause METHOD

    @Override
    protected void onResume() {
        rewardedAd.resume(this);
        super.onResume();
    }//END OF onResume METHOD


    private void loadBannerAd() {
        MobileAds.initialize(this.getApplicationContext(), getString(R.string.app_id));
        bannerAd = (AdView) findViewById(R.id.addMobBanner2_id);
        // Any exception while requesting the banner is only printed, and the alert keeps working
        // without the banner.
        try {
            AdRequest request = new AdRequest.Builder().build();
            bannerAd.loadAd(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//END OF loadBannerAd METHOD


    private void loadRewardedAd() {
        MobileAds.initialize(this.getApplicationContext(), getString(R.string.app_id));
        // The rewarded ad instance is bound to this activity, and the activity also receives its
        // callbacks.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        //we setup a listener for the rewarded ads callbacks
        rewardedAd.setRewardedVideoAdListener(this);
        // Loading is asynchronous; a load that finishes later arrives through
        // onRewardedVideoAdLoaded.
        loadAdRequest();
        // This path runs only on the first alert in the process. adShown is set even when the ad
        // isn't shown here, which leaves any later showing to onRewardedVideoAdLoaded.
        if (!adShown) {
            try {
                if (rewardedAd.isLoaded()) {
                    rewardedAd.show();
                }
                adShown = true;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }//END OF loadRewardedAd METHOD


    private void loadAdRequest() {
        // The ad unit comes from a string resource; this request is sent once per alert screen and
        // is not repeated.
        rewardedAd.loadAd(getString(R.string.ad_unit_id), new AdRequest.Builder().build());
    }//END OF loadAdRequest METHOD


    @Override
    public void onRewardedVideoAdLoaded() {
        // Shows the rewarded ad as soon as it loads, whatever adShown holds. The ringtone is not
        // stopped here, so it keeps playing under the ad.
        try {
            if (rewardedAd.isLoaded()) {
                rewardedAd.show();
            }
            adShown = true;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }//END OF onRewardedVideoAdLoaded METHOD


    /**
     * This callback and the ones below are empty, so opening, closing, rewards and completion
     * change nothing on the alert screen.
     */
    @Override
    public void onRewardedVideoAdOpened() {

    }//END OF onRewardedVideoAdOpened METHOD


    @Override
    public void onRewardedVideoStarted() {

    }//END OF onRewardedVideoStarted METHOD


    @Override
    public void onRewardedVideoAdClosed() {

    }//END OF onRewardedVideoAdClosed METHOD


    @Override
    public void onRewarded(RewardItem rewardItem) {

    }//END OF onRewarded METHOD


    @Override
    public void onRewardedVideoAdLeftApplication() {

    }//END OF onRewardedVideoAdLeftApplication METHOD


    /**
     * A failed load is not retried, so that alert simply shows no rewarded ad.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }//END OF onRewardedVideoAdFailedToLoad METHOD


    @Override
    public void onRewardedVideoCompleted() {

    }//END OF onRewardedVideoCompleted METHOD


    private void playRingtone() {
        // Every branch does the same thing: release any earlier player, create a player from one
        // raw resource, loop it and start it. Looping keeps the sound going until dismiss, snooze
        // or onDestroy releases it. Indexes 0 and 7 both play ringtone_2.
        if (ringtoneIndex == 0) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = MediaPlayer.create(this, R.raw.ringtone_2);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } else if (ringtoneIndex == 1) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = MediaPlayer.create(this, R.raw.android_alarm);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } else if (ringtoneIndex == 2) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = MediaPlayer.create(this, R.raw.galaxy_alarm);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } else if (ringtoneIndex == 3) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = MediaPlayer.create(this, R.raw.morning_alarm);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } else if (ringtoneIndex == 4) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = MediaPlayer.create(this, R.raw.sweet_alarm);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } else if (ringtoneIndex == 5) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = MediaPlayer.create(this, R.raw.morning_alarm_nice);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } else if (ringtoneIndex == 6) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = MediaPlayer.create(this, R.raw.ringtone_1);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } else if (ringtoneIndex == 7) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = MediaPlayer.create(this, R.raw.ringtone_2);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } else if (ringtoneIndex == 8) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = MediaPlayer.create(this, R.raw.ringtone_3);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } else if (ringtoneIndex == 9) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = MediaPlayer.create(this, R.raw.ringtone_4);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } else if (ringtoneIndex == 10) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = MediaPlayer.create(this, R.raw.ringtone_5);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } else if (ringtoneIndex == 11) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = MediaPlayer.create(this, R.raw.ringtone_6);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } else if (ringtoneIndex == 12) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = MediaPlayer.create(this, R.raw.ringtone_7);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } else if (ringtoneIndex == 13) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = MediaPlayer.create(this, R.raw.ringtone_8);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } else if (ringtoneIndex == 14) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = MediaPlayer.create(this, R.raw.ringtone_9);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }//END OF playRingtone METHOD


    private void loadRingtonePreference() {
        // Resets to 0 before reading, and 0 is also the default when the key has never been saved.
        // The preferences file and the key share the same name.
        ringtoneIndex = 0;
        ringtonePrefs = getSharedPreferences("single_choise_ringtone", MODE_PRIVATE);
        ringtonePrefsEditor = ringtonePrefs.edit();
        ringtoneIndex = ringtonePrefs.getInt("single_choise_ringtone", 0);
    }//END OF loadRingtonePreference METHOD


    private void loadChosenItemPreference() {
        // Same pattern as the ringtone: reset, then read with 0 as the default. That default gives
        // the animated red look.
        chosenItem = 0;
        chosenItemPrefs = getSharedPreferences("choosedItemS", MODE_PRIVATE);
        chosenItemPrefsEditor = chosenItemPrefs.edit();
        chosenItem = chosenItemPrefs.getInt("choosedItemS", 0);
    }//END OF loadChosenItemPreference METHOD


    private void setupViews() {
        timeTextView = (TextView) findViewById(R.id.timeTextViewStartActivity_id);
        baseLayout = (DrawerLayout) findViewById(R.id.drawerLayoutStartActivity_baseLyout_id);
        backgroundAnimView = (ImageView) findViewById(R.id.redAnimationStartActivity_id);
        // Shows the time stamped in onCreate, not a live clock.
        timeTextView.setText(currentTime);
        if (chosenItem == 0) {
            backgroundAnimView.setVisibility(View.VISIBLE);
            baseLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.red_2));
            timeTextView.setTextColor(Color.WHITE);
            // Starting is posted to the view's queue so it runs after the view is attached. The
            // cast requires the ImageView's background in the layout to be an AnimationDrawable.
            backgroundAnimView.post(new Runnable() {
                @Override
                public void run() {
                    ((AnimationDrawable) backgroundAnimView.getBackground()).start();
                }
            });
        } else {
            if (chosenItem == 1) {
                backgroundAnimView.setVisibility(View.GONE);
                baseLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.dark_bg));
                timeTextView.setTextColor(Color.WHITE);
            } else {
                if (chosenItem == 2) {
                    backgroundAnimView.setVisibility(View.GONE);
                    baseLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_bg));
                    timeTextView.setTextColor(Color.WHITE);
                } else {
                    // Reached for every chosenItem other than 0, 1 and 2, negative values
                    // included.
                    backgroundAnimView.setVisibility(View.GONE);
                    baseLayout.setBackground(ContextCompat.getDrawable(this, R.color.colorWhite));
                    timeTextView.setTextColor(Color.BLACK);
                }
            }
        }
    }//END OF setupViews METHOD


    @Override
    public void onBackPressed() {
        // Back opens MainActivity instead of closing this screen. Nothing here stops the player,
        // so the ringtone keeps looping.
        super.startActivityForResult(new Intent(this, MainActivity.class), 44331);
    }//END OF onBackPressed METHOD


    public void dismissClick(View v) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // With flags 0, getBroadcast returns an existing PendingIntent that has the same request
        // code and an intent for the same component, or else creates one. Only the receiver class
        // and RequestCodes.requestCode identify which alarm is cancelled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, RequestCodes.requestCode,
                new Intent(AlertActivity.this, AlarmReceiver.class), 0);
        // Cancels the PendingIntent itself, then asks AlarmManager to drop any alarm whose intent
        // matches it.
        pendingIntent.cancel();
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
        // The player is already null at this point, so onDestroy skips its release step.
        finish();
    }//END OF dismissClick METHOD


    /**
     * Snooze target is always ten minutes ahead, across the hour and midnight too, written as a
     * 12-hour string for TimeInputParser. Example: at 14:20 the hour becomes 2, the marker " p.m."
     * and the result "2:30 p.m.". The minute is not zero-padded, so 09:00 gives "9:10 a.m." and
     * 23:55 gives "0:5 a.m.".
     */
    public void snoozeClick(View v) {
        calendar = Calendar.getInstance();
        // Calendar.add carries over into the hour and the day, so 23:55 becomes 00:05 of the next
        // day.
        calendar.add(Calendar.MINUTE, 10);
        snoozeHour = calendar.get(Calendar.HOUR_OF_DAY);
        snoozeMinute = calendar.get(Calendar.MINUTE);
        // Hour 12 maps to 0 as well, so 11:55 gives 12:05, which becomes "0:5 p.m.".
        if (snoozeHour >= 12) {
            snoozeHour -= 12;
            amPmMarker = " p.m.";
        } else {
            amPmMarker = " a.m.";
        }
        // The snooze is scheduled before the sound stops and the screen closes; if the parser
        // throws, neither of those steps runs.
        scheduleSnooze("" + snoozeHour + ":" + snoozeMinute + amPmMarker);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        finish();
    }//END OF snoozeClick METHOD



    public void scheduleSnooze(String time) {
        // An empty string schedules nothing, and a null string would throw here. snoozeClick
        // always passes a non-empty string, so this check matters only for other callers.
        if (! time.equals("")) {
            TimeInputParser parser = new TimeInputParser(this);
            // The text goes to a new TimeInputParser bound to this activity, and that parser
            // decides what gets scheduled.
            parser.parseInput(time);
        }
    }//END OF scheduleSnooze METHOD


}//END OF AlertActivity CLASS
