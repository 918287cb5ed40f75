package net.synero.jhpda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.synero.jhpda.R;
import net.synero.jhpda.common.BaseActivity;

/**
 * 闪屏页面
 */
public class StartActivity extends BaseActivity {

	@Override
	protected void onBeforeInit() {
		setNoTitle(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.start);

		// Waits 1000 ms on the main thread, then finishes the splash screen and opens the menu, so
		// Back does not return here. After Back during the wait, nothing opens.
		new Handler() {
			public void handleMessage(Message msg) {
				if (isFinishing()) {
					return;
				}
				finish();
				Intent it = new Intent(StartActivity.this, MenuActivity_.class);
				startActivity(it);
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

}
