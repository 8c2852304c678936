/*
 * Final screen of hotspot setup. It resets the guide's static page and Settings flag for the next
 * run, hides the back button and makes system back do nothing. When a cached device ID exists, it
 * asks NativeAgent to connect to it. Its start button finishes the host activity.
 */
package com.selnevik.ip116s.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.meltazo.ip116plus.R;
import com.selnevik.NativeAgent;
import com.selnevik.activity.MainActivity;
import com.selnevik.ip116s.activity.P70ApWifiActivity;
import com.selnevik.ip116s.activity.P70ApWifiActivity.OnBackClickListener;
import com.selnevik.utils.Log;

public class IP116sAPSuccessfullyFragment extends Fragment implements OnClickListener {

	private final static Log LOG = Log.getLog();
	private View view;
	private Button start;
	private Button cancel;
	private Button retry;
	private MainActivity main;
	private FragmentManager ftm;

	private P70ApWifiActivity apActivity;
	private NativeAgent mApp;
	private String mGid;

	@Override
	public View onCreateView(LayoutInflater inflaters, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflaters.inflate(R.layout.ip116s_frag_ap_successfully, null);
		ftm = getActivity().getSupportFragmentManager();
		// The NativeAgent singleton is fetched only on the first view creation and kept
		// afterwards.
		if (mApp == null)
			mApp = NativeAgent.getInstance();
		initTitle();
		start = (Button) view.findViewById(R.id.star_tbtn);
		start.setOnClickListener(IP116sAPSuccessfullyFragment.this);
		String deviceId = NativeAgent.getCache().getIP116DeviceId();
		// A null or empty cached ID skips the connect call.
		if(!TextUtils.isEmpty(deviceId)){
			NativeAgent.getInstance().onConnect(deviceId);
		}
		return view;
	}

	private void initTitle() {
		apActivity = (P70ApWifiActivity) getActivity();
		apActivity.hideBack();
		apActivity.setTitle(getString(R.string.ip116_ap_wifi_success_title));
		IP116sAPGuideFragment.pageCount = 1;
		IP116sAPGuideFragment.isSetAp = false;
		// Returning true consumes back, so the user can leave only through the start button.
		apActivity.setOnBackClickListener(new OnBackClickListener() {

			@Override
			public boolean onBack() {
				return true;
			}
		});
	}

	public boolean onBack() {
		apActivity.finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.star_tbtn:
			onBack();
			break;
		}
	}

}
