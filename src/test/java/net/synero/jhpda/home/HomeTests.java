package net.synero.jhpda.home;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.synero.jhpda.R;
import net.synero.jhpda.activity.MenuActivity_;
import net.synero.jhpda.activity.StartActivity;
import net.synero.jhpda.activity.menu.SyMenuFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the home tab tests share: the home tab opened as the launcher opens it, and its grid read row by row. */
final class HomeTests {

	/** The adapter's row types: group title, typhoon card, module cell, 3-day card, weather card. */
	static final int GROUP = 1, TYPHOON = 2, CELL = 3, THREE_DAYS = 4, WEATHER = 5;

	private HomeTests() {
	}

	/** The splash from the launcher, then the menu it starts, with the home tab in it. */
	static ActivityController<MenuActivity_> openHome() {
		Application application = RuntimeEnvironment.getApplication();
		Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		StartActivity splash = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
		shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return Robolectric.buildActivity(MenuActivity_.class, shadowOf(splash).getNextStartedActivity()).setup();
	}

	static SyMenuFragment home(MenuActivity_ menu) {
		return (SyMenuFragment) menu.getSupportFragmentManager().findFragmentById(R.id.fl_content);
	}

	static RecyclerView grid(MenuActivity_ menu) {
		return home(menu).mRecyclerView;
	}

	/** Whether the grid holds the module groups and, after them, the weather cards. */
	static boolean loaded(RecyclerView grid) {
		int count = grid.getAdapter().getItemCount();
		return count > 0 && type(grid, 0) == GROUP && type(grid, count - 1) == WEATHER;
	}

	static int type(RecyclerView grid, int position) {
		return grid.getAdapter().getItemViewType(position);
	}

	/** The row at position, as the adapter makes and binds it. */
	@SuppressWarnings("unchecked")
	static View row(RecyclerView grid, int position) {
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = grid.getAdapter();
		RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, type(grid, position));
		adapter.bindViewHolder(holder, position);
		return holder.itemView;
	}

	/** The first row whose text is text. */
	static View row(RecyclerView grid, String text) {
		for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
			View row = row(grid, i);
			if (text(row).equals(text)) {
				return row;
			}
		}
		throw new AssertionError("no row " + text + " in " + texts(grid));
	}

	/** The first row of the type, or null. */
	static View firstOfType(RecyclerView grid, int type) {
		for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
			if (type(grid, i) == type) {
				return row(grid, i);
			}
		}
		return null;
	}

	/** The texts of the row's TextViews, in order, joined. */
	static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(text(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}

	static List<String> texts(RecyclerView grid) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
			texts.add(text(row(grid, i)));
		}
		return texts;
	}
}
