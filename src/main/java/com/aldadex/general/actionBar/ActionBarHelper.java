package com.aldadex.general.actionBar;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.global.Global;
import com.aldadex.general.image.DrawableHelper;

/**
 * Colours the action bar, its icons and its search field from the project settings. The home
 * screen uses the home navigation bar colours, every other screen the navigation bar colours.
 */
public class ActionBarHelper {

	private static boolean isHome(Activity act) {
		return act.getClass().getName().contains("ConferenceHomeActivity");
	}

	private static int getBackColor(Activity act) {
		SettingsList sl = ((Global) act.getApplicationContext()).getSL();
		return isHome(act) ? sl.colorHomeNavigationBarBack : sl.colorNavigationBarBack;
	}

	private static int getFrontColor(Activity act) {
		SettingsList sl = ((Global) act.getApplicationContext()).getSL();
		return isHome(act) ? sl.colorHomeNavigationBarFront : sl.colorNavigationBarFront;
	}

	public static void setup(ActionBar actionBar, Activity act) {
		actionBar.setBackgroundDrawable(new ColorDrawable(getBackColor(act)));
		actionBar.setHomeAsUpIndicator(DrawableHelper.colorDrawable(R.drawable.abc_ic_ab_back_material, getFrontColor(act)));
	}

	/**
	 * Tints the icons of the menu's own items (not those of sub-menus, which show in a popup).
	 */
	public static void setImageFilter(Menu menu, Activity act) {
		int front = getFrontColor(act);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			Drawable icon = item.getIcon();
			if (icon != null) {
				item.setIcon(DrawableHelper.colorDrawable(icon, front));
			}
		}
	}

	public static void setImageFilterToSearchView(SearchView searchView, Activity act) {
		int front = getFrontColor(act);
		TextView text = (TextView) searchView.findViewById(R.id.search_src_text);
		if (text != null) {
			text.setTextColor(front);
			// the hint in the same colour, at 60 % opacity
			text.setHintTextColor((front & 0x00FFFFFF) | 0x99000000);
		}
		int[] icons = {R.id.search_mag_icon, R.id.search_button, R.id.search_close_btn, R.id.search_voice_btn, R.id.search_go_btn};
		for (int id : icons) {
			ImageView icon = (ImageView) searchView.findViewById(id);
			if (icon != null) {
				icon.setColorFilter(front, PorterDuff.Mode.SRC_ATOP);
			}
		}
	}

	/**
	 * Tints the share button of a ShareActionProvider. Its view is built when the menu is laid
	 * out, so this runs once the window has been laid out.
	 */
	public static void setShareIconColor(final Activity act) {
		final int front = getFrontColor(act);
		act.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				View button = act.findViewById(R.id.expand_activities_button);
				if (button != null) {
					ImageView image = (ImageView) button.findViewById(R.id.image);
					if (image != null) {
						image.setColorFilter(front, PorterDuff.Mode.SRC_ATOP);
					}
				}
			}
		});
	}
}
