/*
 * Feeds a ListView of Wi-Fi networks, one row per entry with name, lock icon and signal-strength
 * icon. Rows are recycled through a ViewHolder stored in each row view's tag, so getView resets
 * every icon state it touches before applying the entry's values. A trailing entry whose SSID is
 * "Others" is drawn as a plain text row with no icons.
 */
package com.selnevik.ip116s.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.selnevik.ip116s.IP116sSSIDInfoSeri;

import java.util.ArrayList;
import java.util.List;

public class IP116sWifiAdapter extends BaseAdapter{
    private List<IP116sSSIDInfoSeri> wifiList = new ArrayList<IP116sSSIDInfoSeri>();
    private Context context;

    /**
     * The list is kept by reference, so later changes made by the caller to the same list show up
     * in count and rows.
     */
    public IP116sWifiAdapter(Context context, List<IP116sSSIDInfoSeri> mWifiLists) {
        this.context = context;
        this.wifiList = mWifiLists;
    }
    /**
     * Swaps the backing list reference only; redrawing is left to the caller.
     */
    public void setData(List<IP116sSSIDInfoSeri> mWifiLists){
        this.wifiList = mWifiLists;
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
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated only when there is no recycled view; otherwise the cached holder
        // avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ip116s_item_ap_wifi, parent, false);

            TextView nameText = (TextView) convertView.findViewById(R.id.ip116s_wifi_name_tv);
            ImageView lockImage = (ImageView) convertView.findViewById(R.id.ip116s_wifi_lock_imagv);
            ImageView signalImage = (ImageView) convertView.findViewById(R.id.ip116s_wifi_singal_imagv);
            holder = new ViewHolder(nameText, lockImage, signalImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // ssid must not be null, since equals is called on it below.
        String ssid = wifiList.get(position).getWifiSsid();
        String authMode = wifiList.get(position).getWifiAuthMode();
        int level = wifiList.get(position).getWifiSingnal();
        holder.nameText.setText(ssid);

        holder.lockImage.setBackgroundResource(R.drawable.ip116s_icon_lock);
        // The weakest icon is the default, so a negative level, matched by no branch below, still
        // shows it.
        holder.signalImage.setBackgroundResource(R.drawable.ip116s_icon_wifi1);

        // The lock shows for any non-null auth mode, including an empty string.
        if (authMode == null) {
            holder.lockImage.setVisibility(View.GONE);
        } else {
            holder.lockImage.setVisibility(View.VISIBLE);
        }

        // Buckets: 0 to 33 gives one bar, 34 to 66 two, above 66 three; for example level 50 fails
        // the first test and passes the second, giving the two-bar icon.
        if (level >= 0 && level <= 33) {
            holder.signalImage.setBackgroundResource(R.drawable.ip116s_icon_wifi1);
        } else if (level > 33 && level <= 66) {
            holder.signalImage.setBackgroundResource(R.drawable.ip116s_icon_wifi2);
        } else if (level > 66) {
            holder.signalImage.setBackgroundResource(R.drawable.ip116s_icon_wifi3);
        }
        // Only an "Others" entry in the last position loses its icons; an "Others" entry elsewhere
        // is drawn like a network.
        if (ssid.equals("Others") && position == wifiList.size() - 1) {
            holder.lockImage.setVisibility(View.GONE);
            holder.signalImage.setVisibility(View.GONE);
        } else {
            // Restores visibility that a recycled "Others" row may have cleared; lock visibility
            // was already reset above.
            holder.signalImage.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Holds the three child views of one row so a recycled view can be refilled without lookups.
     */
    class ViewHolder {
        TextView nameText;

        public ViewHolder(TextView nameText, ImageView lockImage, ImageView signalImage) {
            this.nameText = nameText;
            this.signalImage = signalImage;
            this.lockImage = lockImage;
        }

        public TextView getNameText() {
            return nameText;
        }

        ImageView lockImage,signalImage;
        public ImageView getLockImage() {
            return lockImage;
        }

        public void setLockImage(ImageView lockImage) {
            this.lockImage = lockImage;
        }

        public void setNameText(TextView nameText) {
            this.nameText = nameText;
        }

        public ImageView getSignalImage() {
            return signalImage;
        }

        public void setSignalImage(ImageView signalImage) {
            this.signalImage = signalImage;
        }
    }
}
