/*
 * Registers a device to the signed-in account from an ID typed into one of two fields, each tied
 * to a fixed model code. A button tap reads the cached username and password and builds a URL with
 * SystemUtility.addDevice2. It then sends that URL in an async HTTP GET. On success it posts a
 * GetDeviceList event through the event bus so the device list is fetched again with the same
 * credentials. Failures are only logged.
 */
package com.selnevik.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.database.Account;
import com.selnevik.event.GetDeviceList;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

import java.util.ArrayList;
import java.util.TimeZone;

import org.apache.http.Header;

public class AddEquipmentFragment extends SelnevikBaseFragment implements View.OnClickListener {
	private static final Log LOG = Log.getLog();
	private View view;
	private FragmentManager ftm;
	private EditText equipment_gid;
	private EditText ipc_gid;
	private String gid;
	private Button add_aw1_btn;
	private Button add_ipc_btn;
	private ArrayList<Account> accountsList_current = new ArrayList<Account>();
	/**
	 * Kept in a field because the anonymous success handler reads it after the request completes.
	 */
	private String mPassword;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onResume()

	{
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.selnevik_frag_add_equipment, null);
		ftm = getActivity().getSupportFragmentManager();
		initActionTitle();
		initView();
		return view;
	}

	public void onStop() {
		super.onStop();
	}

	private void initActionTitle() {
		// Shows the activity's shared center title area and hides title_conent1, so only the app
		// name appears as the title.
		RelativeLayout actionCenterLayout = (RelativeLayout) getActivity().findViewById(R.id.action_center2);
		actionCenterLayout.setVisibility(View.VISIBLE);
		LinearLayout titleChooseLayout = (LinearLayout) getActivity().findViewById(R.id.title_conent1);
		titleChooseLayout.setVisibility(View.GONE);
		ImageView actionBack = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
		TextView titleName = (TextView) getActivity().findViewById(R.id.action_center_title_name);
		titleName.setVisibility(View.VISIBLE);
		titleName.setTextColor(getResources().getColor(R.color.white));
		titleName.setText(R.string.app_name);
		actionBack.setImageResource(R.drawable.smanso_ic_back);
		actionBack.setColorFilter(getResources().getColor(R.color.white));
		actionBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back here calls showToggle rather than popping the back stack.
				showToggle();
			}
		});
	}

	private void initView() {
		LinearLayout mLayout = (LinearLayout) view.findViewById(R.id.add_equipment_ly);
		mLayout.setVisibility(View.VISIBLE);
		equipment_gid = (EditText) view.findViewById(R.id.add_equipment);
		add_aw1_btn = (Button) view.findViewById(R.id.add_aw1_equipment);
		ipc_gid = (EditText) view.findViewById(R.id.add_equipment_ipc);
		add_ipc_btn = (Button) view.findViewById(R.id.add_aw1_equipment_ipc);
		add_aw1_btn.setOnClickListener(this);
		add_ipc_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Credentials are read from the NativeAgent cache on every tap, so they follow whichever
		// account is signed in at that moment.
		String email = NativeAgent.getInstance().getCache().getUsername();
		mPassword = NativeAgent.getInstance().getCache().getPassword();
		int id = v.getId();
		if (id == R.id.add_aw1_equipment) {// AW models

			// The text is used as typed, with no trimming or empty check, so an empty ID is still
			// sent.
			String gid = equipment_gid.getText().toString();
			addDevice(email, gid, "903");
		} else if (id == R.id.add_aw1_equipment_ipc) {// 130
			String gidIpc = ipc_gid.getText().toString();
			addDevice(email, gidIpc, "130");
		}
	}

	private void addDevice(final String email, String gid, String addDevModel) {
		String timeZone = TimeZone.getDefault().getID().replace("/", "-");
		// Three arguments are empty strings, and every device added here gets AM_AUTH_ADVANCE and
		// the same fixed range string.
		String url = SystemUtility.addDevice2(email, gid, "", addDevModel, SystemUtility.AM_AUTH_ADVANCE,
				"20150510-20500510", "", "");
		LOG.e("Push getDeviceList url" + url);
		// A new client is created per tap, and the response handlers run asynchronously after
		// addDevice has returned.
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// new String(responseBody) decodes the body with the platform default charset.
				LOG.e("Push getDeviceList11" + new String(responseBody));
				// The event carries the activity as it is when the response arrives, together with
				// the email captured when the request was made.
				EventBusFactory.postEvent(new GetDeviceList(getActivity(), email, mPassword));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// a failed connection delivers no body
				LOG.e("Push getDeviceList1" + (responseBody == null ? "" : new String(responseBody)));
			}
		});
	}

}
