package com.selnevik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.meltazo.ip116plus.R;
import com.selnevik.custom.wheelview.widget.WheelView;
import com.selnevik.ip116s.IP116sTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends IP116sTestBase {

	private static final String FRIEND = "bob@example.com";

	@Before
	public void friend() {
		cloud.addAccount(FRIEND, "secret2", "Bob");
		NativeAgent.SHARE_USER = "";
		NativeAgent.getSareList().clear();
		NativeAgent.getForSareUserList().clear();
	}

	/** Opens the share list; returns it once the cloud's list is in. */
	private View shares(int users) {
		live();
		View shares = menu(R.id.ip116_sharecamera_Rbtn);
		ListView list = (ListView) shares.findViewById(R.id.user_share_lv);
		until(() -> list.getCount() == users && shares.findViewById(R.id.aw1_share_pbar).getVisibility() == View.GONE);
		return shares;
	}

	/** Opens the friend on this row of the share list. */
	private View friend(View shares, int row) {
		ListView list = (ListView) shares.findViewById(R.id.user_share_lv);
		list.performItemClick(list.getChildAt(row), row, row);
		step();
		return screen().getView();
	}

	@Test
	public void theShareListShowsTheFriendWhoseAliasCanBeChanged() {
		cloud.share(GID, FRIEND, SystemUtility.AM_AUTH_ADVANCE, "", "", "");
		View shares = shares(1);
		assertEquals(FRIEND, text(shares, R.id.user_email));
		View friend = friend(shares, 0);
		((EditText) friend.findViewById(R.id.user_name)).setText("Bobby");
		back();
		until(() -> "Bobby".equals(cloud.hold(FRIEND, GID)[5]));
	}

	@Test
	public void aFriendGetsReadOnlyAccessOnWeekDaysAndHours() {
		shares(0);
		click(main, R.id.ip116s_title_right_imgb);
		View add = screen().getView();
		((EditText) add.findViewById(R.id.add_account_et)).setText(FRIEND);
		((EditText) add.findViewById(R.id.add_account_name_et)).setText("Bob");
		View access = open(R.id.access_itme_set);
		click(access, R.id.share_read_only_rl);
		click(access, R.id.week_time_star);
		((WheelView) popup().findViewById(R.id.share_ac_set_week_wheel_hour)).setCurrentItem(9);
		click(popup(), R.id.share_ac_set_week_wheel_ok);
		click(access, R.id.week_time_end);
		((WheelView) popup().findViewById(R.id.share_ac_set_week_wheel_hour)).setCurrentItem(18);
		((WheelView) popup().findViewById(R.id.share_ac_set_week_wheel_minute)).setCurrentItem(0);
		click(popup(), R.id.share_ac_set_week_wheel_ok);
		click(access, R.id.checkbox_mon);
		click(access, R.id.checkbox_wed);
		click(main, R.id.ip116s_title_right_imgb);
		click(main, R.id.ip116s_title_right_imgb);
		until(() -> cloud.hold(FRIEND, GID) != null && "Bob".equals(cloud.hold(FRIEND, GID)[5]));
		assertArrayEquals(new String[] { SystemUtility.AM_AUTH_GENERAL, "", "0900-1800", "13", "", "Bob" },
				cloud.hold(FRIEND, GID));
		assertEquals(main.getString(R.string.selnevik_left_share_success), text(dialog(), R.id.login_wifi_others));
	}

	@Test
	public void aShareIsLimitedToADatePeriod() {
		cloud.share(GID, FRIEND, SystemUtility.AM_AUTH_ADVANCE, "", "", "");
		View friend = friend(shares(1), 0);
		click(friend, R.id.access_itme_set);
		View access = screen().getView();
		click(access, R.id.share_read_only_rl);
		click(access, R.id.share_mode_date_tv);
		click(access, R.id.date_time_end);
		WheelView year = (WheelView) popup().findViewById(R.id.playback_wheel_year);
		year.setCurrentItem(year.getCurrentItem() + 1);
		click(popup(), R.id.playback_wheel_ok);
		click(main, R.id.ip116s_title_right_imgb);
		Calendar c = Calendar.getInstance();
		String today = String.format("%tY%<tm%<td", c);
		c.add(Calendar.YEAR, 1);
		until(() -> SystemUtility.AM_AUTH_GENERAL.equals(cloud.hold(FRIEND, GID)[0]));
		assertEquals(today + "-" + String.format("%tY%<tm%<td", c), cloud.hold(FRIEND, GID)[1]);
	}

	@Test
	public void stopSharingTakesTheCameraFromTheFriend() {
		cloud.share(GID, FRIEND, SystemUtility.AM_AUTH_ADVANCE, "", "", "");
		View friend = friend(shares(1), 0);
		click(friend, R.id.access_itme_set);
		click(screen().getView(), R.id.share_stop_share_rl);
		until(() -> cloud.hold(FRIEND, GID) == null);
	}

	@Test
	public void removingTheFriendEndsAllHisShares() {
		cloud.share(GID, FRIEND, SystemUtility.AM_AUTH_GENERAL, "20240101-20991231", "", "");
		View friend = friend(shares(1), 0);
		click(friend, R.id.remove_user);
		click(dialog(), R.id.custom_dialog_ok);
		until(() -> cloud.hold(FRIEND, GID) == null);
	}

	@Test
	public void anUnknownEmailGetsAnInvitation() {
		shares(0);
		click(main, R.id.ip116s_title_right_imgb);
		View add = screen().getView();
		((EditText) add.findViewById(R.id.add_account_et)).setText("carol@example.com");
		((EditText) add.findViewById(R.id.add_account_name_et)).setText("Carol");
		open(R.id.access_itme_set);
		click(main, R.id.ip116s_title_right_imgb);
		click(main, R.id.ip116s_title_right_imgb);
		until(() -> dialog().findViewById(R.id.wifi_slow_dialog_ok_1) != null);
		String question = text(dialog(), R.id.login_wifi_others);
		assertEquals(main.getString(R.string.selnevik_left_share_friend_shareemail), question);
		click(dialog(), R.id.wifi_slow_dialog_ok_1);
		until(() -> !cloud.mails("carol@example.com").isEmpty());
		until(() -> main.getString(R.string.selnevik_left_share_friend_shareemail2).equals(text(dialog(), R.id.login_wifi_others)));
		assertNotEquals(question, text(dialog(), R.id.login_wifi_others));
		assertTrue(cloud.mails("carol@example.com").get(0).startsWith("invite: " + EMAIL));
		assertNull(cloud.hold("carol@example.com", GID));
	}
}
