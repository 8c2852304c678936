/*
 * List adapter for Wi-Fi access points. Each row shows the SSID, a signal-strength icon picked
 * from four buckets, and a highlight when its position equals selectItem. Rows are recycled
 * through a ViewHolder kept in the view tag, so every field is rewritten on each getView call.
 */
package com.meltazo.ip116.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.tutk.IOTC.AVIOCTRLDEFs;

import java.util.List;

public class AddWifiListAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so the caller's later changes to the list show up after the
	 * next refresh.
	 */
	private List<AVIOCTRLDEFs.SWifiAp> wifiList;
	private Activity mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Position of the highlighted row; -1 matches no position, so no row is highlighted.
	 */
	private int selectItem = -1;

	public AddWifiListAdapter(Activity context, List<AVIOCTRLDEFs.SWifiAp> list) {
		wifiList = list;
		mContext = context;
		// Inflates with the application instance rather than the passed activity.
		mLayoutInflater = LayoutInflater.from(Meltazo.getInstance());
	}

	@Override
	public int getCount() {
		return wifiList.size();
	}

	@Override
	public Object getItem(int position) {
		return wifiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddWifiListAdapter.ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.add_wifi_list_item,
					null);
			viewHolder = new AddWifiListAdapter.ViewHolder();
			viewHolder.mWifiNameTv = (TextView) convertView
					.findViewById(R.id.wifi_name);
			viewHolder.mWifiCheckedImg = (ImageView) convertView
					.findViewById(R.id.wifi_signal_strength);
			viewHolder.mWifilayout = (RelativeLayout) convertView
					.findViewById(R.id.add_wifi_layout);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row still carries the previous item's text, icon and colours, which the
			// lines below overwrite.
			viewHolder = (AddWifiListAdapter.ViewHolder) convertView.getTag();
		}
		viewHolder.mWifiNameTv.setText(wifiList.get(position).getSsid());
		// Buckets: below 25 gives icon 1, 25–49 icon 2, 50–74 icon 3, and 75–100 icon 4, so a
		// signal of 60 shows icon 3. A value of 101 or more matches no branch and keeps whatever
		// icon the recycled row had.
		if (wifiList.get(position).getSignal() < 25) {
			viewHolder.mWifiCheckedImg.setImageResource(R.drawable.icon_wifi_1);
		} else if (wifiList.get(position).getSignal() >= 25
				&& wifiList.get(position).getSignal() < 50) {
			viewHolder.mWifiCheckedImg.setImageResource(R.drawable.icon_wifi_2);
		} else if (wifiList.get(position).getSignal() >= 50
				&& wifiList.get(position).getSignal() < 75) {
			viewHolder.mWifiCheckedImg.setImageResource(R.drawable.icon_wifi_3);
		} else if (wifiList.get(position).getSignal() >= 75
				&& wifiList.get(position).getSignal() < 101) {
			viewHolder.mWifiCheckedImg.setImageResource(R.drawable.icon_wifi_4);
		}
		// Both the selected and the unselected branch set background and text colour, so a
		// recycled highlighted row is reset correctly.
		if (position == selectItem) {
			viewHolder.mWifilayout.setBackgroundColor(Color.GRAY);
			viewHolder.mWifiNameTv.setTextColor(Color.WHITE);
		} else {
			viewHolder.mWifilayout.setBackgroundColor(Color.WHITE);
			viewHolder.mWifiNameTv.setTextColor(Color.GRAY);
		}
		return convertView;
	}

	/**
	 * Only stores the index; the highlight appears after the caller calls notifyDataSetChanged or
	 * the list redraws.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	private class ViewHolder {
		TextView mWifiNameTv;
		ImageView mWifiCheckedImg;
		RelativeLayout mWifilayout;
	}

}
