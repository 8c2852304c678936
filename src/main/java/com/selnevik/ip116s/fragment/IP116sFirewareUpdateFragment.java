/*
 * Runs a firmware update progress screen that keeps the display on and drives a round progress bar
 * from a timer rather than from exact device figures. One Handler runs three things: a fading
 * reminder image, the progress runnable and the result messages. Device responses from the event
 * bus make updateViewDevice_H read download fields from the memory cache. That method marks when
 * the install phase has started and when the device is back online with the update done. The
 * runnable then either rushes the bar to 100 and reports success, or reaches 95 without success
 * and reports a timeout. Either result opens a dialog whose OK button pops this screen after 1.5
 * seconds.
 */
package com.selnevik.ip116s.fragment;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.selnevik.NativeAgent;
import com.selnevik.custom.view.RoundProgressBar;
import com.selnevik.database.Account;
import com.selnevik.event.ResponseMessageIP116Event;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

public class IP116sFirewareUpdateFragment extends IP116sSettingBaseFragment implements OnClickListener {

    private static final Log LOG = Log.getLog();
    /**
     * Values for Message.what handled by handler; they are posted only by the progress runnable.
     */
    private static final int UPDATE_FAILED = 0;
    private static final int LEARN_Finish = 6;
    private FragmentManager ftm;
    private RoundProgressBar mPbar;
    private View view;
    private ImageButton actionBack;
    private TextView actionCenterTitleName;
    private String deviceId;
    private ImageView mImageView;
    private TextView fw_tv;
    private TextView version_numb_tv;
    private String mdownloading;
    private String minstalling;
    private boolean isCheck = false;
    private boolean isInstall = false;
    private int progress = 0;
    private int indexMax = 0;
    private String current_Fw;
    private Dialog build;
    /**
     * Fades the reminder image from fully visible to clear and back over 3 seconds, then reposts
     * itself, so it pulses for as long as the handler keeps it.
     */
    Runnable runnableTips = new Runnable() {
        @Override
        public void run() {
            mImageView = (ImageView) view.findViewById(R.id.ip116s_remind_imgv);
            final ObjectAnimator animator = ObjectAnimator.ofFloat(mImageView, "alpha", new float[]{1f, 0f,(float)1});
            animator.setDuration(3000L);
            animator.start();
            handler.postDelayed(this, 3000);
        }
    };
    private int temp_progress = 0;
    private boolean installSuccess = false;
    private String inprogress;
    /**
     * Before success, the bar advances one step per tick: steps 1–49 take 1 s each (about 49 s),
     * steps 50–79 take 2 s each and poll the device (60 s), and steps 80–94 take 4 s each and poll
     * (60 s). Reaching 95 posts UPDATE_FAILED and stops rescheduling. After success, the remaining
     * steps are spread over about 3 seconds.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!installSuccess) {
                progress++;
                if (progress < 50) {
                    handler.postDelayed(runnable, 1000);
                } else if (progress < 80) {
                    sendGetDeviceInfo();
                    handler.postDelayed(runnable, 2000);
                } else if (progress < 95) {
                    handler.postDelayed(runnable, 4000);
                    sendGetDeviceInfo();
                } else {
                    Log.e("tag", "progress = " + progress);
                    fw_tv.setText("failed");
                    handler.sendEmptyMessageDelayed(UPDATE_FAILED, 500);
                }
                if (isInstall) {
                    fw_tv.setText(minstalling + "...");
                } else {
                    fw_tv.setText(mdownloading + "...");
                }

                mPbar.setProgress(progress);
            } else {
                if (temp_progress == 0) {
                    // Records where the bar stood when success arrived, so the step delay stays
                    // constant while the bar fills.
                    temp_progress = progress;
                }
                Log.e("temp", "progress = " + progress + ",,temp = " + temp_progress);
                // For example, success at 60 gives 3000 / 40 = 75 ms per step, so the 40 remaining
                // steps take about 3 seconds.
                handler.postDelayed(runnable, 3000 / (100 - temp_progress));
                progress++;
                mPbar.setProgress(progress);
                // Finishing also needs isCheck, which onCreateView and onResume set and onStop
                // clears. The flag is reset here so LEARN_Finish is posted once.
                if (progress >= 100 && isCheck) {
                    handler.removeCallbacks(runnable);
                    mPbar.setProgress(100);
                    isCheck = false;
                    handler.sendEmptyMessageDelayed(LEARN_Finish, 200);
                }
            }

        }
    };
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_FAILED:
                    showBuild(getString(R.string.selnevik_timeout),false);
                    break;
                case LEARN_Finish:
                    showBuild(getString(R.string.ip116_update_success),true);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the display awake while the long update timer runs.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        view = inflater.inflate(R.layout.ip116s_frag_fireware_update, null);
        ftm = getActivity().getSupportFragmentManager();
        mdownloading = getResources().getString(R.string.ip116_downloading);
        minstalling = getResources().getString(R.string.ip116_installing);
        // The device id is the prefix of every memory-cache key this screen reads.
        deviceId = getCache().getIP116DeviceId();
        hideActionTitle();
        initActionTitle();
        initView();
        initProgress();
        // Arms the finish check in the progress runnable for the first display.
        isCheck = true;
        return view;
    }

    private void initProgress() {
        mPbar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);
        mPbar.setMax(100);
        mPbar.setProgress(progress);
    }

    private void initActionTitle() {
        setActionTitle();
        actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
        actionCenterTitleName = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
        actionCenterTitleName.setVisibility(View.GONE);
        actionBack.setImageResource(R.drawable.ip116s_ic_back);
        actionBack.setOnClickListener(this);
        actionBack.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusFactory.getInstance().register(this);
    }

    private void initView() {
        fw_tv = (TextView) view.findViewById(R.id.ip116s_fw_tv);
        version_numb_tv = (TextView) view.findViewById(R.id.ip116s_version_numb_tv);
        fw_tv.setText(mdownloading + "...");
    }

    @Override
    public void onResume() {
        super.onResume();
        isCheck = true;
        handler.removeCallbacks(runnableTips);
        // Removing the callback before posting stops repeated resumes from starting parallel fade
        // loops; the same applies to the progress runnable below.
        handler.postDelayed(runnableTips, 1000L);
        version_numb_tv.setText("");
        current_Fw = mMemoryCache.get(deviceId + "fw_version");
        // Shows the firmware version cached under the device id plus "fw_version", prefixed with
        // "v".
        version_numb_tv.setText("v" + current_Fw);
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 2000L);
    }

    public void onEventMainThread(final ResponseMessageIP116Event event) {
        updateViewDevice_H();
    }

    /**
     * Reads the download percentage and in-progress flag from the cache. While the flag is "1", a
     * percentage of 100 switches the label to installing. isInstall then stays true, so later
     * percentages are not read.
     */
    private void updateViewDevice_H() {
        final String stage = mMemoryCache.get(deviceId + "fw_dl_percentage");
        inprogress = mMemoryCache.get(deviceId + "fw_dl_inprogress");
        if (stage != null && stage.length() != 0) {
            if (inprogress != null) {
                if (inprogress.equals("1")) {
                    if (isInstall == false) {
                        int index = Integer.valueOf(stage);
                        if (index < 100) {
                            indexMax = index;
                            isInstall = false;
                        } else if (index == 100) {
                            indexMax = 100;
                            isInstall = true;
                        }
                    }

                }
            }

        }
        // Success needs all four conditions: the account is online (1), the in-progress flag is
        // "0", the install phase was reached, and the percentage is "0". For example, a device
        // that reported 100 with flag "1" and then comes back online reporting "0" and "0"
        // qualifies.
        final Account ac = NativeAgent.AccountManager.getAccount(deviceId);
        if (ac.getOnline() == 1 && "0".equals(inprogress) && isInstall && "0".equals(stage)) {
            indexMax = 100;
            installSuccess = true;
            // Restarts the runnable 1 second later so it enters its fast-finish branch instead of
            // waiting out the current slow delay.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 1000);
        }

    }

