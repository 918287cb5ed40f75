/*
 * Hosts two tab fragments in R.id.fl_content and switches between them with hide and show rather
 * than replace, so each one keeps its views and state. getInstanceByIndex creates the fragments
 * lazily and caches them in two fields, while mContent tracks the one on screen.
 * initMainPageLayout must run before any tab click, because the click listener relies on
 * mFragmentManager and mContent. For example, starting on square and tapping chat hides square and
 * adds chat; tapping square then hides chat and shows the existing square instance.
 */
package net.synero.jhpda.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import net.synero.jhpda.R;
import net.synero.jhpda.activity.menu.SyMenuFragment;
import net.synero.jhpda.activity.menu.SyMenuFragment_;
import net.synero.jhpda.activity.menu.SzMenuFragment;
import net.synero.jhpda.activity.menu.SzMenuFragment_;
import net.synero.jhpda.common.BaseActivity;
import net.synero.jhpda.common.BaseFragment;

@EActivity(R.layout.menu_layout)
public class MenuActivity extends BaseActivity {

	@ViewById(R.id.tab_square)
	RadioButton mTabSquare;

	@ViewById(R.id.tab_chat)
	RadioButton mTabChat;

	@ViewById(R.id.tab_menu)
	RadioGroup mTabMenu;

	private FragmentManager mFragmentManager;

	private SyMenuFragment squareFragment = null;

	private SzMenuFragment chatFragment = null;
	private Fragment mContent = null;

	private View.OnClickListener mClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// The clicked view's id picks the fragment; only the two tab ids yield one.
			Fragment fragment = getInstanceByIndex(id);

			// to change fragment
			switchContent(mContent, fragment);
			// The other tab is reset by hand, clearing its checked, pressed and selected states.
			switch (id) {
			case R.id.tab_square:
				mTabChat.setChecked(false);
				mTabChat.setPressed(false);
				mTabChat.setSelected(false);
				break;
			case R.id.tab_chat:
				mTabSquare.setChecked(false);
				mTabSquare.setPressed(false);
				mTabSquare.setSelected(false);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onBeforeInit() {
		setNoTitle(true);
	}

	@AfterViews
	public void afterView() {
		initMainPageLayout();

	}

	private void initMainPageLayout() {
		mFragmentManager = getSupportFragmentManager();
		// After a recreation the fragment manager has restored the tabs' fragments, shown or
		// hidden: they are kept, and the shown one is the content.
		for (Fragment restored : mFragmentManager.getFragments()) {
			if (restored instanceof SyMenuFragment) {
				squareFragment = (SyMenuFragment) restored;
			} else if (restored instanceof SzMenuFragment) {
				chatFragment = (SzMenuFragment) restored;
			}
		}
		// Otherwise the square tab is the initial content and the only fragment added at startup.
		mContent = chatFragment != null && !chatFragment.isHidden() ? chatFragment
				: getInstanceByIndex(R.id.tab_square);
		// The isAdded check keeps a restored fragment from being added a second time.
		if (!mContent.isAdded()) {
			mFragmentManager.beginTransaction().add(R.id.fl_content, mContent)
					.commit();
		}
		mTabChat.setOnClickListener(mClick);
		mTabSquare.setOnClickListener(mClick);

	}

	/**
	 * The index is a view id, not a position; any other id returns null.
	 */
	public Fragment getInstanceByIndex(int index) {
		BaseFragment fragment = null;
		switch (index) {
		case R.id.tab_square:
			if (squareFragment == null) {
				squareFragment = new SyMenuFragment_();
			}
			fragment = squareFragment;
			break;
		case R.id.tab_chat:
			if (chatFragment == null) {
				chatFragment = new SzMenuFragment_();
			}
			fragment = chatFragment;
			break;

		default:
			break;
		}
		return fragment;
	}

	public void switchContent(Fragment from, Fragment to) {
		// Tapping the tab already shown changes nothing.
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = mFragmentManager
					.beginTransaction();
			transaction.setCustomAnimations(android.R.anim.fade_in,
					android.R.anim.fade_out);
			// On its first visit a fragment is added; on later visits the hidden instance is shown
			// again.
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.fl_content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}
}
