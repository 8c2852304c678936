/*
 * A base fragment that other screens extend, giving them the application singleton, the account
 * manager, the memory cache and helpers that drive the main activity's title bar and slide menu.
 * Most send methods follow one path: read the current device id from the cache, look up that
 * device's account for its client id, fill a Bundle with an "action" key and its parameters, build
 * a message string with BcpMessage, and pass it to doSendChat. doSendChat posts it as a
 * SendMessage event on the event bus after 100 ms. Other helpers make HTTP GET requests to URLs
 * built by SystemUtility to delete, add or rename shared devices, and post bus events when they
 * succeed. onCreate must run before the send and menu helpers, because it sets mApp, acMger and
 * main.
 */
package com.selnevik.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import com.selnevik.BcpMessage;
import com.selnevik.Cache;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.activity.MainActivity;
import com.selnevik.database.Account;
import com.selnevik.database.AccountManager;
import com.selnevik.event.EventMessage;
import com.selnevik.event.GetDeviceList;
import com.selnevik.event.SendMessage;
import com.selnevik.event.ViewUpdateShareDevice;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.MemoryCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

/*
 * the base function for all fragment
 */
public class SelnevikBaseFragment extends SelnevikFragment implements View.OnClickListener {
    private final static Log LOG = Log.getLog();

    /**
     * Application singleton. onCreate fills it only when it is still null, so a value assigned
     * before onCreate is kept.
     */
    public NativeAgent mApp;
    protected boolean isBound;
    /**
     * Set to the host activity in onCreate, or to the static MainActivity.context when
     * getActivity() returns null. main is this same object cast to MainActivity, so a host of any
     * other Activity type makes the cast in onCreate throw ClassCastException.
     */
    public Context mContext;
    public AccountManager acMger;

    /**
     * Snapshot of the cache taken once in onCreate. The getMemoryCache method reads through mApp
     * instead of using this field.
     */
    public MemoryCache mMemoryCache;
    protected MainActivity main;
    public static String SHARE_TYPE_IMG = "image/*";
    public static String SHARE_TYPE_VODE = "video/*";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The singleton is fetched before any other step, because the last line of onCreate
        // dereferences mApp to read the memory cache.
        if ( mApp == null ) {
            mApp = NativeAgent.getInstance();
        }

        mContext = getActivity();

        // getActivity() is null when the fragment is not attached. The static context keeps
        // mContext, and through it main, usable in that case.
        if ( mContext == null ) {
            mContext = MainActivity.context;
        }

