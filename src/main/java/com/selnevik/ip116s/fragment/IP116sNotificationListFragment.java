/*
 * Shows every account from acMger as a row in a list and opens IP116sNotificationFragment for the
 * account the user picks. The fragment registers with the event bus in onCreate and unregisters in
 * onDestroy. While registered, both DeviceListEvent and ViewUpdatePageEvent reload accountsList
 * and refresh the shared adapter. onResume also handles arrival from a notification: when
 * MainActivity.deviceIDNotif is set, it consumes the value, connects the device ID already held in
 * the NativeAgent cache and pushes the notification page. A row tap pushes the same page after
 * storing the row's gid in the cache, unless the share-limit dialog applies, and back hands
 * control to MainActivity's realtime view.
 */
package com.selnevik.ip116s.fragment;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.selnevik.NativeAgent;
import com.selnevik.activity.MainActivity;
import com.selnevik.database.Account;
import com.selnevik.database.SelnevikManager;
import com.selnevik.event.DeviceListEvent;
import com.selnevik.event.ViewUpdatePageEvent;
import com.selnevik.utils.DateUtils;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

import java.util.ArrayList;

public class IP116sNotificationListFragment extends IP116sSettingBaseFragment implements View.OnClickListener {
    private static final Log LOG = Log.getLog();

    /**
     * Shared by the adapter and the row click listener. Refreshes replace the whole list rather
     * than editing it, which works because the adapter reads this field on every call.
     */
    private ArrayList<Account> accountsList = new ArrayList<Account>();

    private mAdatper adatper;

    private View customView;
    private ImageButton actionBack;
    private TextView actionCenterTitleName;
    private ListView mListView;

