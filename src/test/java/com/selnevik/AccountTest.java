package com.selnevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.meltazo.host.Phone;
import com.meltazo.ip116plus.R;
import com.selnevik.activity.LoginActivity;
import com.selnevik.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The account screen and deleting the account; About: version, feedback, user guide download, rate us. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends CloudTestBase {

	@Test
	public void accountScreenDeletesTheAccount() {
		MainActivity main = signIn();
		click(main, R.id.ip116s_title_left_imgb);
		click(main, R.id.ip116roundImageView);
		assertEquals("Ann", text(main, R.id.edite_account_nickname_tv));
		assertEquals(EMAIL, text(main, R.id.edite_account_email_tv));
		click(main, R.id.edite_account_delete_btn);
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.delete).performClick();
		LoginActivity login = until(LoginActivity.class);
		type(login, R.id.loginEditEmail, EMAIL);
		type(login, R.id.loginEditPass, PASSWORD);
		click(login, R.id.loginBtnLogin);
		until(() -> app().getString(R.string.selnevik_toast_invalid_email).equals(toast()));
	}

	@Test
	public void aboutFeedbackUserGuideAndRateUs() throws Exception {
		String guide = "http://www.vendor.example/download/IP116%20Plus-UM-EN-V1.0.pdf";
		cloud.putPage(guide, "%PDF-1.4 IP116 Plus user manual".getBytes("UTF-8"));
		MainActivity main = signIn();
		click(main, R.id.ip116s_title_left_imgb);
		click(main, R.id.ip116_others_Rbtn);

		click(main, R.id.other_about_rlt);
		assertEquals("V" + app().getString(R.string.app_version), text(main, R.id.p70_about_version_tv));
		Phone.back();

		click(main, R.id.other_feedback_rlt);
		type(main, R.id.et_feedback_input, "Night view is too dark");
		click(main, R.id.btn_send);
		until(() -> Phone.dialogTexts().contains(app().getString(R.string.feedback_succ)));
		JSONObject sent = new JSONObject(cloud.feedback().get(0));
		assertEquals(EMAIL + " Night view is too dark", sent.getString("userEmail") + " " + sent.getString("msg"));
		ShadowDialog.getLatestDialog().findViewById(R.id.selnevik_tips_btn).performClick();
		Phone.back();

		click(main, R.id.other_userGuide_rlt);
		until(() -> !Phone.others().isEmpty());
		Intent view = Phone.others().get(0);
		assertEquals("application/pdf", view.getType());
		File pdf = new File(Environment.getExternalStorageDirectory(), "B11/help_ip116plus.pdf");
		assertEquals(pdf.getAbsolutePath(), view.getData().getPath());
		assertEquals("%PDF-1.4 IP116 Plus user manual", new String(Files.readAllBytes(pdf.toPath()), "UTF-8"));
		Phone.comeBack();

		click(main, R.id.rateus_rlt);
		assertEquals("http://www.brand.example",
				shadowOf((WebView) main.findViewById(R.id.webview_frag)).getLastLoadedUrl());
	}
}
