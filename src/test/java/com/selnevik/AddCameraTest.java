package com.selnevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.ListView;

import com.meltazo.host.Phone;
import com.meltazo.host.StandInCamera;
import com.meltazo.ip116plus.R;
import com.selnevik.activity.MainActivity;
import com.selnevik.ip116s.activity.P70ApWifiActivity;
import com.selnevik.ip116s.fragment.IP116sAPGuideFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

/** Add a camera through its hotspot (guide, Wi-Fi list, password, success or failure screen); it joins the list. */
@RunWith(RobolectricTestRunner.class)
public class AddCameraTest extends CloudTestBase {

	private StandInCamera fresh;

	@Before
	public void newCamera() {
		IP116sAPGuideFragment.pageCount = 1;
		IP116sAPGuideFragment.isSetAp = false;
		fresh = StandInCamera.add("c1300000000000b7");
		StandInCamera.addWifiAp("Home", "home pass", 80);
		StandInCamera.addWifiAp("Neighbour", "", 90);
		Phone.joinWifi("Home");
	}

	@Test
	public void addsTheCameraThroughItsHotspot() {
		MainActivity main = signIn();
		P70ApWifiActivity ap = toWifiList(main);
		setWifi(ap, "home pass");
		until(() -> fresh.isOnline());
		Phone.joinWifi("Home");
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		until(() -> app().getString(R.string.ip116_ap_wifi_success_title).equals(text(ap, R.id.ip116s_title_center_tv)));
		click(ap, R.id.star_tbtn);
		assertTrue(Phone.top() == main);
		until(() -> Collections.frequency(Phone.texts(main), app().getString(R.string.ip116_name)) == 2);
		assertEquals("Home", fresh.setting("ssid"));
	}

	@Test
	public void wrongWifiPasswordShowsTheFailureScreen() {
		P70ApWifiActivity ap = toWifiList(signIn());
		setWifi(ap, "guess");
		shadowOf(ap.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(app().getString(R.string.ip116_process_connect_trouble_shooting),
				text(ap, R.id.ip116s_title_center_tv));
		assertTrue(!fresh.isOnline() && NativeAgent.AccountManager.getAccount(fresh.gid) == null);
	}

	/** Menu "add camera", the guide's pages, the phone's Wi-Fi settings to join the camera's hotspot, its Wi-Fi list. */
	private P70ApWifiActivity toWifiList(MainActivity main) {
		click(main, R.id.ip116s_title_left_imgb);
		click(main, R.id.ip116_addcmera_Rbtn);
		P70ApWifiActivity ap = (P70ApWifiActivity) Phone.top();
		click(ap, R.id.ip116s_next_btn);
		click(ap, R.id.ip116s_next_btn2);
		click(ap, R.id.ip116s_next_btn);
		assertEquals(Settings.ACTION_SETTINGS, Phone.others().get(0).getAction());
		Phone.joinWifi(fresh.hotspot());
		Phone.comeBack();
		until(() -> ap.findViewById(R.id.ip116s_next_btn).isShown());
		click(ap, R.id.ip116s_next_btn);
		click(ap, R.id.ip116s_process_set_wifi_tv);
		ListView list = (ListView) ap.findViewById(R.id.ip116s_wifilist_lv);
		until(() -> list.isShown() && list.getCount() > 1);
		return ap;
	}

	private void setWifi(P70ApWifiActivity ap, String password) {
		ListView list = (ListView) ap.findViewById(R.id.ip116s_wifilist_lv);
		Phone.tap(list.getChildAt(1));
		assertEquals("Home", text(ap, R.id.ip116s_process_set_wifi_tv));
		type(ap, R.id.ip116s_process_set_pwd_et, password);
		click(ap, R.id.ip116s_next_btn);
	}
}
