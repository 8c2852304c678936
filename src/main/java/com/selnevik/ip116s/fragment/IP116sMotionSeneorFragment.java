/*
 * Shows and edits a device's motion settings: a mode switch, a timing switch with start and end
 * times, and a row that opens the zone screen. updateViewDevice reads the cached values, stored
 * under keys made of gid plus a suffix, and runs on resume and on each ResponseMessageIP116Event.
 * It turns the HHMM numbers into "HH:mm" text, and the two time text views then hold the shared
 * state. onClick seeds a wheel popup from the hour and minute fields, onBirthCallBack writes the
 * picked time back, and onStop reads the switches and texts and sends them.
 */
package com.selnevik.ip116s.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.selnevik.custom.view.SetPirDistanceWindow;
import com.selnevik.custom.view.SetPirTimingWheelPopupWindow;
import com.selnevik.custom.view.SwitchButton;
import com.selnevik.event.EventMessage;
import com.selnevik.event.ResponseMessageIP116Event;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

/**
 * The fragment is registered with the event bus from onCreate to onDestroy, so cache refreshes can
 * arrive while it exists.
 */
public class IP116sMotionSeneorFragment extends IP116sSettingBaseFragment {
    private View view;
    private ImageButton actionok;
    private FragmentManager ftm;
    private static final Log LOG = Log.getLog();
    /**
     * The tag set on the popup tells onBirthCallBack whether the picked time belongs to the start
     * text or the end text.
     */
    private static final String START = "START";
    private static final String END = "END";
    private String gid;
    private RelativeLayout Distance_rl;
    private TextView distance_tv;
    private SwitchButton mNightvisionSwitchBtn;// 夜视开关
    private String pirMode_status;
    private String pirstrength_status;
    /**
     * Comes from the pir_sensitivity cache value and is sent back unchanged by setPirPT180H; it
     * stays at its previous value, initially 0, while that cache value is empty.
     */
    private int indexDistance;
    private SetPirDistanceWindow menuWindowSelectPic;
    private LinearLayout pir_time;
    private String pirTime_status;

    private TextView time_tv;
    private SetPirTimingWheelPopupWindow DeviceWindow;
    /**
     * These four two-character strings seed the wheel popup; updateViewDevice, initView and
     * onBirthCallBack keep them in step with the time texts.
     */
    private String hour_start;
    private String minute_start;
    private String hour_end;
    private String minute_end;
    private LinearLayout pir_set_star, pir_set_end;
    private TextView pir_set_star_tv, pir_set_end_tv;
    private LinearLayout pir_time_set;

    private SwitchButton mMotionTimingSwitchBtn;// 定时监测开关

    /**
     * Scratch hour and minute passed to the wheel popup after clamping.
     */
    private int hourint;
    private int minint;

