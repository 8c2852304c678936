package com.selnevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.meltazo.host.Phone;
import com.meltazo.ip116plus.R;
import com.selnevik.activity.LoginActivity;
import com.selnevik.activity.MainActivity;
import com.selnevik.ip116s.fragment.IP116sAlbumFragment;
import com.selnevik.ip116s.fragment.IP116sAlbumListFragment;
import com.selnevik.ip116s.fragment.IP116sNotificationFragment;
import com.selnevik.ip116s.fragment.IP116sNotificationListFragment;
import com.selnevik.ip116s.fragment.IP116sPlayBackFragment;
import com.selnevik.ip116s.fragment.IP116sPlayBackListFragment;
import com.selnevik.ip116s.fragment.IP116sRealtimeViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

/** After sign-in MainActivity opens on the live view; the drawer menu switches screens; sign out. */
@RunWith(RobolectricTestRunner.class)
public class MainTest extends CloudTestBase {

	@Test
	public void menuSwitchesScreensAndSignsOut() {
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
		cloud.setPhoto(EMAIL, photo.toByteArray());
		MainActivity main = signIn();
		ImageView head = (ImageView) main.findViewById(R.id.ip116roundImageView);
		until(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 40);
		assertTrue(content(main) instanceof IP116sRealtimeViewFragment);
		assertTrue(Phone.texts(main).contains(app().getString(R.string.ip116_name)));
		menu(main, R.id.ip116_myalbums_Rbtn);
		assertTrue(content(main) instanceof IP116sAlbumFragment);
		menu(main, R.id.ip116_record_Rbtn);
		assertTrue(content(main) instanceof IP116sPlayBackFragment);
		menu(main, R.id.ip116_history_Rbtn);
		assertTrue(content(main) instanceof IP116sNotificationFragment);
		menu(main, R.id.ip116_realtimeview_Rbtn);
		assertTrue(content(main) instanceof IP116sRealtimeViewFragment);
		menu(main, R.id.ip116_signout_Rbtn);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		LoginActivity login = until(LoginActivity.class);
		assertEquals("", text(login, R.id.loginEditPass));
		assertFalse(SystemUtility.isLogin);
	}

	@Test
	public void severalCamerasGetPickers() {
		cloud.addDevice(EMAIL, "c1300000000000a2");
		MainActivity main = signIn();
		menu(main, R.id.ip116_myalbums_Rbtn);
		assertTrue(content(main) instanceof IP116sAlbumListFragment);
		assertEquals(2, Collections.frequency(Phone.texts(main), app().getString(R.string.ip116_name)));
		menu(main, R.id.ip116_record_Rbtn);
		assertTrue(content(main) instanceof IP116sPlayBackListFragment);
		menu(main, R.id.ip116_history_Rbtn);
		assertTrue(content(main) instanceof IP116sNotificationListFragment);
		click(main, R.id.ip116s_title_left_imgb);
		Phone.tap(main.findViewById(R.id.ip116_back_Rbtn));
		assertTrue(main.isFinishing());
	}

	@Test
	public void noCameraShowsTheEmptyListDialog() {
		cloud.addAccount("cid@example.com", "pw3", "Cid");
		menu(signIn("cid@example.com", "pw3"), R.id.ip116_myalbums_Rbtn);
		assertTrue(Phone.dialogTexts().contains(app().getString(R.string.ip116_device_list_empty)));
	}

	/** Opens the drawer with the title bar's menu button and picks this item. */
	private void menu(MainActivity main, int item) {
		click(main, R.id.ip116s_title_left_imgb);
		click(main, item);
	}
}