    private void showBuild(final String content,final boolean success) {
        // Dismisses any earlier result dialog so only one is on screen.
        if (build != null) {
            build.dismiss();
        }
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        final Window window = build.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.ip116s_wifi_dialog_connecting);
        // Outside touches cannot close the dialog, so leaving the screen goes through the OK
        // handler.
        build.setCanceledOnTouchOutside(false);
        final TextView buildtitle = (TextView) build.findViewById(R.id.login_wifi_others);
        final ProgressBar buildProgessBer = (ProgressBar) build.findViewById(R.id.step3_progressBar);
        final ProgressBar buildProgessBer_conn = (ProgressBar) build.findViewById(R.id.progressBar_conn);
        buildProgessBer.setVisibility(View.GONE);
        buildProgessBer_conn.setVisibility(View.GONE);
        buildtitle.setText(content);
        final Button buildButton = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
        buildButton.setText(R.string.selnevik_ok);
        buildButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (success){
                    // After success, the cached "stage" for this device is reset to "0/12" and
                    // fresh device info is requested before leaving.
                    mMemoryCache.set(deviceId + "stage", "0/12");
                    sendGetDeviceInfo();
                    build.dismiss();
                    // The 1.5 second delay lets the dismissal finish before the fragment is
                    // popped. The same delayed pop runs in the failure branch.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LOG.e("update success...............................");
                            ftm.popBackStack();
                        }
                    }, 1500);
                }else{
                    build.dismiss();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LOG.e("update success...............................");
                            ftm.popBackStack();
                        }
                    }, 1500);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ip116s_title_left_imgb:
                ftm.popBackStack();
                break;

            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing this stops the success path from finishing while the screen is not visible.
        isCheck = false;
    }

    @Override
    public void onDestroy() {
        // Drops every pending runnable and message on the handler, including delayed dialogs and
        // back-stack pops, so none of them runs after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        EventBusFactory.getInstance().unregister(this);
    }
}