        // Read from a static field on NativeAgent. Every send helper below dereferences acMger, so
        // it must be set before any of them is called.
        acMger = NativeAgent.AccountManager;
        main = (MainActivity) mContext;
        mMemoryCache = mApp.getMemoryCache();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Asks mApp on each call instead of returning mMemoryCache. It therefore needs mApp to be
     * non-null, which onCreate ensures.
     */
    public final MemoryCache getMemoryCache() {
        return mApp.getMemoryCache();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final Cache getCache() {
        return NativeAgent.getCache();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Finishes the whole host activity, not just this fragment, so every fragment it holds goes
     * away too.
     */
    public void IP116Finish() {
        main.finish();
    }

    /**
     * Looks the title bar up through getActivity() on each call. The fragment must be attached,
     * because a detached fragment gets null here and the chained call throws NullPointerException.
     */
    public void hideActionTitle() {
        ((RelativeLayout) getActivity().findViewById(R.id.include_main_title))
                .setVisibility(View.GONE);
    }

    public void showActionTitle() {
        ((RelativeLayout) getActivity().findViewById(R.id.include_main_title))
                .setVisibility(View.VISIBLE);
    }

    /**
     * Delegates to the main activity's slide-menu toggle. main is set in onCreate, so this must
     * not be called before onCreate.
     */
    public void showToggle() {
        main.showToggle();
    }

    public void setTouchModeAboveNone() {
        main.setTouchModeAboveNone();
    }

    /**
     * Unlike the other menu helpers, this one falls back to the static MainActivity.context when
     * main is unset, so it also works before onCreate has run.
     */
    public void setTouchModeAboveFull() {
        if (main == null) {
            main = (MainActivity) MainActivity.context;
        }
        main.setTouchModeAboveFull();
    }

    /**
     * Performs exactly the same call as showToggle.
     */
    public void onlyShowToggle() {
        main.showToggle();
    }

    /**
     * Resets the title bar: sets its background color and shows only the left button.
     */
    public void setActionTitle() {
        // Every view is looked up afresh through getActivity(). The layout that holds the title
        // bar must therefore be inflated in the host activity before this runs.
        RelativeLayout ip116s_actionbar = (RelativeLayout) getActivity()
                .findViewById(R.id.include_main_title);
        ip116s_actionbar.setBackgroundColor(getActivity().getResources()
                .getColor(R.color.ip116_title_bar));

        ImageButton left_imgb = (ImageButton) getActivity().findViewById(
                R.id.ip116s_title_left_imgb);
        left_imgb.setVisibility(View.VISIBLE);

        TextView center_tv = (TextView) getActivity().findViewById(
                R.id.ip116s_title_center_tv);
        // The center text, center image, right text and right button are hidden here. A fragment
        // that wants any of them must make them visible again after calling this.
        center_tv.setVisibility(View.GONE);

        ImageView center_imgv = (ImageView) getActivity().findViewById(
                R.id.ip116s_title_center_imgv);
        center_imgv.setVisibility(View.GONE);

        TextView right_tv = (TextView) getActivity().findViewById(
                R.id.ip116s_title_right_tv);
        right_tv.setVisibility(View.GONE);

        ImageButton right_imgb = (ImageButton) getActivity().findViewById(
                R.id.ip116s_title_right_imgb);
        right_imgb.setVisibility(View.GONE);
    }

    public void sendGetDeviceInfo() {
        // The target device is whichever id the cache holds at call time. When no device id is
        // cached, the method returns without sending anything and gives no signal to the caller.
        String deviceId = getCache().getIP116DeviceId();

        if (deviceId != null) {
            Account ac = acMger.getAccount(deviceId);
            // The client id comes from the account stored for this device id and is passed to the
            // message builder together with the device id.
            String clientId = ac.getClientId();

            Bundle b = new Bundle();

            b.putString("action", "get_device_info");

            // The Bundle holds only the action key, so the built message carries no parameters
            // besides the action name.
            final String msgbody = BcpMessage.buildActionMessage_H(clientId,
                    deviceId, b);
            doSendChat(deviceId, msgbody);
        }
    }

    /**
     * The fullest PIR overload. It puts five integers under their own keys and passes jsonArray as
     * an extra argument to the four-argument buildActionMessage_H. The values go into the message
     * unchanged.
     */
    public void sendSetInternalPirMode_H( int state,  int pir_tm_state, int pir_start_tm, int pir_end_tm, int  pir_sensitivity, JSONArray  jsonArray) {
        String deviceId = getCache().getIP116DeviceId();


        if (deviceId != null) {
            Account ac = acMger.getAccount(deviceId);
            String clientId = ac.getClientId();

            Bundle b = new Bundle();

            b.putString("action", "pir_sensor_switch");
            b.putInt("state", state);
            b.putInt("pir_tm_state", pir_tm_state);
            b.putInt("pir_start_tm", pir_start_tm);
            b.putInt("pir_end_tm", pir_end_tm);
            b.putInt("pir_sensitivity", pir_sensitivity);

            final String msgbody = BcpMessage.buildActionMessage_H(clientId,
                    deviceId, b, jsonArray);
            
            // Logs the entire built message at error level before sending it.
            Log.e("msgbody", "msgbody ::" + msgbody);
            doSendChat(deviceId, msgbody);
        }
    }
    
    /**
     * Sends only the on/off state together with the array. The schedule and sensitivity keys are
     * left out of the Bundle entirely.
     */
    public void sendSetInternalPirMode_H( int state, JSONArray  jsonArray) {
        String deviceId = getCache().getIP116DeviceId();


        if (deviceId != null) {
            Account ac = acMger.getAccount(deviceId);
            String clientId = ac.getClientId();

            Bundle b = new Bundle();

            b.putString("action", "pir_sensor_switch");
            b.putInt("state", state);


            final String msgbody = BcpMessage.buildActionMessage_H(clientId,
                    deviceId, b, jsonArray);
            
            Log.e("msgbody", "msgbody ::" + msgbody);
            doSendChat(deviceId, msgbody);
        }
    }
    
    
    
    /**
     * Same Bundle as the five-integer-plus-array overload, but built with the three-argument
     * buildActionMessage_H, so no array is attached.
     */
    public void sendSetInternalPirMode_H( int state,  int pir_tm_state, int pir_start_tm, int pir_end_tm, int  pir_sensitivity) {
        String deviceId = getCache().getIP116DeviceId();


        if (deviceId != null) {
            Account ac = acMger.getAccount(deviceId);
            String clientId = ac.getClientId();

            Bundle b = new Bundle();

            b.putString("action", "pir_sensor_switch");
            b.putInt("state", state);
            b.putInt("pir_tm_state", pir_tm_state);
            b.putInt("pir_start_tm", pir_start_tm);
            b.putInt("pir_end_tm", pir_end_tm);
            b.putInt("pir_sensitivity", pir_sensitivity);

            final String msgbody = BcpMessage.buildActionMessage_H(clientId,
                    deviceId, b);
            
            Log.e("msgbody", "msgbody ::" + msgbody);
            doSendChat(deviceId, msgbody);
        }
    }
    
    
    /**
     * Both values travel in one message, under mirror_state and flip_state, so a caller that
     * changes one must pass the current value of the other.
     */
    public void sendSetMirrorFlip_H( int mirror, int flip) {
        String deviceId = getCache().getIP116DeviceId();

        if (deviceId != null) {
            Account ac = acMger.getAccount(deviceId);
            String clientId = ac.getClientId();

            Bundle b = new Bundle();

            b.putString("action", "mirror_flip");
            b.putInt("mirror_state", mirror);
            b.putInt("flip_state", flip);

            
            final String msgbody = BcpMessage.buildActionMessage_H(clientId,
                    deviceId, b);

            doSendChat(deviceId, msgbody);
        }
    }

    /**
     * The channel is always written as 0, and mode is stored under ptz_index. For example,
     * sendSetPTZ_H(1, 2, 5) yields action ptz_ctrl, ptz_channel 0, ptz_index 1, ptz_dir 2,
     * ptz_step 5.
     */
    public void sendSetPTZ_H( int mode, int dir, int step) {
        String deviceId = getCache().getIP116DeviceId();

        if (deviceId != null) {
            Account ac = acMger.getAccount(deviceId);
            String clientId = ac.getClientId();

            Bundle b = new Bundle();

            b.putString("action", "ptz_ctrl");
            b.putInt("ptz_channel", 0);
            b.putInt("ptz_index", mode);
            b.putInt("ptz_dir", dir);
            b.putInt("ptz_step", step);
            
            final String msgbody = BcpMessage.buildActionMessage_H(clientId,
                    deviceId, b);

            doSendChat(deviceId, msgbody);
        }
    }

    public void sendSetIndicatorLightMode_H( int mode) {
        String deviceId = getCache().getIP116DeviceId();

        if (deviceId != null) {
            Account ac = acMger.getAccount(deviceId);
            String clientId = ac.getClientId();

            Bundle b = new Bundle();

            // The int is sent unchanged under the generic "state" key, the same key name several
            // other actions use.
            b.putString("action", "led_switch");
            b.putInt("state", mode);

            final String msgbody = BcpMessage.buildActionMessage_H(clientId,
                    deviceId, b);
            doSendChat(deviceId, msgbody);
        }
    }

    public void sendSetVideoMode_H( int mode) {
        String deviceId = getCache().getIP116DeviceId();

        if (deviceId != null) {
            Account ac = acMger.getAccount(deviceId);
            String clientId = ac.getClientId();

            Bundle b = new Bundle();

            // Unlike most switches here, the value goes under video_mode rather than state.
            b.putString("action", "video_switch");
            b.putInt("video_mode", mode);

            final String msgbody = BcpMessage.buildActionMessage_H(clientId,
                    deviceId, b);
            doSendChat(deviceId, msgbody);
        }
    }

    
    public void sendSetPrivMode_H( int mode) {
        String deviceId = getCache().getIP116DeviceId();

        if (deviceId != null) {
            Account ac = acMger.getAccount(deviceId);
            String clientId = ac.getClientId();

            Bundle b = new Bundle();

            b.putString("action", "priv_mode");
            b.putInt("state", mode);

            final String msgbody = BcpMessage.buildActionMessage_H(clientId,
                    deviceId, b);
            doSendChat(deviceId, msgbody);
            
            // Logging happens after doSendChat has queued the message. Because doSendChat posts
            // with a delay, the log line can appear before the event is delivered.
            LOG.e("--message+" + msgbody.toString());
        }
    }

    public void sendSetTimezone_H( String location) {
        String deviceId = getCache().getIP116DeviceId();

        if (deviceId != null) {
            Account ac = acMger.getAccount(deviceId);
            String clientId = ac.getClientId();

            Bundle b = new Bundle();

            b.putString("action", "timezone_set");
            // The location string is passed as given. No validation or conversion is done here.
            b.putString("timezone", location);

            final String msgbody = BcpMessage.buildActionMessage_H(clientId,
                    deviceId, b);
            LOG.i("--message+" + msgbody.toString());
            doSendChat(deviceId, msgbody);
        }
    }

  
    public void sendSetDateFormat_H( int type) {
        String deviceId = getCache().getIP116DeviceId();

        if (deviceId != null) {
            Account ac = acMger.getAccount(deviceId);
            String clientId = ac.getClientId();

            Bundle b = new Bundle();

            b.putString("action", "date_format");
            // The type goes under format_type.
            b.putInt("format_type", type);

            final String msgbody = BcpMessage.buildActionMessage_H(clientId,
                    deviceId, b);
            LOG.i("--message+" + msgbody.toString());
            doSendChat(deviceId, msgbody);
        }
    }

    public void sendSetVideoFrep_H( int type) {
        String deviceId = getCache().getIP116DeviceId();

        if (deviceId != null) {
            Account ac = acMger.getAccount(deviceId);
            String clientId = ac.getClientId();

            Bundle b = new Bundle();

            b.putString("action", "video_freq");
            // Despite the method name, the value is stored under the generic "state" key of the
            // video_freq action.
            b.putInt("state", type);

            final String msgbody = BcpMessage.buildActionMessage_H(clientId,
                    deviceId, b);
            LOG.i("--message+" + msgbody.toString());
            doSendChat(deviceId, msgbody);
        }
    }

    
    public void sendSetFirmwareUpdate_H( String fwUrl) {
        String deviceId = getCache().getIP116DeviceId();

        if (deviceId != null) {
            Account ac = acMger.getAccount(deviceId);
            String clientId = ac.getClientId();

            Bundle b = new Bundle();

            b.putString("action", "fw_up");
            // The URL is forwarded unchanged under fw_url. This method neither checks nor fetches
            // it.
            b.putString("fw_url", fwUrl);

            final String msgbody = BcpMessage.buildActionMessage_H(clientId,
                    deviceId, b);
            LOG.i("--message+" + msgbody.toString());
            doSendChat(deviceId, msgbody);
        }
    }
    
    
    public void sendSetSDFormat_H() {
        String deviceId = getCache().getIP116DeviceId();

        if (deviceId != null) {
            Account ac = acMger.getAccount(deviceId);
            String clientId = ac.getClientId();

            Bundle b = new Bundle();

            // No parameters besides the action name, so the message is just a bare action.
            b.putString("action", "sd_format");

            final String msgbody = BcpMessage.buildActionMessage_H(clientId,
                    deviceId, b);
            LOG.i("--message+" + msgbody.toString());
            doSendChat(deviceId, msgbody);
        }
    }

    
    
    public void sendGetWiFiList_H( ) {
        String deviceId = getCache().getIP116DeviceId();

        if (deviceId != null) {
            Account ac = acMger.getAccount(deviceId);
            String clientId = ac.getClientId();

            Bundle b = new Bundle();

            // A bare action with no parameters. Any reply would have to come back through the
            // event bus, which onEvent receives.
            b.putString("action", "wifi_scan");
   

            final String msgbody = BcpMessage.buildActionMessage_H(clientId,
                    deviceId, b);
            LOG.e("--message+" + msgbody.toString());
            doSendChat(deviceId, msgbody);
        }
    }

    
    public void sendSetWiFiConfig_H( String ssid, String pwd, String auth) {
        String deviceId = getCache().getIP116DeviceId();

        if (deviceId != null) {
            Account ac = acMger.getAccount(deviceId);
            String clientId = ac.getClientId();

            Bundle b = new Bundle();

            // The three strings are stored under ssid, passwd and auth_mode as given. Unlike
            // several neighbouring methods, this one does not log the built message.
            b.putString("action", "wifi_config");
            b.putString("ssid", ssid);
            b.putString("passwd", pwd);
            b.putString("auth_mode", auth);


            final String msgbody = BcpMessage.buildActionMessage_H(clientId,
                    deviceId, b);
            doSendChat(deviceId, msgbody);
        }
    }
    
    /*
     * set sd card record
     */

    public void sendSDRecordSwitch_H( int status) {
        String deviceId = getCache().getIP116DeviceId();

        if (deviceId != null) {
            Account ac = acMger.getAccount(deviceId);
            String clientId = ac.getClientId();

            Bundle b = new Bundle();

            b.putString("action", "sd_record_switch");
            // The int goes under "state" of sd_record_switch and is logged after sending.
            b.putInt("state", status);

            final String msgbody = BcpMessage.buildActionMessage_H(clientId,
                    deviceId, b);
            LOG.e("--message+" + msgbody.toString());
            doSendChat(deviceId, msgbody);
        }
    }

    
    public void sendSDRecordRound_H( int status) {
        String deviceId = getCache().getIP116DeviceId();

        if (deviceId != null) {
            Account ac = acMger.getAccount(deviceId);
            String clientId = ac.getClientId();

            Bundle b = new Bundle();

            // Same shape as the SD record switch, with the sd_record_round action.
            b.putString("action", "sd_record_round");
            b.putInt("state", status);

            final String msgbody = BcpMessage.buildActionMessage_H(clientId,
                    deviceId, b);
            LOG.e("--message+" + msgbody.toString());
            doSendChat(deviceId, msgbody);
        }
    }

    public void sendPlaybackQuick_H( int status) {
        String deviceId = getCache().getIP116DeviceId();

        if (deviceId != null) {
            Account ac = acMger.getAccount(deviceId);
            String clientId = ac.getClientId();

            Bundle b = new Bundle();

            b.putString("action", "playback_quick");
            // The int is stored under speed, not state.
            b.putInt("speed", status);

            final String msgbody = BcpMessage.buildActionMessage_H(clientId,
                    deviceId, b);
            doSendChat(deviceId, msgbody);
        }
    }

    /**
     * Unlike the _H variants, these values are strings. The message is built with
     * buildActionMessage, which also receives the key name "time_mode" and the array, so the
     * caller's array is passed to the builder together with that name.
     */
    public void sendSetInternalPirMode( String center_enable, String time_mode_enable, String pir_strength, JSONArray jArray) {
        String deviceId = getCache().getIP116DeviceId();

        if (deviceId != null) {
            Account ac = acMger.getAccount(deviceId);
            String clientId = ac.getClientId();

            Bundle b = new Bundle();

            b.putString("action", "set_pir_mode_center");
            b.putString("center_enable", center_enable);
            b.putString("time_mode_enable", time_mode_enable);
            b.putString("pir_strength", pir_strength);

            String PIR_STRING = "time_mode";

            final String msgbody = BcpMessage.buildActionMessage(clientId,
                    deviceId, b, PIR_STRING, jArray);
            doSendChat(deviceId, msgbody);
        }
    }

    private void sendGetDevice() {

        String email = NativeAgent.getCache().getUsername();
        String deviceId = NativeAgent.getCache().getIP116DeviceId();
        // The request URL is built from the cached username and the cached device id.
        String url = SystemUtility.getDeviceInfo2(deviceId, email);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                if (responseBody != null) {
                    String res = new String(responseBody);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                if (responseBody != null) {
                    String arg = new String(responseBody);
                }
            }
        });
    }

