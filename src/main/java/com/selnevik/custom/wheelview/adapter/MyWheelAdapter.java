/*
 * Shows each string of the adapter's list as a row inflated from item_list. It reuses row views
 * through a ViewHolder stored in the view's tag. A button in each row shows or hides that row's
 * text, and all rows share one toggle flag.
 */
package com.selnevik.custom.wheelview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;

public class MyWheelAdapter extends BaseWheelAdapter<String> {
	private Context mContext;

	/**
	 * One flag for the whole adapter, not one per row. Every row's button reads and flips it, so
	 * what a click does depends on the last click in any row. The first click hides the text and
	 * sets the flag to true.
	 */
	private boolean isCheak = false;

	public MyWheelAdapter(Context context) {
		mContext = context;
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated and its child views are looked up once, then kept in the tag. A
		// recycled row just takes its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_list, null);
			holder.item_aaa = (RelativeLayout) convertView
					.findViewById(R.id.item_aaa);

			// Forces the container to a fixed 1910 by 1080 pixels, since layout params are in
			// pixels. This is applied only when a row is first inflated.
			RelativeLayout.LayoutParams mRecordFullView = (RelativeLayout.LayoutParams) holder.item_aaa
					.getLayoutParams();
			mRecordFullView.height = 1910;
			mRecordFullView.width = 1080;
			holder.item_aaa.setLayoutParams(mRecordFullView);

			holder.textView = (TextView) convertView
					.findViewById(R.id.item_name);
			holder.aaaa = (Button) convertView.findViewById(R.id.aaaa);
			convertView.setTag(holder);
			System.out.println("aaaa---" + position);
		} else {
			holder = (ViewHolder) convertView.getTag();
			System.out.println("bbbbb----" + position);
		}
		holder.textView.setText(mList.get(position));
		System.out.println("cccccc----" + position);

		// The listener is set again on every bind, so it always captures the holder of the row as
		// it is now bound.
		holder.aaaa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (isCheak) {
					holder.textView.setVisibility(View.VISIBLE);
				} else {
					holder.textView.setVisibility(View.GONE);
				}
				isCheak = isCheak ? false : true;
			}
		});
		return convertView;
	}

	static class ViewHolder {
		RelativeLayout item_aaa;
		TextView textView;
		Button aaaa;
	}

}
