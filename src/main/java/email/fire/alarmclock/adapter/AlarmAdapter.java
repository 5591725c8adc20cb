/*
 * Binds a list of Alarm entries to RecyclerView rows and handles each row action: toggling the
 * switch, editing the time or deleting through a popup menu, and long-pressing to show the time.
 * Every change follows the same sequence: change the in-memory list, open AlarmDao, deleteAll,
 * reinsert the whole list in order, then close. Scheduling goes through
 * TimeInputHandler.parseInput. Cancelling uses AlarmScheduler.cancel or an AlarmManager
 * PendingIntent keyed by row position. NotificationService1 is started or stopped, and its
 * notification cancelled, through updateNotificationService. Row styling comes from the static
 * choosedItem, read from the "choosedItemS" preferences that ImagePagerAdapter writes.
 */
package email.fire.alarmclock.adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import email.fire.alarmclock.R;
import email.fire.alarmclock.activities.MainActivity;
import email.fire.alarmclock.alarm.Alarm;
import email.fire.alarmclock.alarm.AlarmScheduler;
import email.fire.alarmclock.alarm.TimeInputHandler;
import email.fire.alarmclock.database.AlarmDao;
import email.fire.alarmclock.receivers.AlarmReceiver;
import email.fire.alarmclock.services.NotificationService1;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class AlarmAdapter extends RecyclerView.Adapter
		implements PopupMenu.OnMenuItemClickListener {
	/**
	 * Theme index shared with the view holders, which read it when they are created. A change
	 * therefore reaches only holders built afterwards.
	 */
	public static int choosedItem;
	/**
	 * The list passed in by the caller. It is changed in place by edits and deletes and is the
	 * only source written back to the database.
	 */
	private List<Alarm> alarms = null;
	private Context context;
	private String amPmSuffix;
	/**
	 * Scratch values for the time picker. onTimeSet converts hour to a 12-hour value before
	 * formatting.
	 */
	private int hour;
	private int minute;
	private Calendar calendar;
	/**
	 * Replaced with a new scheduler on every switch toggle.
	 */
	private AlarmScheduler alarmHandler;
	public SharedPreferences preferences;
	public SharedPreferences.Editor preferencesEditor;
	private AlarmDao database;

	public AlarmAdapter(Context context, List<Alarm> alarms) {
		this.context = context;
		this.alarms = alarms;
		database = new AlarmDao(context);
		database.open();
		database.findAll();
		database.close();
		choosedItem = 0;

		preferences = context.getSharedPreferences("choosedItemS", Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		// Defaults to 0 when the key is missing, whereas ImagePagerAdapter defaults the same key
		// to 1.
		choosedItem = preferences.getInt("choosedItemS", 0);

		notifyDataSetChanged();
		// Brings the notification service in line with the alarm list as soon as the adapter
		// exists.
		updateNotificationService();
	}

	/**
	 * Starts NotificationService1 once for each alarm whose flag is 1 and counts the rest. When
	 * that count reaches the size, every alarm is off, and the manager exists, the notification is
	 * cancelled. A null or empty list cancels directly.
	 */
	private void updateNotificationService() {
		if ((this.alarms != null) && (this.alarms.size() > 0)) {
			int checking = 0;
			int i = 0;
			while (i < this.alarms.size()) {
				if (this.alarms.get(i).getSwitchFlag() == 1) {
					Intent notificationIntent = new Intent(this.context, NotificationService1.class);
					this.context.startService(notificationIntent);
				} else {
					checking++;
				}
				if ((checking == this.alarms.size()) && (NotificationService1.notificationManager != null)) {
					NotificationService1.notificationManager.cancel(NotificationService1.notificationId);
				}
				i++;
			}
		} else if (NotificationService1.notificationManager != null) {
			NotificationService1.notificationManager.cancel(NotificationService1.notificationId);
		}
	}

	/** Tells the RecyclerView that the list of alarms has changed. */
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return this.alarms.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every row uses the same layout, whatever the view type.
		return createAlarmViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		bindAlarm((AlarmViewHolder) holder, position);
	}

	/**
	 * Fills one row and attaches three listeners that capture position at bind time. They index
	 * alarms with that captured value, so after any list change notifyDataSetChanged must run to
	 * rebind rows with current positions.
	 */
	public void bindAlarm(AlarmViewHolder holder, final int position) {
		holder.timeText.setText(this.alarms.get(position).getTime());
		// A recycled row still holds its earlier listener, which must not hear this alarm's state.
		holder.alarmSwitch.setOnCheckedChangeListener(null);
		holder.alarmSwitch.setChecked(this.alarms.get(position).getSwitchFlag() == 1);
		holder.alarmSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
						// Turning the switch on persists flag 1, schedules through parseInput,
						// starts the notification service and shows the time.
						if (isChecked) {
							AlarmAdapter.this.alarmHandler = new AlarmScheduler(
									AlarmAdapter.this.context,
									AlarmAdapter.this.alarms.get(position).getTime());
							AlarmAdapter.this.database.open();
							AlarmAdapter.this.alarms.get(position).setSwitchFlag(1);
							// Persistence is a full rewrite: every row is deleted and the list is
							// reinserted in list order, so the stored order matches the list.
							AlarmAdapter.this.database.deleteAll();
							Iterator<Alarm> iterator = AlarmAdapter.this.alarms.iterator();
							while (iterator.hasNext()) {
								Alarm alarm = iterator.next();
								AlarmAdapter.this.database.insert(alarm);
							}
							AlarmAdapter.this.database.close();
							TimeInputHandler handler = new TimeInputHandler(
									AlarmAdapter.this.context);
							// The handler schedules under lastAlarmIndex: this row's position.
							MainActivity.lastAlarmIndex = position;
							handler.parseInput(AlarmAdapter.this.alarms
									.get(position).getTime());
							Intent notificationIntent = new Intent(AlarmAdapter.this.context, NotificationService1.class);
							AlarmAdapter.this.context.startService(notificationIntent);
							Toast.makeText(
									AlarmAdapter.this.context,
									AlarmAdapter.this.alarms
											.get(position).getTime().toString(),
									Toast.LENGTH_SHORT).show();
						} else {
							AlarmAdapter.this.alarmHandler = new AlarmScheduler(
									AlarmAdapter.this.context,
									AlarmAdapter.this.alarms.get(position).getTime());
							// The row position serves as the cancel identifier, the same value the
							// delete path uses as the PendingIntent request code.
							AlarmAdapter.this.alarmHandler
									.cancel(position);
							AlarmAdapter.this.database.open();
							AlarmAdapter.this.alarms.get(position).setSwitchFlag(0);
							AlarmAdapter.this.database.deleteAll();
							Iterator<Alarm> iterator = AlarmAdapter.this.alarms.iterator();
							while (iterator.hasNext()) {
								Alarm alarm = iterator.next();
								AlarmAdapter.this.database.insert(alarm);
							}
							AlarmAdapter.this.database.close();
							// Runs after the rewrite, so the counting loop already sees flag 0 for
							// this row.
							AlarmAdapter.this.updateNotificationService();
							Intent notificationIntent = new Intent(AlarmAdapter.this.context, NotificationService1.class);
							AlarmAdapter.this.context.stopService(notificationIntent);
							// When this was the only alarm, the notification is cancelled
							// explicitly as well.
							if ((AlarmAdapter.this.alarms != null) && (AlarmAdapter.this.alarms.size() == 1) && (NotificationService1.notificationManager != null))
								NotificationService1.notificationManager.cancel(NotificationService1.notificationId);
							// Restarts MainActivity and finishes the current task. context must be
							// a MainActivity, or the cast throws.
							Intent i = new Intent(AlarmAdapter.this.context, MainActivity.class);
							AlarmAdapter.this.context.startActivity(i);
							((MainActivity) AlarmAdapter.this.context).finishAffinity();
						}
					}
				});
		holder.drawerImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PopupMenu popupMenu = new PopupMenu(AlarmAdapter.this.context, v);
				popupMenu.inflate(R.menu.popup_menu_dialog);
				popupMenu.show();
				popupMenu
						.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								switch (item.getItemId()) {
									case R.id.editPopup_menu_id:
										AlarmAdapter.this.calendar = Calendar.getInstance();
										// The picker opens at the current time in 24-hour mode.
										AlarmAdapter.this.hour = AlarmAdapter.this.calendar.get(Calendar.HOUR_OF_DAY);
										AlarmAdapter.this.minute = AlarmAdapter.this.calendar.get(Calendar.MINUTE);
										TimePickerDialog dialog = new TimePickerDialog(
												AlarmAdapter.this.context,
												new TimePickerDialog.OnTimeSetListener() {
													public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
														AlarmAdapter.this.hour = hourOfDay;
														AlarmAdapter.this.minute = minute;
														// Hours 12 to 23 lose 12 and get " p.m.", and hour
														// 0 reads 12. For example, 14:05 becomes hour 2 and
														// then "02:05 p.m.", noon becomes "12:xx p.m.", and
														// 00:30 becomes "12:30 a.m.".
														if (AlarmAdapter.this.hour >= 12) {
															AlarmAdapter.this.hour = (AlarmAdapter.this.hour - 12);
															AlarmAdapter.this.amPmSuffix = " p.m.";
														} else {
															AlarmAdapter.this.amPmSuffix = " a.m.";
														}
														if (AlarmAdapter.this.hour == 0) {
															AlarmAdapter.this.hour = 12;
														}
														String tempTime = "";
														// The four branches zero-pad hour and minute
														// separately to two digits. For example, hour 10 and
														// minute 7 give "10:07".
														if ((AlarmAdapter.this.hour >= 10) && (AlarmAdapter.this.minute >= 10)) {
															tempTime = AlarmAdapter.this.hour + ":" + AlarmAdapter.this.minute + AlarmAdapter.this.amPmSuffix;
														} else if ((AlarmAdapter.this.hour < 10) && (AlarmAdapter.this.minute >= 10)) {
															tempTime = "0" + AlarmAdapter.this.hour + ":" + AlarmAdapter.this.minute + AlarmAdapter.this.amPmSuffix;
														} else if ((AlarmAdapter.this.hour >= 10) && (AlarmAdapter.this.minute < 10)) {
															tempTime = AlarmAdapter.this.hour + ":0" + AlarmAdapter.this.minute + AlarmAdapter.this.amPmSuffix;
														} else {
															tempTime = "0" + AlarmAdapter.this.hour + ":0" + AlarmAdapter.this.minute + AlarmAdapter.this.amPmSuffix;
														}
														Alarm temp = new Alarm(1, tempTime);

														AlarmAdapter.this.database.open();
														// The edited entry is replaced in place, so its list
														// index and captured position stay the same.
														AlarmAdapter.this.alarms.set(position, temp);
														AlarmAdapter.this.database.deleteAll();
														// drop an entry equal to the one right before it
														for (int i = 0; i < AlarmAdapter.this.alarms.size() - 1; i++) {
															// Compares with Alarm.equals and removes only
															// neighbours. i steps back after a removal, so
															// the run [A,A,A] ends as [A].
															if (AlarmAdapter.this.alarms.get(i).equals(AlarmAdapter.this.alarms.get(i + 1))) {
																AlarmAdapter.this.alarms.remove(i + 1);
																i--;
															}
														}
														Iterator<Alarm> iterator = AlarmAdapter.this.alarms.iterator();
														while (iterator.hasNext()) {
															Alarm alarm = iterator.next();
															AlarmAdapter.this.database.insert(alarm);
														}
														// Rebinding matters here because duplicate removal
														// may have shifted later rows.
														AlarmAdapter.this.notifyDataSetChanged();
														AlarmAdapter.this.database.close();
														// Scheduling uses the formatted string, so
														// TimeInputHandler must accept the "hh:mm a.m." form
														// produced above. It schedules under lastAlarmIndex:
														// this row's position.
														MainActivity.lastAlarmIndex = position;
														AlarmAdapter.this.scheduleAlarm(tempTime);
													}
												}, AlarmAdapter.this.hour,
												AlarmAdapter.this.minute, true);
										dialog.setTitle(AlarmAdapter.this.context.getString(R.string.selectTime));
										dialog.show();
										break;
									case R.id.deletePopup_menu_id:
										// Builds a PendingIntent for AlarmReceiver with request
										// code position and flags 0. Both it and any AlarmManager
										// alarm using it are then cancelled.
										PendingIntent alarmIntent = PendingIntent
												.getBroadcast(AlarmAdapter.this.context, position, new Intent(AlarmAdapter.this.context, AlarmReceiver.class), 0);
										alarmIntent.cancel();
										((AlarmManager) AlarmAdapter.this.context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent);
										AlarmAdapter.this.database.open();
										// Removing the entry shifts every later row down one index
										// before the rewrite.
										AlarmAdapter.this.alarms.remove(position);
										AlarmAdapter.this.database.deleteAll();
										Iterator<Alarm> iterator = AlarmAdapter.this.alarms.iterator();
										while (iterator.hasNext()) {
											Alarm alarm = iterator.next();
											AlarmAdapter.this.database.insert(alarm);
										}
										AlarmAdapter.this.notifyDataSetChanged();
										AlarmAdapter.this.database.close();
										AlarmAdapter.this.updateNotificationService();
										Intent notificationIntent = new Intent(AlarmAdapter.this.context, NotificationService1.class);
										AlarmAdapter.this.context.stopService(notificationIntent);
										Intent i = new Intent(AlarmAdapter.this.context, MainActivity.class);
										AlarmAdapter.this.context.startActivity(i);
										((MainActivity) AlarmAdapter.this.context).finishAffinity();
								}

								// Returns true for any item, so the popup consumes every click,
								// including ids not handled above.
								return true;
							}
						});
			}
		});
		holder.itemView
				.setOnLongClickListener(new View.OnLongClickListener() {
					public boolean onLongClick(View v) {
						Toast.makeText(
								AlarmAdapter.this.context,
								AlarmAdapter.this.alarms
										.get(position).getTime().toString(),
								Toast.LENGTH_SHORT).show();
						return true;
					}
				});
	}

	/**
	 * An empty string does nothing. Otherwise parseInput does the scheduling, the notification
	 * service starts, and a long toast shows set_alarm followed by the time.
	 */
	public void scheduleAlarm(String time) {
		if (!time.equals("")) {
			TimeInputHandler handler = new TimeInputHandler(
					AlarmAdapter.this.context);
			handler.parseInput(time);
			Intent notificationIntent = new Intent(AlarmAdapter.this.context, NotificationService1.class);
			AlarmAdapter.this.context.startService(notificationIntent);
			Toast.makeText(AlarmAdapter.this.context,
					AlarmAdapter.this.context.getString(R.string.set_alarm)
							+ time, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {

		return true;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public AlarmAdapter.AlarmViewHolder createAlarmViewHolder(ViewGroup parent,
																   int viewType) {
		// attachToRoot is false because RecyclerView attaches the row itself.
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_item, parent, false);
		AlarmAdapter.AlarmViewHolder holder = new AlarmAdapter.AlarmViewHolder(v);

		return holder;
	}

	/**
	 * Caches the row views and applies the theme once at creation. choosedItem 0, 1 and 2 give
	 * white text with ic_alarm. Any other value gives black text with ic_action_access_alarm.
	 */
	public class AlarmViewHolder extends RecyclerView.ViewHolder {
		TextView timeText;
		Switch alarmSwitch;
		ImageView drawerImage;
		ImageView alarmImage;

		public AlarmViewHolder(View itemView) {
			super(itemView);
			this.timeText = ((TextView) itemView
					.findViewById(R.id.textView_listItem_id));
			this.alarmSwitch = ((Switch) itemView
					.findViewById(R.id.switch_listItem_id));
			this.drawerImage = ((ImageView) itemView
					.findViewById(R.id.listItemdrawerImage_id));

			this.alarmImage = ((ImageView) itemView
					.findViewById(R.id.listItemAlarmImage_id));
			int sdk = Build.VERSION.SDK_INT;

			if (AlarmAdapter.choosedItem == 0) {
				this.timeText.setTextColor(Color.WHITE);

				// setBackground exists only from API 16, so older devices use
				// setBackgroundDrawable.
				if (sdk < 16) {
					this.alarmImage.setBackgroundDrawable(AlarmAdapter.this.context
							.getResources().getDrawable(R.drawable.ic_alarm));
				} else {
					this.alarmImage.setBackground(ContextCompat.getDrawable(AlarmAdapter.this.context, R.drawable.ic_alarm));
				}
			} else if (AlarmAdapter.choosedItem == 1) {
				this.timeText.setTextColor(Color.WHITE);

				if (sdk < 16) {
					this.alarmImage.setBackgroundDrawable(AlarmAdapter.this.context
							.getResources().getDrawable(R.drawable.ic_alarm));
				} else {
					this.alarmImage.setBackground(ContextCompat.getDrawable(AlarmAdapter.this.context, R.drawable.ic_alarm));
				}
			} else if (AlarmAdapter.choosedItem == 2) {
				this.timeText.setTextColor(Color.WHITE);

				if (sdk < 16) {
					this.alarmImage.setBackgroundDrawable(AlarmAdapter.this.context
							.getResources().getDrawable(R.drawable.ic_alarm));
				} else {
					this.alarmImage.setBackground(ContextCompat.getDrawable(AlarmAdapter.this.context, R.drawable.ic_alarm));
				}
			} else {
				this.timeText.setTextColor(Color.BLACK);

				if (sdk < 16) {
					this.alarmImage.setBackgroundDrawable(AlarmAdapter.this.context
							.getResources().getDrawable(R.drawable.ic_action_access_alarm));
				} else {
					this.alarmImage.setBackground(ContextCompat.getDrawable(AlarmAdapter.this.context, R.drawable.ic_action_access_alarm));
				}
			}
		}
	}
}
