/*
 * Shows and changes the device's date format and syncs the phone's time zone to it. The date
 * format row opens a wheel popup at the current choice, and the popup reports back through
 * onBirthCallBack, which stores the index and sends it to the device. The time zone row asks for
 * confirmation, then makes an HTTP request built from the phone's default zone and, on success,
 * asks the device to set that zone. Device replies arrive as ResponseMessageIP116Event on the
 * event bus, which is registered in onCreate and unregistered in onDestroy, and a reply about the
 * time zone shows a success or failure toast.
 */
package com.selnevik.ip116s.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.event.ResponseMessageIP116Event;
import com.selnevik.ip116s.IP116sTimeWheelPopupWindow;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;

public class IP116sDeviceTimeFragment extends IP116sSettingBaseFragment {
    private FragmentManager ftm;
    private ImageButton actionBack;
    private TextView actionCenterTitleName;
    private View view;

    private RelativeLayout dateFormat_rl;
    private TextView dateFormat_tv;
    private RelativeLayout dateTime_rl;
    private TextView timeZone_tv;
    private RelativeLayout timeZone;
    private IP116sTimeWheelPopupWindow DeviceWindow;
    private List<String> dateList = new ArrayList<String>();
    private int index = -1;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ip116s_frag_set_time, null);
        // Kept as a field so onClick can pop this fragment off the activity's back stack when the
        // back button is pressed.
        ftm = getActivity().getSupportFragmentManager();
        // Must run before initView so the activity-level title bar is set up; initView only works
        // inside this fragment's inflated view.
        initActionTitle();
        initView();
        return view;
    }

    /**
     * The back button and title belong to the hosting activity, so they are looked up with
     * getActivity().findViewById, and clicks on the back button are routed to this fragment's
     * onClick.
     */
    private void initActionTitle() {
        setActionTitle();
        actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
        actionCenterTitleName = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
        actionCenterTitleName.setText(R.string.ip116_set_time);
        actionBack.setImageResource(R.drawable.ip116s_ic_back);
        actionCenterTitleName.setVisibility(View.VISIBLE);
        actionBack.setOnClickListener(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering is what lets onEventMainThread receive device responses.
        EventBusFactory.getInstance().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        timeZone_tv = (TextView) view.findViewById(R.id.timeZone_tv);
        dateFormat_rl = (RelativeLayout) view.findViewById(R.id.date_format_rl);
        dateFormat_rl.setOnClickListener(this);
        timeZone = (RelativeLayout) view.findViewById(R.id.timeZone);
        timeZone.setOnClickListener(this);
        dateFormat_tv = (TextView) view.findViewById(R.id.date_format_tv);
        String year = getResources().getString(R.string.selnevik_year);
        String Month = getResources().getString(R.string.selnevik_month);
        String DAY = getResources().getString(R.string.selnevik_day);
        // The list order gives each index its meaning: 0 is year/month/day, 1 is month/day/year
        // and 2 is day/month/year. That index is what gets cached, passed to the popup and sent to
        // the device.
        dateList.add(year + " / " + Month + " / " + DAY);
        dateList.add(Month + " / " + DAY + " / " + year);
        dateList.add(DAY + " / " + Month + " / " + year);
        // The key is the device id followed by "date_format", so each device keeps its own choice;
        // a cached "2", for example, shows day/month/year.
        String date = mApp.getMemoryCache().get(NativeAgent.getCache().getIP116DeviceId() + "date_format");
        if (date != null && !date.isEmpty()) {
            // The cached text must be a decimal from 0 to 2; other text makes Integer.valueOf or
            // dateList.get throw.
            index = Integer.valueOf(date);
            if (index != -1) {
                // Copies the restored index into NativeAgent's cache as a string, the same form
                // onBirthCallBack stores.
                NativeAgent.getCache().setIP116DeviceTime(index + "");
                dateFormat_tv.setText(dateList.get(index));
            }
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ip116s_title_left_imgb:
                ftm.popBackStack();
                break;
            case R.id.date_format_rl:
                // The popup receives this fragment as its callback target and the current index,
                // which is -1 when no format has been saved.
                DeviceWindow = new IP116sTimeWheelPopupWindow(getActivity(), this,index);
                // Anchored to the activity's mainView so the wheel slides up at the bottom centre
                // of the screen.
                DeviceWindow.showAtLocation(getActivity().findViewById(R.id.mainView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            break;
            case R.id.timeZone:
                sendTimeZone();
                break;
        }
    }

    /**
     * Nothing is sent here; the request starts only when the user taps Yes in this dialog.
     */
    private void sendTimeZone() {
        final Dialog build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        final Window window = build.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.ip116s_formatsd_dialog);
        final Button cancelButton = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
        final Button okButton = (Button) build.findViewById(R.id.custom_dialog_ok_1);
        final TextView prv_warning = (TextView) build.findViewById(R.id.prv_warning);
        final TextView dialog_tv = (TextView) build.findViewById(R.id.dialog_tv);
        okButton.setText(R.string.selnevik_yes);
        cancelButton.setText(R.string.selnevik_no);
        prv_warning.setText(R.string.selnevik_reminder);
        dialog_tv.setText(R.string.ip116s_set_sync_time);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                build.dismiss();

            }
        });
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Reads the phone's own zone: the ID (for example "Europe/Oslo") and its short
                // standard-time name (for example "CET"), passed to sendCheckTimeZone in that
                // order.
                TimeZone tz = TimeZone.getDefault();
                String timeZoneID = tz.getID();
                String timeZone = TimeZone.getTimeZone(timeZoneID).getDisplayName(false, TimeZone.SHORT);
                sendCheckTimeZone(timeZoneID, timeZone);
                build.dismiss();

            }
        });

    }

    /**
     * The first parameter builds the request URL, and the same value is forwarded to
     * sendSetTimezone_H when the request succeeds.
     */
    public void sendCheckTimeZone(final String timeZoneName, final String timeZoneID) {
        final String url = SystemUtility.getTimeZoneUrl(timeZoneName);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
                sendSetTimezone_H(timeZoneName);
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {

            }
        });
    }

    /**
     * The event bus calls this on the main thread for every device response; only messages
     * containing "timezone_set" raise a toast, and "OK" anywhere in them counts as success.
     */
    public void onEventMainThread(final ResponseMessageIP116Event event) {
        updateViewDevice();
        final String msg = event.getMsg();
        if (TextUtils.isEmpty(msg)) {
            return;
        } else if (msg.contains("timezone_set")) {
            if (msg.contains("OK")) {
                ToastUtil.showToast(R.string.ip116_time_set_success);
            } else {
                ToastUtil.showToast(R.string.ip116_time_set_fail);
            }
        }
    }

    private void updateViewDevice() {

    }

    /**
     * When data is null, nothing changes. Otherwise the index is saved so the next popup opens at
     * it, the label is updated, the index is cached and it is sent to the device.
     */
    public void onBirthCallBack(final int indexdata, final String data) {
        if (data != null) {
            index = indexdata;
            dateFormat_tv.setText(data);
            NativeAgent.getCache().setIP116DeviceTime(indexdata + "");
            sendSetDateFormat_H(indexdata);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusFactory.getInstance().unregister(this);
    }
}
