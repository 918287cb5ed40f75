/*
 * Opens the sub-menu of module menus_more from its node, checks its title and the two children it
 * lists, and taps the second to see it open as a web screen.
 */
package net.synero.jhpda.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.R;
import net.synero.jhpda.main.menu.SonMenuActivity_;
import net.synero.jhpda.web.WebActivity_;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static net.synero.jhpda.AppTests.moduleIntent;
import static net.synero.jhpda.AppTests.start;
import static net.synero.jhpda.AppTests.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J11: the sub-menu of module menus_more: its shown children, and a tap opening one. */
@RunWith(RobolectricTestRunner.class)
public class SonMenuTest {

	@Test
	public void shownChildrenListedAndTapOpensTheChild() throws Exception {
		Intent intent = moduleIntent(AppTests.node("menus_more"));
		// moduleIntent gives this node ismain 1, while the child opened from the sub-menu carries
		// 2, one level deeper.
		assertEquals(1, intent.getIntExtra("ismain", 0));
		SonMenuActivity_ menu = start(intent, SonMenuActivity_.class);
		assertEquals("更多", text(menu, R.id.tvTitle));

		ListView list = menu.findViewById(R.id.lvSonMenu);
		// Only the children the node shows reach the adapter, so two rows are expected, in node
		// order.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("法律法规", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
		assertEquals("常用资料", ((TextView) list.getChildAt(1).findViewById(R.id.text)).getText().toString());

		// Clicking position 1 opens the second child, web_doc, in WebActivity.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent child = shadowOf(menu).getNextStartedActivity();
		assertEquals(WebActivity_.class.getName(), child.getComponent().getClassName());
		assertEquals("web_doc", new JSONObject(child.getStringExtra("app")).getString("APPCODE"));
		assertEquals(2, child.getIntExtra("ismain", 0));
	}
}