    /**
     * Formatted "HH:mm" times from the cache; they are kept between updates, so an empty cache
     * value leaves the last shown time in place.
     */
    private String pir_start_tm;
    private String pir_end_tm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; while registered, each
        // ResponseMessageIP116Event re-reads the cache into the views.
        EventBusFactory.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Locks the screen to portrait and clears the fullscreen and no-limits window flags so
        // this settings screen lays out inside the normal window bounds.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        view = inflater.inflate(R.layout.ip116s_frag_motion_senesor, null);
        gid = getCache().getIP116DeviceId();
        ftm = getActivity().getSupportFragmentManager();
        final WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().setAttributes(attr);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.
                FLAG_LAYOUT_NO_LIMITS);
        showActionTitle();
        initActionTitle();
        initView();
        return view;
    }

    /**
     * Configures the shared title bar views owned by the activity, so they must exist in the
     * activity layout before this runs.
     */
    private void initActionTitle() {
        setActionTitle();
        ImageButton actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
        TextView actionCenterTitleName = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
        actionCenterTitleName.setText(R.string.ip116_frag_motion_detecton);
        actionBack.setImageResource(R.drawable.ip116s_ic_back);
        actionCenterTitleName.setVisibility(View.VISIBLE);
        actionBack.setVisibility(View.VISIBLE);
        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops this fragment off the activity's back stack, returning to the previous
                // screen.
                ftm.popBackStack();
            }
        });
    }

    private void initView() {
        pir_time_set = (LinearLayout) view.findViewById(R.id.pir_time_set);
        // The start/end time row stays hidden until the timing switch is checked or the cache
        // reports timing state "1".
        pir_time_set.setVisibility(View.GONE);

        pir_set_star = (LinearLayout) view.findViewById(R.id.pir_set_star);
        pir_set_star.setOnClickListener(this);

        pir_set_end = (LinearLayout) view.findViewById(R.id.pir_set_end);
        pir_set_end.setOnClickListener(this);

        pir_set_star_tv = (TextView) view
                .findViewById(R.id.pir_set_star_tv);
        pir_set_end_tv = (TextView) view.findViewById(R.id.pir_set_end_tv);
        pir_time = (LinearLayout) view.findViewById(R.id.pir_time);
        distance_tv = (TextView) view.findViewById(R.id.distance_tv);
        Distance_rl = (RelativeLayout) view.findViewById(R.id.Distance_rl);
        Distance_rl.setOnClickListener(this);

        // 打开是否永久监测定时开关
        mMotionTimingSwitchBtn = (SwitchButton) view
                .findViewById(R.id.MotionTimingSwitchBtn);

        // 打开是否夜视开关
        mNightvisionSwitchBtn = (SwitchButton) view
                .findViewById(R.id.NightVisionSwitchBtn);
        mNightvisionSwitchBtn
                .setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking the mode switch shows the timing row and the zone row;
                        // unchecking hides both.
                        if (isChecked) {
                            pir_time.setVisibility(View.VISIBLE);
                            Distance_rl.setVisibility(View.VISIBLE);
                        } else {
                            pir_time.setVisibility(View.GONE);
                            Distance_rl.setVisibility(View.GONE);
                        }
                    }
                });

        // 打开是否永久监测定时开关
        mMotionTimingSwitchBtn
                .setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            pir_time_set.setVisibility(View.VISIBLE);
                        } else {
                            pir_time_set.setVisibility(View.GONE);
                        }
                    }
                });
        // Seeds hour and minute from the layout's initial texts: the first two characters give the
        // hour and the last two the minute, e.g. "08:30" gives "08" and "30". pirStart is reused
        // for the end text.
        pirStart = pir_set_star_tv.getText().toString();
        hour_start = pirStart.substring(0, 2);
        minute_start = pirStart.substring(pirStart.length() - 2, pirStart.length());
        pirStart = pir_set_end_tv.getText().toString();
        hour_end = pirStart.substring(0, 2);
        minute_end = pirStart.substring(pirStart.length() - 2, pirStart.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Replaces the content frame with the zone screen and adds it to the back stack, so
            // back returns here.
            case R.id.Distance_rl:
                FragmentTransaction ft = ftm.beginTransaction();
                IP116sMotionZoneFragment motionZone = new IP116sMotionZoneFragment();
                ft.replace(R.id.content_frame, motionZone);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.addToBackStack(null);
                ft.commit();
                break;
            case R.id.pir_set_star:
                time_tv = pir_set_star_tv;
                hourint = Integer.valueOf(hour_start);
                minint = Integer.valueOf(minute_start);
                // The wheel cannot show hour 24 or above, so such a time is shown as 23:59, e.g.
                // "24:00" seeds 23 and 59.
                if(hourint >= 24){
                    hourint = 23;
                    minint = 59;
                }
                DeviceWindow = new SetPirTimingWheelPopupWindow(getActivity(), IP116sMotionSeneorFragment.this, hourint, minint);
                DeviceWindow.showAtLocation((View) getActivity().findViewById(R.id.RelativeLayout01), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // The tag is read later by onBirthCallBack to route the chosen time to the start
                // text.
                DeviceWindow.setTag(START);
                break;
            case R.id.pir_set_end:
                time_tv = pir_set_end_tv;
                hourint = Integer.valueOf(hour_end);
                minint = Integer.valueOf(minute_end);
                if(hourint >= 24){
                    hourint = 23;
                    minint = 59;
                }
                DeviceWindow = new SetPirTimingWheelPopupWindow(getActivity(), IP116sMotionSeneorFragment.this, hourint, minint);
                DeviceWindow.showAtLocation((View) getActivity().findViewById(R.id.RelativeLayout01), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Marks the popup so onBirthCallBack routes the chosen time to the end text.
                DeviceWindow.setTag(END);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the values sent to the device: each switch becomes 1 or 0, and each "HH:mm" text
     * becomes an HHMM integer, e.g. "07:45" gives 7*100+45 = 745.
     */
    private void setPirPT180H() {
        if (mNightvisionSwitchBtn.isChecked()) {
            pirMode_status = "1";
        } else {
            pirMode_status = "0";
        }
        if (mMotionTimingSwitchBtn.isChecked()) {
            pirTime_status = "1";
        } else {
            pirTime_status = "0";
        }

        int mSPIRState = Integer.valueOf(pirMode_status);
        int mSPIRTmState = Integer.valueOf(pirTime_status);
        int mPIRStartTm = 0;
        int mPIREndTm = 0;
        String pirStart = pir_set_star_tv.getText().toString();
        String pirEnd = pir_set_end_tv.getText().toString();
        if (pirStart == null || pirEnd == null) {
        }else{
            String pir_start_tm_h = pirStart.substring(0, 2);
            // Minutes are read from characters 3 to 5, so the texts must keep the two-digit
            // "HH:mm" form that updateViewDevice and onBirthCallBack produce.
            String pir_start_tm_min = pirStart.substring(3, 5);
            mPIRStartTm = Integer.valueOf(pir_start_tm_h) * 100
                    + Integer.valueOf(pir_start_tm_min);
            String pir_end_tm_h = pirEnd.substring(0, 2);
            String pir_end_tm_min = pirEnd.substring(3, 5);
            mPIREndTm = Integer.valueOf(pir_end_tm_h) * 100
                    + Integer.valueOf(pir_end_tm_min);
        }
        // The distance index sent is the last value read from the cache; nothing on this screen
        // changes it.
        sendSetInternalPirMode_H(mSPIRState, mSPIRTmState, mPIRStartTm, mPIREndTm, indexDistance);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the switches and texts from the cache each time the screen becomes visible
        // again.
        updateViewDevice();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sending on stop means leaving the screen, including by back navigation, pushes the
        // current switch and time settings.
        setPirPT180H();
    }

    /**
     * A response event means the cache may have changed, so the views are rebuilt from it.
     */
    public void onEventMainThread(ResponseMessageIP116Event event){
        updateViewDevice();
    }

    private String pirStart;
    private void updateViewDevice(){
        pirMode_status = mMemoryCache.get(gid + "pir_sn_mode");
        pirstrength_status = mMemoryCache.get(gid + "pir_sensitivity");
        // An empty sensitivity string leaves indexDistance unchanged instead of parsing.
        if (pirstrength_status.length() != 0) {
            indexDistance = Integer.valueOf(pirstrength_status);
        }
        pirTime_status = mMemoryCache.get(gid + "pir_tm_state");
        String pir_start_tm_pt180h = mMemoryCache.get(gid + "pir_start_tm");
        String pir_end_tm_pt180h = mMemoryCache.get(gid + "pir_end_tm");

        // Decodes an HHMM number into zero-padded text, e.g. 930 gives h 9 and m 30, then "09:30";
        // an hour of 24 or more, such as 2400, is shown as "23:59".
        if (pir_start_tm_pt180h.length() != 0) {
            int starttime = Integer.valueOf(pir_start_tm_pt180h);
            int h = starttime / 100;
            int m = starttime % 100;
            String h_str;
            String m_str;
            if (h < 10) {
                h_str = "0" + h;
            } else {
                h_str = "" + h;
            }

            if (m < 10) {
                m_str = "0" + m;
            } else {
                m_str = "" + m;
            }

            if (h >= 24) {
                h_str = "23";
                m_str = "59";
            }

            pir_start_tm = h_str + ":" + m_str;
        }

        // Same decoding as the start time, applied to the end time.
        if (pir_end_tm_pt180h.length() != 0) {
            int endtime = Integer.valueOf(pir_end_tm_pt180h);
            int h = endtime / 100;
            int m = endtime % 100;
            String h_str, m_str;
            if (h < 10) {
                h_str = "0" + h;
            } else {
                h_str = "" + h;
            }

            if (m < 10) {
                m_str = "0" + m;
            } else {
                m_str = "" + m;
            }

            if (h >= 24) {
                h_str = "23";
                m_str = "59";
            }
            pir_end_tm = h_str + ":" + m_str;
        }

        LOG.i("pirMode==" + pirMode_status);
        // With no mode value cached, both dependent rows are hidden and the texts and switches are
        // left as they are.
        if (pirMode_status == null || pirMode_status.length() == 0) {
            pir_time.setVisibility(View.GONE);
            Distance_rl.setVisibility(View.GONE);
        } else {
            // Texts are only overwritten when a formatted time exists, so the layout defaults stay
            // until the cache supplies one.
            if ((pir_start_tm != null) && (pir_start_tm.length() != 0)) {
                pir_set_star_tv.setText(pir_start_tm);
            }
            if ((pir_end_tm != null) && (pir_end_tm.length() != 0)) {
                pir_set_end_tv.setText(pir_end_tm);
            }
            LOG.i("pirstrength_status==" + pirstrength_status);
            LOG.i("pirTime_status==" + pirTime_status);

            // Only "0" and "1" change the mode switch; any other value leaves its state and the
            // row visibility untouched.
            if (pirMode_status.equals("0")) {
                mNightvisionSwitchBtn.setChecked(false);
                pir_time.setVisibility(View.GONE);
                Distance_rl.setVisibility(View.GONE);
            } else if (pirMode_status.equals("1")) {//移动侦测已开启
                mNightvisionSwitchBtn.setChecked(true);
                pir_time.setVisibility(View.VISIBLE);
                Distance_rl.setVisibility(View.VISIBLE);
            }

            // The timing state follows the same rule: only "0" or "1" updates the switch and the
            // time row.
            if (pirTime_status.equals("0")) {
                mMotionTimingSwitchBtn.setChecked(false);
                pir_time_set.setVisibility(View.GONE);
            } else if (pirTime_status.equals("1")) {
                mMotionTimingSwitchBtn.setChecked(true);
                pir_time_set.setVisibility(View.VISIBLE);
            }
            // The seed fields are re-derived from the texts so the wheel opens at the time
            // currently displayed.
            pirStart = pir_set_star_tv.getText().toString();
            hour_start = pirStart.substring(0, 2);
            minute_start = pirStart.substring(pirStart.length() - 2, pirStart.length());
            pirStart = pir_set_end_tv.getText().toString();
            hour_end = pirStart.substring(0, 2);
            minute_end = pirStart.substring(pirStart.length() - 2, pirStart.length());
        }

    }

    /**
     * Called by the wheel popup with the picked hour and minute; any tag other than START is
     * treated as the end time. The text is written as "hour:minute", which setPirPT180H later
     * splits by position.
     */
    public void onBirthCallBack(String hour, String minute) {
        String tag = DeviceWindow.getTag();
        if (START.equals(tag)) {
            hour_start = hour;
            minute_start = minute;
            pir_set_star_tv.setText(hour + ":" + minute);
        } else {
            hour_end = hour;
            minute_end = minute;
            pir_set_end_tv.setText(hour + ":" + minute);
        }
    }

    @Override
    public void onEvent(EventMessage msg) {

    }

    @Override
    public boolean onBack() {
        ftm.popBackStack();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event deliveries so a destroyed fragment no longer has its views updated.
        EventBusFactory.getInstance().unregister(this);
    }
}