    /**
     * This is the activity's support fragment manager, so each transaction below swaps
     * content_frame in the host activity rather than a child container.
     */
    private FragmentManager ftm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers stay
        // subscribed for the fragment's whole life, not just while its view exists.
        EventBusFactory.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Inflated with a null parent. initView looks up the list inside this view, so it must run
        // after this line.
        customView = inflater.inflate(R.layout.ip116s_frag_notificationlist, null);
        ftm = getActivity().getSupportFragmentManager();
        // Clearing FLAG_LAYOUT_NO_LIMITS keeps the window inside the screen bounds for this list.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        showActionTitle();
        // Looks up the title views on the activity rather than on customView, so the activity
        // layout must already contain them.
        initActionTitle();
        initView();
        setTouchModeAboveFull();
        return customView;
    }


    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, before the redirect check below.
        SelnevikManager.getAlarmManager(getActivity()).clearAlarmInfoList();

        // Opened from a notification: go straight to the notification page
        if (MainActivity.deviceIDNotif != null) {
            // Cleared before navigating, so the next resume (for example on popping back from the
            // pushed page) does not redirect again.
            MainActivity.deviceIDNotif = null;

            String deviceId = NativeAgent.getCache().getIP116DeviceId();
            // deviceIDNotif is only tested for null. The device that gets connected is whichever
            // ID the NativeAgent cache already holds.
            NativeAgent.getInstance().onConnect(deviceId);

            setTouchModeAboveNone();

            FragmentTransaction ft = ftm.beginTransaction();
            IP116sNotificationFragment Notification = new IP116sNotificationFragment();
            ft.replace(R.id.content_frame, Notification);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Added to the back stack, so back from the notification page pops to this list; the
            // list then resumes and clears alarms again.
            ft.addToBackStack(null);
            ft.commit();

        }
    }

    private void initActionTitle() {

        setActionTitle();

        actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
        actionCenterTitleName = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);

        actionCenterTitleName.setText(R.string.ip116_frag_setting);

        actionBack.setImageResource(R.drawable.ip116s_ic_back);

        actionCenterTitleName.setVisibility(View.VISIBLE);
        actionBack.setVisibility(View.VISIBLE);

        // Title taps reach onClick but match no case there, so they do nothing.
        actionCenterTitleName.setOnClickListener(this);
        // This later setText overrides the settings title set above, so the bar reads
        // ip116_left_history.
        actionCenterTitleName.setText(R.string.ip116_left_history);

        actionBack.setOnClickListener(this);
    }


    public void onEventMainThread(DeviceListEvent event) {
        this.updateViewPage();
    }

    public void onEventMainThread(ViewUpdatePageEvent event) {
        this.updateViewPage();
    }

    private void updateViewPage() {

        accountsList = acMger.getAccountList();
        // initView normally creates the adapter first, so usually only notifyDataSetChanged runs.
        // The null branch covers a refresh that arrives before that.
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
                // Row positions index accountsList directly, which matches getItemId returning the
                // position.
                Account ac = accountsList.get(position);
                // Only rows whose account reports getOnline() equal to 1 respond to taps; taps on
                // any other row are ignored.
                if (ac == null || ac.getOnline() == 1) {

                    // Accounts with auth level 2 must also pass DateUtils.myChecAuthDate. If the
                    // check fails, the share-limit dialog is shown instead of opening the page.
                    if (ac.getAuth() == 2 && !DateUtils.myChecAuthDate(ac)) {
                        showShareLimitBuild();
                    } else {
                        // Records in MainActivity that the notification page was reached from this
                        // history list.
                        MainActivity.isHistoryFrom=MainActivity.isHistoryList;
                        String deviceId = ac.getGid();
                        // Only stores the ID. Unlike the notification path in onResume, no
                        // onConnect call is made here.
                        NativeAgent.getCache().setIP116DeviceId(deviceId);

                        setTouchModeAboveNone();
                        FragmentTransaction ft = ftm.beginTransaction();
                        IP116sNotificationFragment Notification = new IP116sNotificationFragment();
                        ft.replace(R.id.content_frame, Notification);
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                }

            }
        });
    }

    private void showShareLimitBuild() {
        // The dialog is shown before its content is set. window.setContentView then supplies the
        // layout that the findViewById calls below search.
        final Dialog build = new Dialog(mContext, R.style.dialog);
        build.show();
        Window window = build.getWindow();
        // Spans the full screen width, with height only as tall as the tip layout.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.selnevik_tips);

        build.setCanceledOnTouchOutside(true);

        TextView tips = (TextView) build.findViewById(R.id.tips_tv);
        tips.setText(R.string.ip116_share_limit);

        Button okBtn = (Button) build.findViewById(R.id.selnevik_tips_btn);

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
    }


    @Override
    public boolean onBack() {
        // Assumes the host is MainActivity; any other host throws ClassCastException on this cast.
        MainActivity main = (MainActivity) getActivity();
        main.startRealtimeView();
        main.showToggle();

        return true;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ip116s_title_left_imgb:
                onBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusFactory.getInstance().unregister(this);
    }


    /**
     * Row count and items come straight from the outer list. getItemId returns the position, so
     * ids change when the list is reloaded.
     */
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;

            // Inflates and caches child views only for a new row. A recycled convertView reuses
            // the ViewHolder stored in its tag.
            if (view == null) {
                view = LayoutInflater.from(IP116sNotificationListFragment.this.getActivity()).inflate(R.layout.ip116s_item_notificationlist, null);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.notifi_name_tv);
                holder.notifi_imgv = (ImageView) view.findViewById(R.id.ip116_notifi_imgv);

                view.setTag(holder);
            } else {

                holder = (ViewHolder) view.getTag();
            }

            Account ac = accountsList.get(position);

            String name = null;
            if (ac != null) {
                name = ac.getNickName();
            }

            // Online accounts get the arrow icon and all others get the link flag, matching which
            // rows respond to taps.
            if (ac.getOnline() == 1) {
                holder.notifi_imgv.setImageResource(R.drawable.selnevik_ic_arr);
            } else {
                holder.notifi_imgv.setImageResource(R.drawable.ip116s_ic_link_flag);
            }

            // A null nickname falls back to the ip116_name string resource.
            if (name == null) {
                name = getResources().getString(R.string.ip116_name);
            }

            holder.name.setText(name);

            return view;
        }

        class ViewHolder {
            TextView name;
            ImageView notifi_imgv;
        }

    }
}
