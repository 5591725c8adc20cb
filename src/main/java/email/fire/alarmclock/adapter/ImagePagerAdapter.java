/*
 * Pages through four background drawables to pick a theme. Tapping a page stores its index under
 * "choosedItemS", cancels MainActivity.pagerDialog and restarts MainActivity, where AlarmAdapter
 * reads the index back as choosedItem. The stored value is an index into backgrounds, so
 * reordering that array changes what each saved value selects.
 */
package email.fire.alarmclock.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import email.fire.alarmclock.R;
import email.fire.alarmclock.activities.MainActivity;

public class ImagePagerAdapter extends PagerAdapter {
	/**
	 * Index 3 is the only position that reaches AlarmAdapter's last styling branch; 0 to 2 share
	 * the first style.
	 */
	private int[] backgrounds = {R.drawable.red_2, R.drawable.dark_bg, R.drawable.blue_bg, R.drawable.white_bg};

	private Context context;
	private LayoutInflater inflater;
	public static boolean itemSelected;
	public SharedPreferences preferences;
	public SharedPreferences.Editor preferencesEditor;

	public ImagePagerAdapter(Context context) {
		this.context = context;
		preferences = this.context.getSharedPreferences(
				"choosedItemS", Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		// Defaults to 1 here, unlike AlarmAdapter's default of 0 for the same key.
		MainActivity.themeChoice = preferences.getInt("choosedItemS", 1);
	}

	@Override
	public int getCount() {
		return backgrounds.length;
	}

	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		// Set for every page built, including pages the pager prepares off-screen, so it holds the
		// last page built. The click handler sets it again to the tapped page.
		MainActivity.themeChoice = position;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View imageLayout = inflater.inflate(R.layout.pager_item, view, false);
		ImageView imageView = (ImageView) imageLayout
				.findViewById(R.id.iamgeView_id_pager_item);
		imageView.setImageResource(backgrounds[position]);
		imageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemSelected = true;
				MainActivity.themeChoice = position;
				preferencesEditor.putInt("choosedItemS",
						MainActivity.themeChoice);
				// commit writes synchronously, so the restarted activity reads the new value.
				preferencesEditor.commit();
				MainActivity.pagerDialog.cancel();
				Intent i = new Intent(context, MainActivity.class);
				context.startActivity(i);
				((MainActivity) context).finishAffinity();
			}
		});
		view.addView(imageLayout);
		return imageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The pager_item root must be a LinearLayout, or both this cast and the one in
		// isViewFromObject throw.
		container.removeView((LinearLayout) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((LinearLayout) object);
	}

}
