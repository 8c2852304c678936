/*
 * Shows and edits the push-message settings of the cached device: an email-push switch with a list
 * of addresses, and a choice among six prompt tones that can be previewed. onCreateView builds the
 * views, starts an HTTPS request for the settings and shows a progress dialog. Response then fills
 * the switch, the tone check marks and email_list from the entry whose deviceID matches the cached
 * device id. The confirm button saves in two chained requests, and both outcomes reach the Handler
 * after one second, which closes the dialog. initView must run before any response is handled,
 * because Response needs prompt_value, iv_list and the adapter.
 */
package com.selnevik.ip116s.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.custom.fastlistview.FastListView;
import com.selnevik.custom.view.SwitchButton;
import com.selnevik.database.PushBean;
import com.selnevik.ip116s.PushMessCallback;
import com.selnevik.utils.Log;
import com.selnevik.utils.ToastUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IP116sPushMessFragment extends IP116sSettingBaseFragment implements View.OnClickListener, FastListView.FreshOrLoadListener, PushMessCallback {
    private static final Log LOG = Log.getLog();
    private View view;
    private ImageButton actionBack;
    private SwitchButton email_swichBtn;
    private FastListView email_lv;
    private RelativeLayout add_email_rl;
    private mAdapter myAdapter;
    /**
     * Applied to both channels in initBeepSound, so previews play at a tenth of the stream volume.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Reset on each initBeepSound call and cleared when the ringer is not in normal mode;
     * stopSoundAndVibrate also checks it.
     */
    private boolean playBeep;
    private String gid;
    private FragmentManager ftm;
    private TextView menuLeftName;
    /**
     * The adapter reads this field on every call, so Response can swap in a new list object and
     * the rows follow after notifyDataSetChanged.
     */
    private List<PushBean.PushEmail> email_list = new ArrayList<PushBean.PushEmail>();
    /**
     * True only for a reload that onHiddenChanged starts; it makes Response open the email section
     * whatever the server flags say.
     */
    private boolean isFromEmailVerification = false;
    private static final int START_PUSH_MESS = 0;
    /**
     * Codes handled by the Handler below; both are posted with a one-second delay.
     */
    private static final int PUSH_MESS_SUCCESS = 1;
    private static final int PUSH_MESS_FAIL = 2;
    /**
     * Progress dialog; showBuild replaces it, and it is dismissed by Response, by its cancel
     * button or by the Handler.
     */
    private Dialog build;
    private RelativeLayout mTitlt_rl;
    private Dialog notifyBuild;
    private LinearLayout edit_ly, Linear_Layout_bg;
    /**
     * Whether the tone list is expanded; hidePromptList flips it.
     */
    private boolean isTone;
    /**
     * Selected tone, 0 to 5: it indexes prompt_value and iv_list directly, and sound after
     * subtracting one.
     */
    private int prompt_index;
    private ImageView star_iv, wave_iv, hello_iv, silk_iv, warning_iv, woof_iv;
    private LinearLayout prompt_tone_ly;
    private TextView prompt_tone_tv;
    private RelativeLayout prompt_tone_rl, star_rl, wave_rl, hello_rl, silk_rl, warning_rl, woof_rl;
    /**
     * Tone labels in the same order as iv_list; the server's tone string is matched against them
     * and the chosen label is sent back on save.
     */
    private String[] prompt_value;
    /**
     * Check marks in the order star, wave, hello, silk, warning, woof; this order must match
     * prompt_value and the click cases.
     */
    private List<ImageView> iv_list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ip116_fragment_set_pushmess, null);
        ftm = getActivity().getSupportFragmentManager();
        // Views and prompt_value must exist before the request below, whose handler uses them.
        initView();
        gid = NativeAgent.getCache().getIP116DeviceId();
        sendGetPsbInfo();
        initActionTitle();
        // The HTTP callback is delivered later through the main looper, so the dialog exists by
        // the time Response dismisses it.
        showBuild();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onHiddenChanged sets the flag before a reload; clearing it here keeps a normal resume
        // from forcing the email section open.
        isFromEmailVerification = false;
    }

    /**
     * Dismisses any earlier progress dialog first, so build tracks a single dialog; the cancel
     * button only closes the dialog and does not stop the request.
     */
    private void showBuild() {
        if (build != null) {
            build.dismiss();
            build = null;
        }
        build = new Dialog(mContext, R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.selnevik_wifi_dialog_connecting);
        build.setCanceledOnTouchOutside(false);
        TextView view1 = (TextView) build.findViewById(R.id.login_wifi_others);
        ProgressBar buildProgessBer = (ProgressBar) build.findViewById(R.id.step3_progressBar);
        ProgressBar buildProgessBer_conn = (ProgressBar) build.findViewById(R.id.progressBar_conn);
        buildProgessBer.setVisibility(View.VISIBLE);
        // The indeterminate bar is shown and the 60-step bar is hidden, so its max has no visible
        // effect here.
        buildProgessBer_conn.setVisibility(View.GONE);
        buildProgessBer_conn.setMax(60);
        Button buildButton = (Button) build.findViewById(R.id.wifi_slow_dialog_cancel_1);
        buildButton.setBackgroundResource(R.drawable.ip116_btn_blue_selector);
        buildButton.setTextColor(getResources().getColor(R.color.white));
        buildButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
    }

    /**
     * Builds the request URL from the stored username, the raw password and gid, then sends the
     * password again in the "dcsn" header.
     */
    private void sendGetPsbInfo() {
        String email = NativeAgent.getCache().getUsername();
        String pwd = NativeAgent.getCache().getPassword();
        String url = SystemUtility.getPsbInfo2(email, pwd, gid);
        MySSLSocketFactory sf = SystemUtility.getMySSLSocketFactory();
        AsyncHttpClient client = new AsyncHttpClient();

        try {
            // Encoding happens after the URL is built, so only the header carries the encoded
            // form; if UTF-8 were unsupported the raw password would be sent.
            pwd = URLEncoder.encode(pwd, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        client.addHeader("dcsn", pwd);
        client.setURLEncodingEnabled(true);
        client.setSSLSocketFactory(sf);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A null body produces no call to Response, so the progress dialog stays until its
                // cancel button is pressed.
                if (responseBody != null) {
                    String response = new String(responseBody);
                    Response(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Error responses that carry a body are parsed the same way as successes.
                if (responseBody != null) {
                    String response = new String(responseBody);
                    Response(response);
                }
            }
        });
    }

    /**
     * Parses the settings JSON, builds a PushBean for each entry of "data", and applies only the
     * entry for the cached device id to the views. A missing key throws a JSONException, which
     * stops the loop but still reaches the final dismiss.
     */
    private void Response(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            // Status "467" only closes the dialog; the views are left as they are.
            if (status != null && status.equals("467")) {
                build.dismiss();
                return;
            }
            JSONArray jsonArrayResult = jsonObject.getJSONArray("data");
            int AccountCount = jsonArrayResult.length();
            String gid = NativeAgent.getCache().getIP116DeviceId();
            for (int i = 0; i < AccountCount; i++) {
                String alarmMsg = jsonArrayResult.getString(i);
                JSONObject jsonAlarm = new JSONObject(alarmMsg);
                Iterator<?> it1 = jsonAlarm.keys();
                PushBean pBean = new PushBean();
                while (it1.hasNext()) {
                    String resultKey = it1.next().toString();
                    String resultValue = jsonAlarm.getString(resultKey);
                    if (resultKey == null) {
                        resultKey = "";
                    }
                    if (resultValue == null) {
                        resultValue = "";
                    }
                    // Known keys are copied into the bean and any other key is ignored.
                    if (resultKey.equals("deviceID")) {
                        pBean.setGid(resultValue);
                    } else if (resultKey.equals("pushEmail")) {
                        pBean.setPushEmail(resultValue);
                    } else if (resultKey.equals("emailEn")) {
                        pBean.setEmailEn(resultValue);
                    } else if (resultKey.equals("pushEn")) {
                        // The "pushEn" value is stored through setPushEM.
                        pBean.setPushEM(resultValue);
                    } else if (resultKey.equals("tone")) {
                        pBean.setTone(resultValue);
                    } else if (resultKey.equals("pushEmailArr")) {
                        // Every element must carry "email" and "enable" strings, or parsing throws
                        // and the remaining entries are skipped.
                        JSONArray emailArr = jsonAlarm.getJSONArray("pushEmailArr");
                        int size = emailArr.length();
                        ArrayList<PushBean.PushEmail> emailList = new ArrayList<PushBean.PushEmail>();
                        for (int j = 0; j < size; j++) {
                            JSONObject em = emailArr.getJSONObject(j);
                            PushBean.PushEmail pushEmail = new PushBean.PushEmail();
                            pushEmail.setEmail(em.getString("email"));
                            pushEmail.setEnable(em.getString("enable"));
                            LOG.e("email ----- " + pushEmail.getEmail() + ".... enable = " + pushEmail.getEnable());
                            emailList.add(pushEmail);
                        }
                        pBean.setList(emailList);
                    }
                }

                // Entries for other device ids are parsed but change nothing.
                if (pBean.getGid().equals(gid)) {
                    // "1" opens the email section; any other value hides it.
                    if (pBean.getEmailEn().equals("1")) {
                        email_swichBtn.setChecked(true);
                        add_email_rl.setVisibility(View.VISIBLE);
                        edit_ly.setVisibility(View.VISIBLE);
                        email_lv.setVisibility(View.VISIBLE);
                    } else {
                        email_swichBtn.setChecked(false);
                        add_email_rl.setVisibility(View.GONE);
                        edit_ly.setVisibility(View.GONE);
                        email_lv.setVisibility(View.GONE);
                    }
                    // The tone is compared with the localized labels: an empty tone falls back to
                    // prompt_value[0], a match on prompt_value[2] selects index 2 and the hello
                    // check mark, and a tone matching no label keeps the current selection.
                    String tone = pBean.getTone().trim();
                    if (tone == null || tone.length() == 0) {
                        tone = prompt_value[0];
                    }
                    if (tone.equals(prompt_value[0])) {
                        showImageByPosition(0);
                    } else if (tone.equals(prompt_value[1])) {
                        showImageByPosition(1);
                    } else if (tone.equals(prompt_value[2])) {
                        showImageByPosition(2);
                    } else if (tone.equals(prompt_value[3])) {
                        showImageByPosition(3);
                    } else if (tone.equals(prompt_value[4])) {
                        showImageByPosition(4);
                    } else if (tone.equals(prompt_value[5])) {
                        showImageByPosition(5);
                    }

                    email_list.clear();
                    // The bean's list replaces the field, so an empty list switches email off and
                    // hides the section even when emailEn was "1".
                    email_list = pBean.getList();
                    if (email_list.size() == 0) {
                        email_swichBtn.setChecked(false);
                        add_email_rl.setVisibility(View.GONE);
                        edit_ly.setVisibility(View.GONE);
                        email_lv.setVisibility(View.GONE);
                    } else {
                        myAdapter.notifyDataSetChanged();

                        // The adapter inflates rows through getActivity(), so the list is only
                        // measured while the fragment is attached.
                        if (getActivity() != null) {
                            setListViewHeightBasedOnChildren(email_lv, myAdapter);
                        }
                    }
                    // Saves the index that was just chosen from the server's tone, so the cache
                    // follows the server.
                    NativeAgent.getCache().setPusMsgAW1Ringtone(new StringBuilder(String.valueOf(prompt_index)).toString());
                    if (isFromEmailVerification) {
                        email_swichBtn.setChecked(true);
                        add_email_rl.setVisibility(View.VISIBLE);
                        edit_ly.setVisibility(View.VISIBLE);
                        email_lv.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        build.dismiss();
    }

    /**
     * Records the index, shows its label and makes only that row's check mark visible; a position
     * outside 0 to 5 throws from iv_list.get. The return value is the input.
     */
    private int showImageByPosition(int position) {
        prompt_index = position;
        prompt_tone_tv.setText(prompt_value[prompt_index]);
        for (ImageView view : iv_list) {
            view.setVisibility(View.INVISIBLE);
        }
        iv_list.get(position).setVisibility(View.VISIBLE);
        return position;
    }

    // Sizes the list to the summed height of all its rows.
    public static void setListViewHeightBasedOnChildren(FastListView parent, ListAdapter adapter) {
        ListAdapter listAdapter = adapter;
        if (listAdapter != null) {
            int totalHeight = 0;
            // Each row is inflated again and measured with a zero, unspecified spec, so the rows
            // report their natural height; three 120 px rows give a height of 360. Dividers are
            // not counted, and an empty adapter gives a height of 0.
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, parent);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = parent.getLayoutParams();
            params.height = totalHeight;
            parent.setLayoutParams(params);
        }
    }

    /**
     * The title views belong to the activity, so they are rebound here each time this fragment
     * becomes visible, pointing their clicks back at this onClick.
     */
    private void initActionTitle() {
        setActionTitle();
        actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
        TextView actionCenterTitleName = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
        actionCenterTitleName.setText(R.string.ip116_frag_push_message);
        actionBack.setImageResource(R.drawable.ip116s_ic_back);
        actionCenterTitleName.setVisibility(View.VISIBLE);
        actionBack.setVisibility(View.VISIBLE);
        actionCenterTitleName.setOnClickListener(this);
        actionBack.setOnClickListener(this);
        ImageButton actionRightEdit = (ImageButton) getActivity().findViewById(R.id.ip116s_title_right_imgb);
        actionRightEdit.setOnClickListener(this);
        actionRightEdit.setImageResource(R.drawable.aw1s_sure);
        actionRightEdit.setVisibility(View.VISIBLE);
    }

    private void initView() {
        prompt_tone_rl = (RelativeLayout) view.findViewById(R.id.prompt_tone_rl);
        prompt_tone_ly = (LinearLayout) view.findViewById(R.id.prompt_tone_ly);

        star_rl = (RelativeLayout) view.findViewById(R.id.star_rl);
        star_iv = (ImageView) view.findViewById(R.id.star_iv);

        wave_rl = (RelativeLayout) view.findViewById(R.id.wave_rl);
        wave_iv = (ImageView) view.findViewById(R.id.wave_iv);

        hello_rl = (RelativeLayout) view.findViewById(R.id.hello_rl);
        hello_iv = (ImageView) view.findViewById(R.id.hello_iv);

        silk_rl = (RelativeLayout) view.findViewById(R.id.silk_rl);
        silk_iv = (ImageView) view.findViewById(R.id.silk_iv);

        warning_rl = (RelativeLayout) view.findViewById(R.id.warning_rl);
        warning_iv = (ImageView) view.findViewById(R.id.warning_iv);

        woof_rl = (RelativeLayout) view.findViewById(R.id.woof_rl);
        woof_iv = (ImageView) view.findViewById(R.id.woof_iv);

        // Insertion order sets which index each check mark answers to.
        iv_list.add(star_iv);
        iv_list.add(wave_iv);
        iv_list.add(hello_iv);
        iv_list.add(silk_iv);
        iv_list.add(warning_iv);
        iv_list.add(woof_iv);

        prompt_tone_tv = (TextView) view.findViewById(R.id.prompt_tone_tv);

        email_swichBtn = (SwitchButton) view.findViewById(R.id.indicatorLightSwitchBtn);
        edit_ly = (LinearLayout) view.findViewById(R.id.edit_ly);
        add_email_rl = (RelativeLayout) view.findViewById(R.id.add_email_rl);
        email_lv = (FastListView) view.findViewById(R.id.email_lv);
        Linear_Layout_bg = (LinearLayout) view.findViewById(R.id.Linear_Layout_bg);

        email_lv.setVisibility(View.GONE);
        add_email_rl.setOnClickListener(this);
        star_rl.setOnClickListener(this);
        wave_rl.setOnClickListener(this);
        hello_rl.setOnClickListener(this);
        silk_rl.setOnClickListener(this);
        prompt_tone_rl.setOnClickListener(this);
        warning_rl.setOnClickListener(this);
        woof_rl.setOnClickListener(this);

        prompt_tone_ly.setVisibility(View.GONE);
        isTone = false;
        prompt_value = new String[] {
                getString(R.string.ip116_set_Default),
                getString(R.string.ip116_set_classic),
                getString(R.string.ip116_set_bleep),
                getString(R.string.ip116_set_flow),
                getString(R.string.ip116_set_warning),
                getString(R.string.ip116_set_woof), };

        // Turning the switch on shows the notification dialog and opens the email section; turning
        // it off only hides the section, and neither change is sent until confirm.
        email_swichBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    add_email_rl.setVisibility(View.GONE);
                    edit_ly.setVisibility(View.GONE);
                    email_lv.setVisibility(View.GONE);
                } else {
                    showNotifyBuild(mContext);
                    add_email_rl.setVisibility(View.VISIBLE);
                    edit_ly.setVisibility(View.VISIBLE);
                    email_lv.setVisibility(View.VISIBLE);
                }
            }
        });

        myAdapter = new mAdapter();
        email_lv.setAdapter(myAdapter);
        email_lv.setFreshOrLoadListener(this);
        email_lv.setSupportMoveUpOrDown(false);

        // Taking focus on the background pulls it away from the child views; returning false lets
        // the touch continue as normal.
        Linear_Layout_bg.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Linear_Layout_bg.setFocusable(true);
                Linear_Layout_bg.setFocusableInTouchMode(true);
                Linear_Layout_bg.requestFocus();
                return false;
            }
        });

        NativeAgent.getInstance();
        // The saved value is the index written as text, so Integer.valueOf reads it back; a value
        // above 5 would fail in showImageByPosition.
        String soundStatus = NativeAgent.getCache().getPusMsgAW1Ringtone(NativeAgent.getCache().getIP116DeviceId());
        if (soundStatus != null && !soundStatus.isEmpty()) {
            int num = Integer.valueOf(soundStatus);
            showImageByPosition(num);
        } else {
            showImageByPosition(0);
        }

    }

    @Override
    public boolean onBack() {
        ftm.popBackStack();
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown again after the email verification screen is popped: the title is rebound and the
        // settings reloaded with the email section forced open.
        if (!hidden) {
            initActionTitle();
            isFromEmailVerification = true;
            sendGetPsbInfo();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ip116s_title_left_imgb) {
            onBack();
        }
        else if (R.id.prompt_tone_rl == id) {
            // The tone row header opens or closes the tone list.
            hidePromptList();
        }

        else if (id == R.id.ip116s_title_right_imgb) {
            // The tone index is cached before any request, so it is kept even if the save fails.
            NativeAgent.getCache().setPusMsgAW1Ringtone(new StringBuilder(String.valueOf(prompt_index)).toString());
            // First step posts email_list with its per-address enable flags; on success the second
            // step sends the tone label and "1" or "0" from the switch, with this fragment as the
            // callback.
            SystemUtility.setPushSelect(email_list, gid, new PushMessCallback() {
                @Override
                public void pushMessSuccess(int statusCode, Header[] headers, JSONObject response) {
                    String en;
                    if (email_swichBtn.isChecked()) {
                        en = "1";
                    } else {
                        en = "0";
                    }
                    SystemUtility.psbListSort(prompt_value[prompt_index], gid, en, IP116sPushMessFragment.this);
                }

                @Override
                public void pushMessFail(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // A failure of the first step reaches the same Handler path as a failure of
                    // the second.
                    handler.sendEmptyMessageDelayed(PUSH_MESS_FAIL, 1000);
                }

            });
            // The dialog is opened after the request starts and is closed by the Handler.
            showBuild();
        } else if (id == R.id.add_email_rl) {
            // The verification screen is added over this hidden fragment; popping it back shows
            // this one again and triggers onHiddenChanged.
            FragmentTransaction ft = ftm.beginTransaction();
            ft.hide(IP116sPushMessFragment.this);
            ft.add(R.id.content_frame, new Ip116sEmailVerifyFragment());
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(null);
            ft.commit();
        } else if (id == R.id.star_rl) {
            // Each tone row selects its index and plays a preview; index 0 uses the system default
            // notification sound, while the others use a raw resource.
            showImageByPosition(0);
            prompt_tone_tv.setText(prompt_value[prompt_index]);
            playMusic();

        } else if (id == R.id.wave_rl) {
            showImageByPosition(1);
            prompt_index = 1;
            prompt_tone_tv.setText(prompt_value[prompt_index]);
            playMusic();
        } else if (id == R.id.hello_rl) {
            showImageByPosition(2);
            prompt_tone_tv.setText(prompt_value[prompt_index]);
            playMusic();
        } else if (id == R.id.silk_rl) {
            showImageByPosition(3);
            prompt_tone_tv.setText(prompt_value[prompt_index]);
            playMusic();
        } else if (id == R.id.warning_rl) {
            showImageByPosition(4);
            prompt_tone_tv.setText(prompt_value[prompt_index]);
            playMusic();
        } else if (id == R.id.woof_rl) {
            showImageByPosition(5);
            prompt_tone_tv.setText(prompt_value[prompt_index]);
            playMusic();
        }
    }

    /**
     * Stops and releases any running preview, because initBeepSound builds a new player only when
     * mediaPlayer is null.
     */
    private void playMusic() {
        if (mediaPlayer != null) {
            stopSoundAndVibrate();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        initBeepSound(prompt_index);
    }

    /**
     * Toggles the tone list; closing it also stops and releases any preview that is still playing.
     */
    private void hidePromptList() {
        if (!isTone) {
            prompt_tone_ly.setVisibility(View.VISIBLE);
            prompt_tone_tv.setVisibility(View.INVISIBLE);
        } else {
            prompt_tone_ly.setVisibility(View.GONE);
            prompt_tone_tv.setVisibility(View.VISIBLE);
            if (mediaPlayer != null) {
                stopSoundAndVibrate();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        isTone = !isTone ? true : false;
    }

    @Override
    public void onNeedFresh() {

    }

    @Override
    public void onNeedLoad() {

    }

    private MediaPlayer mediaPlayer;

    /**
     * Rewinds the player when a non-looping preview ends.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    /**
     * Indexed by prompt_index minus one: tone 1 plays classic and tone 5 plays woof, while tone 0
     * has no entry because it uses the ringtone URI.
     */
    private static Integer[] sound = { R.raw.classic, R.raw.bleep, R.raw.flow, R.raw.warningalarm, R.raw.woof };

    @Override
    public void onStop() {
        // Leaving the screen stops and frees the preview player.
        if (mediaPlayer != null) {
            stopSoundAndVibrate();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onStop();
    }

    /**
     * Plays the preview for the given tone index, but only in normal ringer mode; in silent or
     * vibrate mode no player is created.
     */
    private void initBeepSound(int type) {
        playBeep = true;
        AudioManager audioService = (AudioManager) getActivity().getSystemService(getActivity().AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        if (playBeep && mediaPlayer == null) {
            // While this activity is in front, the volume keys adjust the music stream that the
            // preview uses.
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            try {
                if (type == 0) {
                    mediaPlayer.setDataSource(getActivity(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                } else {
                    AssetFileDescriptor file = getResources().openRawResourceFd(sound[type - 1]);
                    mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                    file.close();
                }
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.setLooping(false);
                // Prepares synchronously; on an IOException the field is cleared, so the start
                // check below skips playback.
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
        // Starts only when a prepared player exists.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Only stops playback; every caller releases the player and clears the field afterwards.
     */
    private void stopSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * Binds one row per entry of email_list, with an address, an enable check box and a delete
     * button.
     */
    class mAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return email_list.size();
        }

        @Override
        public Object getItem(int position) {
            return email_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then reused through the tag holder.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.ip116_push_msg_email_itme, null);
                holder = new ViewHolder();
                holder.email_ed = (TextView) convertView.findViewById(R.id.email_ed);
                holder.email_cb = (CheckBox) convertView.findViewById(R.id.videosCheckbox);
                holder.del_btn = (LinearLayout) convertView.findViewById(R.id.aw1_setaccess_del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PushBean.PushEmail pushEmail = email_list.get(position);
            final String email = pushEmail.getEmail();

            // The literal "Email" is shown as a hint rather than as text; a null or empty address
            // leaves the text view unchanged.
            if (email != null && email.length() != 0) {
                if ("Email".equals(email)) {
                    holder.email_ed.setHint("Email");
                } else {
                    holder.email_ed.setText(email);
                }
            }

            // Delete removes the row locally, resizes the list, and sends the deletion for this
            // device at once instead of waiting for confirm.
            holder.del_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    email_list.remove(position);
                    myAdapter.notifyDataSetChanged();
                    setListViewHeightBasedOnChildren(email_lv, myAdapter);
                    SystemUtility.delPushEmail(gid, email);
                }
            });
            final String enable = pushEmail.getEnable();
            LOG.e("email ========== " + email + "...........enable ======" + enable);
            // Only the string "1" checks the box.
            if ("1".equals(enable)) {
                holder.email_cb.setChecked(true);
            } else {
                holder.email_cb.setChecked(false);
            }
            // Flips the entry's flag based on the value captured at bind time;
            // notifyDataSetChanged rebinds the row so the captured value catches up. The change is
            // sent only by confirm.
            holder.email_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PushBean.PushEmail pushEmail = email_list.get(position);
                    if ("1".equals(enable)) {
                        pushEmail.setEnable("0");
                    } else {
                        pushEmail.setEnable("1");
                    }
                    myAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            private TextView email_ed;
            private CheckBox email_cb;
            private LinearLayout del_btn;
        }
    }

    /**
     * Success of the second save step: after one second the Handler closes the dialog, shows a
     * toast and leaves the screen.
     */
    @Override
    public void pushMessSuccess(int statusCode, Header[] headers, JSONObject response) {
        LOG.e("onsuccess...........................");
        handler.sendEmptyMessageDelayed(PUSH_MESS_SUCCESS, 1000);
    }

    @Override
    public void pushMessFail(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        LOG.e("onFail...........................");
        handler.sendEmptyMessageDelayed(PUSH_MESS_FAIL, 1000);
    }

    /**
     * A Handler built without a looper uses the looper of the thread that creates the fragment,
     * and the dialog and back stack are handled there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case PUSH_MESS_SUCCESS:
                if (build != null) {
                    build.dismiss();
                }
                ToastUtil.showToast(R.string.selnevik_toast_status_success);
                ftm.popBackStack();
                break;

            case PUSH_MESS_FAIL:
                if (build != null) {
                    build.dismiss();
                }
                ToastUtil.showToast(R.string.selnevik_toast_status_badrequest);
                break;
            }
        };
    };

    /**
     * Shows the notice that appears when email push is turned on; any earlier notice is dismissed
     * first, and OK only closes this dialog.
     */
    public void showNotifyBuild(Context mContext) {
        if (notifyBuild != null) {
            notifyBuild.dismiss();
        }
        notifyBuild = new Dialog(mContext, R.style.dialog);
        notifyBuild.show();
        Window window = notifyBuild.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.ip116_push_mess_notify);
        notifyBuild.setCanceledOnTouchOutside(false);
        TextView user_login_name = (TextView) notifyBuild.findViewById(R.id.ip116_push_mess_notify_tv);
        user_login_name.setText(R.string.ip116_push_email_notification);
        Button buildButton = (Button) notifyBuild.findViewById(R.id.ip116_push_mess_notify_bt);
        buildButton.setText(R.string.selnevik_ok);
        buildButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notifyBuild.dismiss();
            }
        });
    }
}
