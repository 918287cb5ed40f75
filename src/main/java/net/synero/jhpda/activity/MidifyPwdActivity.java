/*
 * Collects the old password, the new password and its confirmation in a dialog-sized window,
 * checks them, and submits the change on a background task. onBeforeInit reads "MODUEL" and
 * "ACCOUNT" from the intent. The click handler runs the empty-field checks and then the match
 * check, stopping at the first failure. getGrants then hides the keyboard and starts AsyncData,
 * which fills a URL template from preferences and calls NetWorkDataParser.MidifyPWDData. On
 * "success" it opens the login screen and finishes this activity.
 */
package net.synero.jhpda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

import net.synero.exview.widget.CustomProgressDialog;
import net.synero.jhpda.R;
import net.synero.jhpda.common.BaseActivity;
import net.synero.jhpda.common.NetWorkDataParser;
import net.synero.jhpda.config.AppSharedPreferences_;

@EActivity(R.layout.midify_pwd_layout)
public class MidifyPwdActivity extends BaseActivity {
	@Pref
	AppSharedPreferences_ appPrefData;

	@ViewById(R.id.edt_password)
	EditText mEdt_old_pwd;
	@ViewById(R.id.edt_new_password)
	EditText mEdt_new_pwd;
	@ViewById(R.id.edt_new_again_password)
	EditText mEdt_new_again_pwd;
	@ViewById(R.id.btn_midify)
	Button mBtn_midify;
	
	public String mModuel = "";
	public String mAccount = "";

	@Override
	protected void onBeforeInit() {
		setNoTitle(true);
		mModuel = getIntent().getStringExtra("MODUEL");
		// The account becomes the @uname@ value in the request.
		mAccount = getIntent().getStringExtra("ACCOUNT");
	}

	@AfterViews
	public void afterView() {
		 // Width matches the parent while height wraps the content, and the window is centred, so
		 // the screen appears as a dialog.
		 getWindow().setLayout(LayoutParams.MATCH_PARENT,
				 LayoutParams.WRAP_CONTENT);
		 getWindow().setGravity(Gravity.CENTER);
	}

	@Click(R.id.btn_midify)
	protected void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_midify:
			// The checks short-circuit, so only the first empty field is reported and focused.
			if (check(mEdt_old_pwd) && check(mEdt_new_pwd)
					&& check(mEdt_new_again_pwd)) {
				if (checkpwd(mEdt_new_pwd, mEdt_new_again_pwd)) {
					getGrants(mAccount, mEdt_old_pwd
							.getText().toString(), mEdt_new_pwd.getText()
							.toString());
				}
			}
			break;
		}
	}

	private boolean check(EditText edt) {
		String text = edt.getText().toString();
		// Whitespace-only input counts as empty, and the message starts with the field's hint.
		if (text == null || text.trim().length() == 0) {
			showMsgDialog(edt.getHint() + "还未填写!");
			edt.requestFocus();
			return false;
		}
		return true;
	}

	private boolean checkpwd(EditText edtNew, EditText edtNewTwo) {
		String mpwd = edtNew.getText().toString();
		String mpwdtwo = edtNewTwo.getText().toString();
		// The comparison is exact with no trimming, so " abc" and "abc" do not match.
		if (!mpwd.equals(mpwdtwo)) {
			showMsgDialog("新密码与确认密码不一致!");
			edtNewTwo.requestFocus();
			return false;
		}
		return true;
	}

	private void getGrants(String username, String pwdold, String pwdnew) {

		// 隐藏软键盘
		if (getCurrentFocus() != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		new AsyncData().execute(username, pwdold, pwdnew);

	}

	class AsyncData extends AsyncTask< String, Void, String[]> {
		CustomProgressDialog dialog;

		/**
		 * 密码
		 */
		String mPwd = "";

		@Override
		public String[] doInBackground(String... arg0) {
			// The template comes from the midifypwd_url preference and is "" when unset.
			String url =appPrefData.midifypwd_url().getOr("");
			// Each value is URL-encoded as UTF-8 before substitution, so "a b&c" becomes "a+b%26c"
			// and cannot break the query string.
			url = url.replace("@uname@", encodeParam(arg0[0]))
					.replace("@pwd@", encodeParam(arg0[1]))
					.replace("@npwd@", encodeParam(arg0[2]));
			return NetWorkDataParser.MidifyPWDData(
					MidifyPwdActivity.this, url);
		}

		private String encodeParam(String value) {
			try {
				return URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a required charset on every Java platform; this branch only satisfies
				// the checked exception.
				throw new IllegalStateException(e);
			}
		}

		@Override
		public void onPostExecute(String[] results) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// results[0] is the status and results[1] the message, which is shown on both
			// outcomes.
			if (results[0].equals("success")) {
				showMsgDialog(results[1]);
				Intent it = new Intent(MidifyPwdActivity.this,
						LoginActivity_.class);
				it.putExtra("MODUEL", "");
				startActivity(it);
				MidifyPwdActivity.this.finish();
			} else {
				showMsgDialog(results[1]);
			}
		}

		@Override
		public void onPreExecute() {
			// The dialog is created on the main thread and cannot be cancelled, so the user waits
			// for the result.
			dialog = new CustomProgressDialog(MidifyPwdActivity.this);
			dialog.setTitle(R.string.waiting);
			dialog.setMessage(getResources().getString(R.string.logining_config));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		public void onProgressUpdate(Void... arg0) {

		}
	}

}
