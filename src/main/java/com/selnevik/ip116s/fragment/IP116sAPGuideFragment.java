/*
 * Drives a three-page guide that walks the user through joining the camera's own Wi-Fi hotspot,
 * then hands off to IP116sAPGetWiFiFragment. Button clicks and back presses move pageCount between
 * 1 and 3, swapping two layouts, step images and frame animations in place instead of replacing
 * fragments. On page 3 the user is sent to system Settings, and isSetAp marks that trip. On
 * return, onResume starts SSID polling through the Handler, which records the result in AP and
 * shows a failure dialog once polling gives up. pageCount and isSetAp are static, so
 * IP116sAPSuccessfullyFragment resets them for the next run.
 */
package com.selnevik.ip116s.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.activity.MainActivity;
import com.selnevik.ip116s.activity.P70ApWifiActivity;
import com.selnevik.utils.Log;

import java.util.TimeZone;

@SuppressLint("NewApi")
public class IP116sAPGuideFragment extends Fragment implements OnClickListener {

    private static final Log LOG = Log.getLog();
    private P70ApWifiActivity apActivity;
    private FragmentManager ftm;
    private View view;
    private ImageView ip116s_process_page_imgv;
    private ImageView ip116s_process_imgv;
    private TextView ip116s_process_tv;
    private TextView ip116_s_process_tv_3;
    private RelativeLayout ip116_process_ly1;
    private RelativeLayout ip116_process_ly2;
    private Button ip116s_next_btn;
    private Button ip116s_back_btn;
    private Button ip116s_next_btn2;
    private ProgressBar ip116_ap_connecting_pbar;
    private LinearLayout page_ll;
    /**
     * Current guide page, 1 to 3; static, so it outlives the fragment's view and is reset by
     * IP116sAPSuccessfullyFragment and by leaving from page 1.
     */
    public static int pageCount = 1;
    private static final int START_ANIM = 0;
    private static final int SET_AP_WIFI = 1;
    public boolean isAp = false;
    /**
     * True while the user has been sent to Settings to join the hotspot; onResume uses it to start
     * SSID polling, and START_ANIM skips the page-1 animation while it is set.
     */
    public static boolean isSetAp = false;
    private WifiManager wifiManager;
    /**
     * Number of SSID polls already made in the current round; see the SET_AP_WIFI case.
     */
    private int count = 0;
    /**
     * Hotspot check result: 0 not checked, 1 the phone is on a "WiFi Cam" network, 2 polling gave
     * up. Page 3's next button proceeds only when it is 1.
     */
    private int AP = 0;
    /**
     * Failure dialog currently shown, kept so that a new one replaces it instead of stacking.
     */
    private Dialog build;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each instance starts with no pending Settings trip and no check result; pageCount is
        // left alone so onResume can restore page 3.
        isSetAp = false;
        AP = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflaters, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ftm = getActivity().getSupportFragmentManager();
        view = inflaters.inflate(R.layout.ip116s_frag_process_guide, null);
        // The host must be P70ApWifiActivity, or this cast fails; initTitle relies on its back
        // hooks.
        apActivity = (P70ApWifiActivity) getActivity();
        initTitle();
        initFindById();
        return view;
    }

    private void initTitle() {
        // System back steps back one page through back() and reports the press as handled.
        apActivity.setOnBackClickListener(new P70ApWifiActivity.OnBackClickListener() {

            @Override
            public boolean onBack() {
                back();
                return true;
            }
        });

        apActivity.setBackImage(R.drawable.ip116s_ic_back);
        // The title-bar back button skips page-by-page stepping and leaves the whole flow,
        // resetting pageCount and AP first.
        apActivity.back_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pageCount = 1;
                AP = 0;
                isAp = false;
                apActivity.finish();
            }
        });
        apActivity.showBack();
    }

    private void initFindById() {
        page_ll = (LinearLayout) view.findViewById(R.id.ip116s_process_page_guide_ll);
        ip116s_process_page_imgv = (ImageView) view.findViewById(R.id.ip116s_process_page_imgv);
        ip116s_process_imgv = (ImageView) view.findViewById(R.id.ip116s_process_imgv);
        ip116s_process_tv = (TextView) view.findViewById(R.id.ip116s_process_tv);
        ip116_process_ly1 = (RelativeLayout) view.findViewById(R.id.ip116_process_ly1);
        ip116_process_ly2 = (RelativeLayout) view.findViewById(R.id.ip116_process_ly2);
        ip116s_next_btn = (Button) view.findViewById(R.id.ip116s_next_btn);
        ip116s_back_btn = (Button) view.findViewById(R.id.ip116s_back_btn);
        ip116s_next_btn2 = (Button) view.findViewById(R.id.ip116s_next_btn2);
        ip116_process_ly1.setVisibility(View.VISIBLE);
        ip116_ap_connecting_pbar = (ProgressBar) view.findViewById(R.id.ip116_ap_connecting_pbar);
        ip116_process_ly2.setVisibility(View.GONE);
        ip116s_next_btn.setOnClickListener(IP116sAPGuideFragment.this);
        ip116s_back_btn.setOnClickListener(IP116sAPGuideFragment.this);
        ip116s_next_btn2.setOnClickListener(IP116sAPGuideFragment.this);
        ip116_s_process_tv_3 = (TextView) view.findViewById(R.id.ip116s_process_tv_3);
        ip116_s_process_tv_3.setVisibility(View.GONE);
        // Starts the page-1 animation after 200 ms through the handler, which skips it if a
        // Settings trip is pending.
        handler.sendEmptyMessageDelayed(START_ANIM, 200);
        setPageTopLayout(SystemUtility.dip2px(getActivity(), 20));
    }

    /**
     * Sets the top margin of the page indicator row in pixels; callers pass 20 dp converted with
     * dip2px.
     */
    private void setPageTopLayout(int top) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) page_ll.getLayoutParams();
        params.topMargin = top;
        page_ll.setLayoutParams(params);
    }

    /**
     * Bound to the looper of the thread that creates the fragment; it runs the delayed animation
     * start and each SSID poll.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case START_ANIM:// 开始动画
                if (!isSetAp) {
                    startAnim();
                }
                break;
            case SET_AP_WIFI:// 设置热点WIFI
                // One poll. On success, polling stops and the next button returns; otherwise it
                // retries every second until count reaches 2. From onResume, count starts at 1: a
                // failed first poll raises it to 2 and schedules one more, and a second failure
                // sets AP to 2 and shows the dialog, about two seconds after returning.
                if (CheckCurrentSSID()) {
                    AP = 1;
                    handler.removeCallbacksAndMessages(SET_AP_WIFI);
                    ip116_ap_connecting_pbar.setVisibility(View.GONE);
                    ip116s_next_btn.setVisibility(View.VISIBLE);
                } else {
                    if (count < 2) {
                        count++;
                        handler.sendEmptyMessageDelayed(SET_AP_WIFI, 1000);
                    } else {
                        // Clearing isSetAp on giving up stops a later resume from polling again
                        // without a new Settings trip.
                        AP = 2;
                        isSetAp = false;
                        ip116_ap_connecting_pbar.setVisibility(View.GONE);
                        ip116s_next_btn.setVisibility(View.VISIBLE);
                        showApFailBuild();
                    }
                }
                break;

            default:
                break;
            }
        };
    };

    @Override
    public void onResume() {
        super.onResume();
        // Back from Settings: the next button hides behind a progress bar while the first poll
        // waits one second.
        if (isSetAp) {
            count = 1;
            ip116_ap_connecting_pbar.setVisibility(View.VISIBLE);
            ip116s_next_btn.setVisibility(View.GONE);
            handler.sendEmptyMessageDelayed(SET_AP_WIFI, 1000);
        }
        // Reapplies page 3's look whenever the fragment resumes on that page, for example after
        // its view was re-created while pageCount stayed 3.
        if (pageCount == 3) {
            ip116_process_ly1.setVisibility(View.VISIBLE);
            ip116_process_ly2.setVisibility(View.GONE);
            ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step3);
            ip116s_process_imgv.setImageResource(R.drawable.ip116s_phone);
            ip116s_process_imgv.setVisibility(View.VISIBLE);
            ip116s_process_tv.setVisibility(View.GONE);
            ip116_s_process_tv_3.setVisibility(View.VISIBLE);
            ip116s_next_btn.setText(R.string.ap_wifi_list);
        }
    }

    /**
     * 切过去的动画
     */
    private void setAlphaAni() {
        // Page-2 transition animation; the drawable resource must be an AnimationDrawable for this
        // cast.
        ip116s_process_imgv.setImageResource(R.drawable.ip116_ap_wifi_anim);
        AnimationDrawable anim = (AnimationDrawable) ip116s_process_imgv.getDrawable();
        anim.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ip116s_next_btn:
            // 跳到过渡动画再跳到确认连接热点
            if (pageCount == 1) {
                ip116_process_ly1.setVisibility(View.GONE);
                ip116_process_ly2.setVisibility(View.VISIBLE);
                ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step2);
                setAlphaAni();
                ip116s_process_tv.setText(R.string.ip116_process_step2);
                pageCount = 2;
                NativeAgent.getInstance().onDisConnect();
            } else if (pageCount == 3) {
                // Checks the live SSID as well as AP, since the phone may have left the hotspot
                // after polling succeeded.
                if (AP == 1 && CheckCurrentSSID()) {
                    TimeZone tz = TimeZone.getDefault();
                    String timeZoneID = tz.getID();
                    // Sends the phone's default time zone ID, such as "Europe/Oslo", with the
                    // "device_ap_all" request. It then swaps in the Wi-Fi list fragment; the
                    // back-stack entry lets back return here.
                    NativeAgent.getInstance().getWifiAndSetTimeZone("device_ap_all", timeZoneID);
                    FragmentTransaction ft = ftm.beginTransaction();
                    ft.replace(R.id.ip116s_ap_wifi_content, new IP116sAPGetWiFiFragment());
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    ft.addToBackStack(null);
                    ft.commit();
                } else {
                    // Not on the hotspot: reset the poll count, arm isSetAp and open system
                    // Settings, so onResume polls when the user returns.
                    count = 0;
                    isSetAp = true;
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
            }
            break;
        // Returns from page 2 to page 1, like back() from page 2, and also shows page 1's text
        // view again.
        case R.id.ip116s_back_btn:
            pageCount = 1;
            ip116_process_ly1.setVisibility(View.VISIBLE);
            ip116_process_ly2.setVisibility(View.GONE);
            ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step1);
            ip116s_process_tv.setText(R.string.ip116_process_step1);
            startAnim();
            ip116s_next_btn.setText(R.string.selnevik_next);
            ip116s_process_tv.setVisibility(View.VISIBLE);
            ip116_s_process_tv_3.setVisibility(View.GONE);
            break;

        case R.id.ip116s_next_btn2:
            // Page 2 to 3 shows the phone image and relabels the shared next button for the
            // hotspot step.
            pageCount = 3;
            ip116_process_ly1.setVisibility(View.VISIBLE);
            ip116_process_ly2.setVisibility(View.GONE);
            ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step3);
            ip116s_process_imgv.setImageResource(R.drawable.ip116s_phone);
            ip116s_next_btn.setText(R.string.ap_wifi_list);
            ip116s_process_tv.setVisibility(View.GONE);
            ip116_s_process_tv_3.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }

    }

    private void showApFailBuild() {
        // Dismisses any earlier dialog so that repeated failures leave only one on screen.
        if (build != null) {
            build.dismiss();
            build = null;
        }
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        // The content is set on the window after show(), so the buttons are looked up only after
        // that.
        Window window = build.getWindow();
        window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.ap_wifi_fail_connection);
        Button okButton = (Button) build.findViewById(R.id.prv_dialog_ok);
        // OK retries the way page 3's next button does: open Settings with polling armed for the
        // return.
        okButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                build.dismiss();
                count = 0;
                isSetAp = true;
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
        Button cancelButton = (Button) build.findViewById(R.id.prv_dialog_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                build.dismiss();
            }
        });
    }

    /**
     * 检查当前是否连上热点
     */
    private boolean CheckCurrentSSID() {
        // True only when a network is connected, Wi-Fi is enabled, and the SSID begins with "WiFi
        // Cam" once its quote characters become spaces and it is trimmed. Any exception counts as
        // not connected.
        try {
            wifiManager = (WifiManager) MainActivity.context.getSystemService(Context.WIFI_SERVICE);
            if (isNetworkAvailable() && wifiManager.isWifiEnabled()) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String current_SSID = wifiInfo.getSSID();
                if ((current_SSID != null)
                        && (current_SSID.replace('"', ' ').trim().indexOf("WiFi Cam") == 0)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 获取当前网络可用状态
     */
    private boolean isNetworkAvailable() {
        // Any connected active network counts, not only Wi-Fi; exceptions give false.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private void startAnim() {
        // Resets the indicator margin and starts the page-1 frame animation.
        setPageTopLayout(SystemUtility.dip2px(getActivity(),20));
        ip116s_process_imgv.setImageResource(R.drawable.ap_wifi_anim);
        AnimationDrawable anim = (AnimationDrawable) ip116s_process_imgv.getDrawable();
        anim.start();
    }

    /**
     * Steps back one page: 3 to 2 replays the page-2 animation, 2 to 1 restores page 1, and 1
     * finishes the activity and clears all guide state. Returns true so the activity treats back
     * as handled.
     */
    public boolean back() {
        if (pageCount == 3) {
            ip116_process_ly1.setVisibility(View.GONE);
            ip116_process_ly2.setVisibility(View.VISIBLE);
            ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step2);
            setAlphaAni();
            ip116s_process_tv.setText(R.string.ip116_process_step2);
            pageCount = 2;
            ip116s_process_tv.setVisibility(View.VISIBLE);
            ip116_s_process_tv_3.setVisibility(View.GONE);
        } else if (pageCount == 2) {
            pageCount = 1;
            ip116_process_ly1.setVisibility(View.VISIBLE);
            ip116_process_ly2.setVisibility(View.GONE);
            ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step1);
            ip116s_process_tv.setText(R.string.ip116_process_step1);
            startAnim();
            ip116s_next_btn.setText(R.string.selnevik_next);
        } else if (pageCount == 1) {
            apActivity.finish();
            isSetAp = false;
            count = 0;
            pageCount = 1;
            AP = 0;
        }
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending animation and polling messages so the handler never touches views after
        // they are released.
        handler.removeCallbacksAndMessages(null);
        // Clears the animation drawable before dropping the view reference.
        ip116s_process_imgv.setImageDrawable(null);
        ip116s_process_imgv = null;
        System.gc();
    }

}
