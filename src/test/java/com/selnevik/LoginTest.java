package com.selnevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meltazo.host.Phone;
import com.meltazo.ip116plus.R;
import com.selnevik.activity.LoginActivity;
import com.selnevik.activity.MainActivity;
import com.selnevik.activity.SignUpEmailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign up, sign in (remembered: the next start signs in by itself), the sign-in errors, password reset, lost mobile. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends CloudTestBase {

	@Test
	public void signUpThenSignInRemembered() {
		Phone.tap(openLogin().findViewById(R.id.loginSignup));
		SignUpEmailActivity signUp = (SignUpEmailActivity) Phone.top();
		fill(signUp, EMAIL, "pw2");
		until(() -> app().getString(R.string.selscreens_toast_email_registered).equals(toast()));
		fill(signUp, "bob@example.com", "pw2");
		LoginActivity login = until(LoginActivity.class);
		assertEquals("bob@example.com", text(login, R.id.loginEditEmail));
		type(login, R.id.loginEditPass, "pw2");
		click(login, R.id.loginSaveCheckbox);
		click(login, R.id.loginBtnLogin);
		until(MainActivity.class);
		quit();
		openLogin();
		until(MainActivity.class);
		assertTrue(SystemUtility.isLogin);
	}

	private void fill(SignUpEmailActivity screen, String email, String password) {
		type(screen, R.id.signup_email_et, email);
		type(screen, R.id.signup_pwd_et, password);
		type(screen, R.id.signup_pwd2_et, password);
		click(screen, R.id.signup_ok_btn);
	}

	@Test
	public void signInErrors() {
		LoginActivity login = openLogin();
		signInAs(login, EMAIL, "wrong", R.string.selnevik_toast_wrong_email_pwd);
		signInAs(login, "nobody@example.com", PASSWORD, R.string.selnevik_toast_invalid_email);
		signInAs(login, "ann.example.com", PASSWORD, R.string.selnevik_toast_wrong_email);
		assertTrue(Phone.top() == login && !SystemUtility.isLogin);
	}

	private void signInAs(LoginActivity login, String email, String password, int message) {
		type(login, R.id.loginEditEmail, email);
		type(login, R.id.loginEditPass, password);
		click(login, R.id.loginBtnLogin);
		until(() -> app().getString(message).equals(toast()));
	}

	@Test
	public void lostMobileResetsThePassword() {
		LoginActivity login = openLogin();
		click(login, R.id.loginLost_Mobile);
		assertTrue(Phone.texts(login).contains(app().getString(R.string.selscreens_lost_mobile_tips)));
		click(login, R.id.lost_mobile_reset_btn);
		SignUpEmailActivity reset = (SignUpEmailActivity) Phone.top();
		assertEquals(app().getString(R.string.selscreens_reset_pwd), text(reset, R.id.signup_title_tv));
		fill(reset, EMAIL, "new secret");
		login = until(LoginActivity.class);
		type(login, R.id.loginEditPass, "new secret");
		click(login, R.id.loginBtnLogin);
		until(MainActivity.class);
	}
}
