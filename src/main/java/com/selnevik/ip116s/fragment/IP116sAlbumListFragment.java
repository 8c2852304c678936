/*
 * Lists accounts by nickname. Tapping an online one caches its gid as the IP116 device id and
 * opens the album screen through main. The fragment registers with the event bus in onCreate and
 * unregisters in onDestroy. Device-list and view-update events reload the list from acMger. Back
 * returns to the realtime view.
 */
package com.selnevik.ip116s.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.selnevik.NativeAgent;
import com.selnevik.activity.MainActivity;
import com.selnevik.database.Account;
import com.selnevik.event.DeviceListEvent;
import com.selnevik.event.ViewUpdatePageEvent;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

import java.util.ArrayList;

public class IP116sAlbumListFragment extends IP116sSettingBaseFragment implements View.OnClickListener {

	private ListView mListView;

	private ImageButton actionBack;
	private TextView actionCenterTitleName;
	private mAdatper adatper;
	private View customView;
	/**
	 * The adapter reads this field directly, so replacing it and calling notifyDataSetChanged is
	 * enough to refresh the list.
	 */
	private ArrayList<Account> accountsList = new ArrayList<Account>();
	private FragmentManager ftm;

	private static final Log LOG = Log.getLog();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets the onEventMainThread methods receive events. It is paired with
		// unregister in onDestroy.
		EventBusFactory.getInstance().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		customView = inflater.inflate(R.layout.ip116s_frag_notificationlist, null);
		ftm = getActivity().getSupportFragmentManager();
		initActionTitle();
		initView();
		setTouchModeAboveFull();
		return customView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initActionTitle() {
		setActionTitle();
		actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
		actionCenterTitleName = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
		actionCenterTitleName.setText(R.string.ip116_frag_setting);
		actionBack.setImageResource(R.drawable.ip116s_ic_back);

		actionCenterTitleName.setVisibility(View.VISIBLE);
		actionBack.setVisibility(View.VISIBLE);

		// The second setText overrides the one above, so the title shows ip116_archive_sd_houres.
		// Title clicks reach onClick, which ignores them.
		actionCenterTitleName.setOnClickListener(this);
		actionCenterTitleName.setText(R.string.ip116_archive_sd_houres);

		actionBack.setOnClickListener(this);

	}

	public void onEventMainThread(DeviceListEvent event) {
		updateViewPage();
	}

	public void onEventMainThread(ViewUpdatePageEvent event) {
		updateViewPage();
	}

	/**
	 * Reloads the accounts. It creates and attaches the adapter only if none exists, otherwise it
	 * notifies the existing one.
	 */
	private void updateViewPage() {
		accountsList = acMger.getAccountList();
		if (adatper == null) {
			adatper = new mAdatper();
			mListView.setAdapter(adatper);
		} else {
			adatper.notifyDataSetChanged();
		}
	}

	private void initView() {
		mListView = (ListView) customView.findViewById(R.id.ip116_notificationlist_lv);
		accountsList = acMger.getAccountList();
		adatper = new mAdatper();
		mListView.setAdapter(adatper);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only accounts with online equal to 1 open the album; null entries and any other
				// online value do nothing. The device id is cached before switching, so the album
				// screen's device check sees it.
				Account ac = accountsList.get(position);
				if (ac != null && ac.getOnline() == 1) {
					String did = ac.getGid();
					NativeAgent.getCache().setIP116DeviceId(did);
					main.onRadioButtonAlbum();
				}

			}
		});
	}

	private class mAdatper extends BaseAdapter {
		private LayoutInflater mInflater;

		@Override
		public int getCount() {
			return accountsList.size();
		}

		@Override
		public Object getItem(int position) {
			return accountsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view. Recycled rows reuse the
			// ViewHolder stored in the tag.
			if (view == null) {
	            view = LayoutInflater.from(getActivity()).inflate(R.layout.ip116s_item_notificationlist, null);
	            holder = new ViewHolder();

				holder.name = (TextView) view.findViewById(R.id.notifi_name_tv);

	            view.setTag(holder);
	        }else {
	            holder = (ViewHolder)view.getTag();
	        }
			Account ac = accountsList.get(position);
			String name = null;
			if(ac != null){
				name = ac.getNickName();
			}
			// A null account or null nickname falls back to the ip116_name string.
			if(name==null){
				name = getResources().getString(R.string.ip116_name);
			}
			holder.name.setText(name);
			return view;
		}

	    class ViewHolder{
	        TextView name;
	    }
	}

	@Override
	public boolean onBack() {
		// Casts the hosting activity directly rather than using the inherited main reference.
		MainActivity main = (MainActivity) getActivity();
		main.startRealtimeView();
		main.showToggle();
		return true;
	}

	@Override
	public void onClick(View v) {
		// Only the back button id is handled; clicks on other views fall through.
		switch (v.getId()) {
		case R.id.ip116s_title_left_imgb:
			onBack();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters so events stop reaching this fragment once it is destroyed.
		EventBusFactory.getInstance().unregister(this);
	}
}