    /**
     * Turns a file path into a file Uri and opens the system chooser with an ACTION_SEND intent.
     * The chooser title is the empty string. The type argument sets which apps the chooser offers.
     */
    public void shareSingleImage(String imagePath, String type) {
        Uri imageUri = Uri.fromFile(new File(imagePath));
        Log.e("share", "uri:" + imageUri);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType(type);
        startActivity(Intent.createChooser(shareIntent, ""));
    }

    /**
     * Builds one file Uri per path, in list order, and sends them all as an EXTRA_STREAM list on
     * ACTION_SEND_MULTIPLE. An empty list still opens the chooser with an empty stream list.
     */
    public void shareMultipleImage(List<String> imagePath, String type) {
        ArrayList<Uri> uriList = new ArrayList<Uri>();
        for (int i = 0; i < imagePath.size(); i++) {
            uriList.add(Uri.fromFile(new File(imagePath.get(i))));
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        shareIntent.setType(type);
        startActivity(Intent.createChooser(shareIntent, ""));
    }

    
    /**
     * Maps a numeric signal string to one of five icons, with inclusive upper bounds: "20" gives
     * signal0, "21" gives signal1, "55" gives signal2, "80" gives signal3 and "81" or more gives
     * signal4. A negative value also gives signal0. An empty string leaves the icon unchanged, and
     * non-numeric text makes parseInt throw NumberFormatException.
     */
    public void updateViewWireless(String signal, ImageButton wifi) {
        if (!signal.isEmpty()) {
            int number = Integer.parseInt(signal);
            if (number < 0) {
                wifi.setImageResource(R.drawable.pt180_ic_signal0);
            } else if (number >= 0 && number <= 20) {
                wifi.setImageResource(R.drawable.pt180_ic_signal0);
            } else if (number > 20 && number <= 40) {
                wifi.setImageResource(R.drawable.pt180_ic_signal1);
            } else if (number > 40 && number <= 60) {
                wifi.setImageResource(R.drawable.pt180_ic_signal2);
            } else if (number > 60 && number <= 80) {
                wifi.setImageResource(R.drawable.pt180_ic_signal3);
            } else {
                wifi.setImageResource(R.drawable.pt180_ic_signal4);
            }
        }
    }

    

    /**
     * 通过EventBus发送编辑方法
     * 
     * @param deviceId
     *          设备ID
     * @param body
     *          命令体
     */
    protected void doSendChat(String deviceId, String body) {
        // A null device id or null body is dropped without any error. Because the post is delayed
        // 100 ms, every send helper returns before its SendMessage event is delivered.
        if (deviceId != null && body != null)
            EventBusFactory.getInstance().postDelayed(
                    new SendMessage(deviceId, body), 100L);
    }

    /**
     * 接收EvnetBus信息 公共性EventBus
     */
    public void onEvent(EventMessage msg) {

    }

    public void hideSoftKeyboard() {
        // Uses the application context to get the input method service, while the focused view
        // still comes from the activity.
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getApplicationContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when a view has focus and has a window token. Otherwise nothing
        // happens. HIDE_NOT_ALWAYS leaves a keyboard that was opened with the forced flag visible.
        if (getActivity().getCurrentFocus() != null
                && getActivity().getCurrentFocus().getWindowToken() != null) {
            inputManager.hideSoftInputFromWindow(getActivity()
                    .getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    
    /**
     * Sends a GET to the delete URL built from the email and gid. On success with a body, it logs
     * the response and posts a GetDeviceList event with the activity, the email and the cached
     * password, so the device list is fetched again. Failures are ignored.
     */
    public void delDevice(final String gid,final String email){
        String url = SystemUtility.delteDevice2(email, gid);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {
              @Override
              public void onSuccess(int statusCode, Header[] headers, byte[] bytes){
                  if(bytes != null)
                  {
                      String response = new String(bytes);
                      LOG.i("dle Device request" + response);
                      String mPassword = NativeAgent.getCache().getPassword();
                      EventBusFactory.postEvent(new GetDeviceList(getActivity(), email, mPassword));
                  }
              }
              @Override
              public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
              }
          });
    }
    
    public void addDevice(final String gid ,String mode , final String email,final String shareName, String date, String  time, String week){
         // The third URL argument is always the empty string, and the auth level is always
         // SystemUtility.AM_AUTH_GENERAL. The date, time and week strings are passed as received.
         String url = SystemUtility.addDevice2(email, gid, "", mode, SystemUtility.AM_AUTH_GENERAL, date, time, week);
         AsyncHttpClient client = new AsyncHttpClient();
         client.get(url, new AsyncHttpResponseHandler() {
               @Override
               public void onSuccess(int statusCode, Header[] headers, byte[] bytes){
                       String response = new String(bytes);

                       // The alias request is chained only after the add succeeds. setShareAlias
                       // returns at once, so ViewUpdateShareDevice is posted before the alias
                       // request has finished.
                       setShareAlias( gid,  shareName, email);
                       
                       EventBusFactory.getInstance().post(new ViewUpdateShareDevice());
               }
               @Override
               public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
               }
             });
    }
    
    
    /**
     * Sends a GET to the alias URL built from the email, gid and name. Both callbacks are empty,
     * so the caller is never told whether the rename succeeded.
     */
    public void setShareAlias(final String gid,final String  name, final String email) {
        String url = SystemUtility.setShareAlias2(email, gid, name);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
            }
        });
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
