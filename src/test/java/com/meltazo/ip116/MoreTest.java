package com.meltazo.ip116;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.meltazo.host.Phone;
import com.meltazo.ip116.activity.AboutUsActivity;
import com.meltazo.ip116.activity.AppPasscodeActivity;
import com.meltazo.ip116.activity.HelpDocumentAcitivity;
import com.meltazo.ip116.activity.MainActivity;
import com.meltazo.ip116.activity.SendEmailActivity;
import com.meltazo.ip116.screenLock.CGF;
import com.meltazo.ip116.screenLock.PassActivity;

import org.junit.Test;

import java.util.List;

/** The More screen: the app passcode, help, about, feedback and rating. */
public class MoreTest extends Ip116TestBase {

	@Test
	public void thePasscodeTurnsOnAndOff() {
		MainActivity main = open();
		menu(main, R.id.in_more);
		Activity passcode = click(main, R.id.ly_app_pass);
		assertTrue(passcode instanceof AppPasscodeActivity);
		Activity pass = click(passcode, R.id.switch_app);
		assertTrue(pass instanceof PassActivity);
		enter(pass, "1234");
		assertEquals(string(R.string.pass_again), text(pass, R.id.pass_prompt));
		assertTrue(enter(pass, "1234") instanceof MainActivity);
		assertEquals("1", CGF.getSaveData("PassONOFF"));

		Activity off = click(click(main, R.id.ly_app_pass), R.id.switch_app);
		assertTrue(off instanceof PassActivity);
		assertTrue(enter(off, "1234") instanceof MainActivity);
		assertEquals("0", CGF.getSaveData("PassONOFF"));
		Phone.home();
		assertTrue(Phone.comeBack() instanceof MainActivity);
	}

	@Test
	public void helpAboutFeedbackAndRate() {
		MainActivity main = open();
		menu(main, R.id.in_more);
		List<Intent> sent = Phone.others();

		Activity help = click(main, R.id.ly_help);
		assertTrue(help instanceof HelpDocumentAcitivity);
		assertEquals("file:///android_asset/IP116En.htm", shadowOf((WebView) help.findViewById(R.id.wv_webview)).getLastLoadedUrl());
		Phone.back();

		Activity about = click(main, R.id.ly_about);
		assertTrue(about instanceof AboutUsActivity);
		assertTrue(Phone.texts(about).contains(string(R.string.about_us_version) + "1.1.0"));
		click(about, R.id.selnevik_net);
		assertEquals("http://www.vendor.example", sent.get(sent.size() - 1).getDataString());
		Phone.comeBack();
		Phone.back();

		Activity feedback = click(main, R.id.ly_feedback);
		assertTrue(feedback instanceof SendEmailActivity);
		type(feedback, R.id.et_feedback_input, "The night view is dark");
		click(feedback, R.id.btn_send);
		Intent mail = sent.get(sent.size() - 1);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@support.example", mail.getDataString());
		assertEquals("The night view is dark", mail.getStringExtra(Intent.EXTRA_TEXT));
		Phone.comeBack();
		Phone.back();

		click(main, R.id.ly_app);
		assertEquals("https://play.google.com/store/apps/details?id=com.meltazo.ip116", sent.get(sent.size() - 1).getDataString());
	}

	private static Activity enter(Activity pass, String code) {
		type(pass, R.id.pass_code, code);
		return click(pass, R.id.pass_ok);
	}

	private static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}
}
