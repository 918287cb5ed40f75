package net.synero.jhpda.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.R;
import net.synero.jhpda.activity.MenuActivity_;
import net.synero.jhpda.activity.menu.SyMenuFragment;

import java.util.ArrayList;
import java.util.List;

/** What the home tab tests share: the home tab of the menu, and its grid read row by row. */
final class HomeTests {

	/** The adapter's row types: group title, typhoon card, module cell, 3-day card, weather card. */
	static final int GROUP = 1, TYPHOON = 2, CELL = 3, THREE_DAYS = 4, WEATHER = 5;

	private HomeTests() {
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
			if (AppTests.texts(row, "").equals(text)) {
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

	static List<String> texts(RecyclerView grid) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
			texts.add(AppTests.texts(row(grid, i), ""));
		}
		return texts;
	}
}
