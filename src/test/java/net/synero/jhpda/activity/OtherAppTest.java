/*
 * Drives module otherApp_flood through Common.gotoMenuItem from a plain host screen. One test
 * registers an installed package with a launcher activity and expects that activity to start with
 * no dialog. The other leaves the package absent and confirms the install prompt. It then waits
 * for the installer intent and checks both the finished progress dialog and the downloaded apk
 * bytes.
 */
package net.synero.jhpda.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import net.synero.jhpda.AppTests;
import net.synero.jhpda.config.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import static net.synero.jhpda.AppTests.host;
import static net.synero.jhpda.activity.LoginSteps.assertInstalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J12: module otherApp_flood starts the installed app, or downloads its apk with progress and installs it. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppTest {

	@Test
	public void installedAppIsStarted() throws Exception {
		Activity host = host();
		// Robolectric's package manager learns of the package, its activity and a MAIN/LAUNCHER
		// filter, so a launch intent for the package resolves to that activity.
		ShadowPackageManager packages = shadowOf(host.getPackageManager());
		PackageInfo flood = new PackageInfo();
		flood.packageName = "com.example.flood";
		packages.installPackage(flood);
		ComponentName main = new ComponentName("com.example.flood", "com.example.flood.MainActivity");
		packages.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);

		Common.gotoMenuItem(AppTests.node("otherApp_flood"), host);
		assertEquals(main, shadowOf(host).getNextStartedActivity().getComponent());
		// Exactly one activity is started, and no install prompt appears.
		assertNull(shadowOf(host).getNextStartedActivity());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void missingAppIsDownloadedWithProgressAndInstalled() throws Exception {
		Activity host = host();
		Common.gotoMenuItem(AppTests.node("otherApp_flood"), host);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("安装软件", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download runs in the background; the wait ends once the installer intent is
		// recorded.
		AppTests.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
		// The latest dialog is still the progress dialog after its dismissal, which lets its final
		// state be read.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertFalse(progress.isIndeterminate());
		// Determinate progress reached 100 and the dialog was closed before the installer started.
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
		assertInstalls(shadowOf(host).getNextStartedActivity(), "flood.apk");
	}
}
