package com.meltazo.g5w;

import static com.meltazo.g5w.Screens.openHost;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.meltazo.host.Phone;
import com.selnevik.CloudTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The alarm panel's info button opens the camera type screen, whose tiles open the two camera apps and whose back returns. */
@RunWith(RobolectricTestRunner.class)
public class CameraTypeTest extends CloudTestBase {

	private Activity types() {
		Phone.tap(openHost().findViewById(R.id.info1));
		Activity types = Phone.top();
		assertEquals(IP116TypeActivity.class, types.getClass());
		return types;
	}

	@Test
	public void tilesOpenTheCameraAppsAndBackReturnsToThePanel() {
		Phone.tap(types().findViewById(R.id.ip116_rlt));
		assertEquals(com.meltazo.ip116.activity.MainActivity.class, Phone.top().getClass());

		Phone.tap(types().findViewById(R.id.ip116plus_rlt));
		assertEquals(com.selnevik.activity.LoginActivity.class, Phone.top().getClass());

		Phone.tap(types().findViewById(R.id.ip116back));
		assertEquals(ArmDisArmLayout.class, Phone.top().getClass());
	}

	@Test
	public void signedInTheCloudTileOpensTheCloudAppsMainScreen() {
		signIn();
		Phone.tap(types().findViewById(R.id.ip116plus_rlt));
		assertEquals(com.selnevik.activity.MainActivity.class, step().getClass());
	}
}
