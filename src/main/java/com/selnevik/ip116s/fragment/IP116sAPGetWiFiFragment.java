/*
 * Runs the access-point step of a device Wi-Fi setup. It polls the device for nearby networks and
 * lets the user pick one or type in an "Others" network by hand. It then sends the chosen SSID,
 * password and auth mode, waits for the device to come online and registers it with the account.
 * One Handler orders the work: timed messages retry the scan request, end the connection attempt
 * after a timeout, and switch to the success or failure fragment. Event-bus callbacks feed scan
 * results, a password key, connectivity and device status into that Handler. The fragment
 * registers with the bus in onCreate and unregisters in onDestroy, and onStop drops every pending
 * Handler message.
 */
package com.selnevik.ip116s.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.database.Account;
import com.selnevik.event.EventMessage;
import com.selnevik.event.GetDeviceList;
import com.selnevik.event.MediaMsgEvent;
import com.selnevik.event.NetworkChangeEvent;
import com.selnevik.event.ViewUpdatePageEvent;
import com.selnevik.ip116s.IP116sNetConfActivity;
import com.selnevik.ip116s.IP116sSSIDInfoSeri;
import com.selnevik.ip116s.activity.P70ApWifiActivity;
import com.selnevik.ip116s.adapter.IP116sWifiAdapter;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class IP116sAPGetWiFiFragment extends Fragment implements
		View.OnClickListener {
	
	private static final Log LOG = Log.getLog();
	private View view;
	/**
	 * Handler message codes. The literal 2 is also used below as the connection-timeout code, so a
	 * new code must not reuse 0, 1, 2, 3 or 10.
	 */
	private  static final int WIFI_SUCCESS = 1;
	private  static final int DEVICE_ONLINE = 0;
	private  static final int TIMEOUT_GETWIFI = 10;
	private  static final int WIFILIST_SUCCESS = 3;
	private FragmentManager ftm;
	private ProgressBar ip116_connecting_pbar;
	private TextView ip116s_process_set_wifi_tv;
	private ImageView ip116s_process_page_imgv;
	private Button ip116s_next_btn;
	private ListView ip116s_wifilist_lv;
	/**
	 * Shared with wifiAdapter and refilled in place by parseAPWiFi. After any successful parse it
	 * holds at least the synthetic "Others" entry, so an empty list means no scan result has
	 * arrived yet.
	 */
	private List<IP116sSSIDInfoSeri> mWifiLists = new ArrayList<IP116sSSIDInfoSeri>();
	private IP116sWifiAdapter wifiAdapter;
	/**
	 * True while the network list is shown in place of the password field; the SSID label toggles
	 * it.
	 */
	private boolean showListView = false;
	private EditText ip116s_process_set_pwd_et;
	private RelativeLayout ip116s_wifilist_rlt;
	private NativeAgent mApp;
	private String deviceId;
	private ProgressBar ip116s_wifilist_pbar;
	/**
	 * Auth mode that is sent. It comes from the tapped network, is replaced by index for a manual
	 * entry, and is forced to "OPEN" when the password is empty.
	 */
	protected String authMode;
	private ImageButton ip116_ap_pwd_eye_imgbtn;
	private ImageButton ip116_ap_pwd_eye_imgbtn2;
	/**
	 * Lets addDevice issue only one registration request at a time. It is reset on HTTP failure
	 * and in onStop.
	 */
	private boolean isAdd = false;
	/**
	 * True means the password is currently masked, so the next eye tap reveals it. isChecked2 does
	 * the same for the manual-entry field.
	 */
	private boolean isChecked = true;
	private boolean isChecked2 = true;
	private RelativeLayout ip116_ap_other;
	private EditText ip116s_pwd_et2;
	private EditText ip116s_ssid_et2;
	private TextView ip116s_key_tv2;
	private RelativeLayout ip116s_ap_rlt;
	private RelativeLayout ip116_pwd_rlt2;
	private Button btn_get_wifilist;
	/**
	 * Key taken from a non-scan MediaMsgEvent, with '/' turned into '_'. When present, addDevice
	 * appends it to the auth string.
	 */
	private String passwd_key;
	private String email;
	private String pwd;
	/**
	 * True while the manual-entry panel is shown; it decides which fields the next button reads.
	 */
	private boolean isOtherFlags = false;
	/**
	 * Auth mode picked in the popup; it stays null until one of the four options is tapped.
	 */
	protected String index;
	protected PopupWindow popupWindow;
	/**
	 * True from sending the Wi-Fi settings until the device is seen online, so onResume can re-arm
	 * the timeout that onStop removed.
	 */
	private boolean Countdown=false;
	private P70ApWifiActivity apActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBusFactory.getInstance().register(this);
		// Clearing the key makes the first WIFILIST_SUCCESS request a fresh one.
		passwd_key=null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ftm=getActivity().getSupportFragmentManager();
		view = inflater.inflate(R.layout.ip116s_frag_process_set_wifi, null);
		initTitle();
		initFindById();
		    isChecked = true;
	        isChecked2 = true;
	        if (mApp == null) {
	            mApp = NativeAgent.getInstance();
	        }
		
		email=NativeAgent.getCache().getUsername();
		pwd=NativeAgent.getCache().getPassword();
	    // The list field outlives the view, so a rebuilt view with results already in hand skips
	    // the first poll. Otherwise the first scan request goes out after 5000*1 + 1*1000 = 6000
	    // ms.
	    if(mWifiLists.size()==0){
	    	handler.sendEmptyMessageDelayed(TIMEOUT_GETWIFI, 5000L*1+1*1000);	
	    }
		return view;
	}
	
	/**
	 * Casts the host to P70ApWifiActivity, so any other host activity fails here. Both the title
	 * back button and the activity's back hook pop this fragment off the back stack.
	 */
	private void initTitle() {
		apActivity=(P70ApWifiActivity)getActivity();
		apActivity.back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ftm.popBackStack();

			}
		});
		
		apActivity.setOnBackClickListener(new P70ApWifiActivity.OnBackClickListener() {
			@Override
			public boolean onBack() {
				ftm.popBackStack();
				return true;
			}
		});
	}

	/**
	 * Binds the views and hands the shared list to the adapter. It starts with the manual-entry
	 * panel hidden and the scanned-list panel shown.
	 */
	private void initFindById() {
		ip116s_wifilist_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_wifilist_rlt);
		ip116s_wifilist_pbar = (ProgressBar) view.findViewById(R.id.ip116s_wifilist_pbar);
		ip116_connecting_pbar = (ProgressBar) view.findViewById(R.id.ip116_connecting_pbar);
		ip116s_process_page_imgv = (ImageView) view.findViewById(R.id.ip116s_process_page_imgv);
		ip116s_process_set_wifi_tv = (TextView) view.findViewById(R.id.ip116s_process_set_wifi_tv);
		ip116s_process_set_pwd_et = (EditText) view.findViewById(R.id.ip116s_process_set_pwd_et);
		ip116_ap_pwd_eye_imgbtn = (ImageButton) view.findViewById(R.id.ip116_ap_pwd_eye_imgbtn);
		ip116_ap_other=(RelativeLayout)view.findViewById(R.id.ip116_ap_other);
		ip116s_ap_rlt=(RelativeLayout)view.findViewById(R.id.ip116s_ap_rlt);
		ip116_pwd_rlt2=(RelativeLayout)view.findViewById(R.id.ip116_pwd_rlt2);
		ip116s_wifilist_lv = (ListView) view.findViewById(R.id.ip116s_wifilist_lv);
		ip116s_next_btn = (Button) view.findViewById(R.id.ip116s_next_btn);
		btn_get_wifilist=(Button) view.findViewById(R.id.btn_get_wifilist);
		ip116s_process_set_wifi_tv.setOnClickListener(this);
		ip116_ap_pwd_eye_imgbtn.setOnClickListener(this);
		btn_get_wifilist.setOnClickListener(this);
		ip116s_next_btn.setOnClickListener(this);
		wifiAdapter = new IP116sWifiAdapter(getActivity(), mWifiLists);
		ip116s_wifilist_lv.setAdapter(wifiAdapter);
		ip116_ap_other.setVisibility(View.GONE);
		ip116s_ap_rlt.setVisibility(View.VISIBLE);
		ip116s_ssid_et2=(EditText) view.findViewById(R.id.ip116s_process_set_ssid_et2);
		ip116s_pwd_et2=(EditText) view.findViewById(R.id.ip116s_process_set_pwd_et2);
		ip116s_key_tv2=(TextView) view.findViewById(R.id.ip116s_process_set_key_tv2);
		ip116_ap_pwd_eye_imgbtn2=(ImageButton) view.findViewById(R.id.ip116_ap_pwd_eye_imgbtn2);
		ip116_ap_pwd_eye_imgbtn2.setOnClickListener(this);
		
		ip116s_key_tv2.setOnClickListener(this);
        // The option list is inflated once and reused by every popup, so the four option listeners
        // set below stay attached.
        final View contxtView = LayoutInflater.from(getActivity()).inflate(R.layout.selnevik_wifi_others_list, null);
        final TextView open_tv=(TextView)contxtView.findViewById(R.id.opne_tv);
        final TextView wep_tv=(TextView)contxtView.findViewById(R.id.wep_tv);
        final TextView wpa2_tv=(TextView)contxtView.findViewById(R.id.wpa2_tv);
        final TextView wpa_tv=(TextView)contxtView.findViewById(R.id.wpa_tv);
        open_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               // OPEN hides the password row, while WEP, WPA and WPA2 show it.
               index="OPEN";
               ip116s_key_tv2.setText(getString(R.string.selnevik_nothing));
               ip116_pwd_rlt2.setVisibility(View.GONE);
               popupWindow.dismiss();
            }
        });

        wep_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                index="WEP";
                ip116s_key_tv2.setText(getString(R.string.selnevik_wep));
                ip116_pwd_rlt2.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
            }
        });
        wpa_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                index="WPA";
                ip116s_key_tv2.setText(getString(R.string.selnevik_wpa));
                ip116_pwd_rlt2.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
            }
        });

        wpa2_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                index="WPA2";
                ip116s_key_tv2.setText(getString(R.string.selnevik_wpa2));
                ip116_pwd_rlt2.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
            }
        });
        // Overrides the listener set above. A new popup sized to the label's width is built on
        // each tap and dismissed by whichever option is chosen.
        ip116s_key_tv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow = new PopupWindow(contxtView, ip116s_key_tv2.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT,
                        true);
                popupWindow.setTouchable(true);
                popupWindow.showAsDropDown(ip116s_key_tv2, 0, 0);
            }
        });
        
        
        
		
		ip116s_wifilist_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The position indexes mWifiLists directly. This matches the adapter because the
				// list is sorted in place before setData.
				IP116sSSIDInfoSeri wBean = mWifiLists.get(position);	
				authMode=mWifiLists.get(position).getWifiAuthMode();
				String name=wBean.getWifiSsid();
				// Matched by SSID text, so any entry named "Others" opens the manual panel instead
				// of filling in the chosen network.
				if(name.equals("Others")){
					ip116_ap_other.setVisibility(View.VISIBLE);
					ip116s_ap_rlt.setVisibility(View.GONE);
					ip116_pwd_rlt2.setVisibility(View.VISIBLE);
					isOtherFlags=true;
				}else{
					ip116s_process_set_wifi_tv.setText(name);
					ip116s_wifilist_rlt.setVisibility(View.GONE);
					ip116s_process_set_pwd_et.setVisibility(View.VISIBLE);
					showListView = false;
					isOtherFlags=false;
				}
				
				
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ip116s_process_set_wifi_tv:
			// On first open with no scan yet, a progress bar stands in for the list until
			// WIFILIST_SUCCESS swaps them.
			if (!showListView) {
				ip116s_wifilist_rlt.setVisibility(View.VISIBLE);
				ip116s_process_set_pwd_et.setVisibility(View.GONE);
				if(mWifiLists.size()>0){
					ip116s_wifilist_lv.setVisibility(View.VISIBLE);
					ip116s_wifilist_pbar.setVisibility(View.GONE);
				}else{
					ip116s_wifilist_lv.setVisibility(View.GONE);
					ip116s_wifilist_pbar.setVisibility(View.VISIBLE);
				}
				showListView = true;
			} else {
				ip116s_wifilist_rlt.setVisibility(View.GONE);
				ip116s_process_set_pwd_et.setVisibility(View.VISIBLE);
				showListView = false;
			}
			break;
		case R.id.ip116s_next_btn:
			String ssid,pwd;
			ip116s_process_set_pwd_et.clearFocus();
			ip116s_pwd_et2.setFocusable(true);
			ip116s_pwd_et2.setFocusableInTouchMode(true);
			ip116s_pwd_et2.requestFocus();
			ip116s_pwd_et2.findFocus();
			// The manual panel supplies the SSID, the password and the popup's auth mode.
			// Otherwise the label text and the main password field are used, together with the
			// authMode of the tapped network.
			if(isOtherFlags){
				 ssid = ip116s_ssid_et2.getText().toString();
				 pwd = ip116s_pwd_et2.getText().toString();
				 authMode=index;
			}else{
				 ssid = ip116s_process_set_wifi_tv.getText().toString();
				 pwd = ip116s_process_set_pwd_et.getText().toString();
			}
			
			// An empty SSID does nothing, so no timeout is armed and the button stays visible.
			if (ssid != null && !ssid.equals("")) {
				// An empty password sends authMode "OPEN" whatever was chosen; a WPA2 network with
				// a blank password goes out as OPEN.
				if(pwd ==null || pwd.equals("") ){
					pwd="";
					authMode="OPEN";
				}
				String email=NativeAgent.getCache().getUsername();
				NativeAgent.getInstance().sendWiFiSet(0,ssid,pwd,authMode,email);
				// The attempt fails after 60 s unless DEVICE_ONLINE cancels it first. Hiding the
				// next button stops a second send while waiting.
				handler.sendEmptyMessageDelayed(2, 1000*60);
				Countdown=true;
				ip116_connecting_pbar.setVisibility(View.VISIBLE);
				ip116s_next_btn.setVisibility(View.GONE);
				
			}
			break;
		case R.id.ip116_ap_pwd_eye_imgbtn:
			
			String pass = ip116s_process_set_pwd_et.getText().toString();
			// The eye only toggles when there is text. After switching the input type, the cursor
			// is placed back at the end of the text.
			if(pass !=null  && pass.length() != 0){
				if(isChecked){
					ip116s_process_set_pwd_et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					ip116_ap_pwd_eye_imgbtn.setImageResource(R.drawable.selnevik_eye_show);
					ip116s_process_set_pwd_et.setSelection(ip116s_process_set_pwd_et.getText().toString().length());
					
				}else{
					ip116s_process_set_pwd_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					ip116_ap_pwd_eye_imgbtn.setImageResource(R.drawable.selnevik_eye_hide);
					ip116s_process_set_pwd_et.setSelection(ip116s_process_set_pwd_et.getText().toString().length());
					
				}
				isChecked=!isChecked;
			}
			break;
		case R.id.ip116_ap_pwd_eye_imgbtn2:
			String pass2 = ip116s_pwd_et2.getText().toString();
			if(pass2 !=null  && pass2.length() != 0){
				if(isChecked2){
					ip116s_pwd_et2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					ip116_ap_pwd_eye_imgbtn2.setImageResource(R.drawable.selnevik_eye_show);
					ip116s_pwd_et2.setSelection(ip116s_pwd_et2.getText().toString().length());
					
				}else{
					ip116s_pwd_et2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					ip116_ap_pwd_eye_imgbtn2.setImageResource(R.drawable.selnevik_eye_hide);
					ip116s_pwd_et2.setSelection(ip116s_pwd_et2.getText().toString().length());
					
				}
				isChecked2=!isChecked2;
			}
			break;
		// Returns from manual entry to the scanned list and makes the next button read the main
		// fields again.
		case R.id.btn_get_wifilist:
			ip116_ap_other.setVisibility(View.GONE);
			ip116s_ap_rlt.setVisibility(View.VISIBLE);
			ip116_pwd_rlt2.setVisibility(View.GONE);
			isOtherFlags=false;
			break;
		}

	}

	/**
	 * Created with the fragment and bound to that thread's looper, so every case below runs in
	 * order on one thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WIFI_SUCCESS:
				// Registers through addDevice with model "300" when the device id is unknown to
				// the account store or its auth is non-zero; otherwise it only asks for a
				// device-list refresh.
				if(NativeAgent.AccountManager.getAccount(deviceId) != null){
					if(NativeAgent.AccountManager.getAccount(deviceId).getAuth() != 0){
						addDevice(deviceId,"300");
					}else{
						EventBusFactory.postEvent(new GetDeviceList(getActivity(), email,pwd));
					}	
				   }else{
				addDevice(deviceId,"300");
			   }
				break;
			case DEVICE_ONLINE:
				// Clears every pending message, including the 60 s timeout and scan polling,
				// before showing the success fragment.
				Countdown=false;
				handler.removeCallbacksAndMessages(null);
				ip116_connecting_pbar.setVisibility(View.GONE);
				ip116s_next_btn.setVisibility(View.VISIBLE);
				FragmentTransaction ft1=ftm.beginTransaction();
				ft1.replace(R.id.ip116s_ap_wifi_content, new IP116sAPSuccessfullyFragment());
				ft1.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);  
				ft1.addToBackStack(null);  
				ft1.commit();
				break;
			case WIFILIST_SUCCESS:
				// Sorts by signal before pushing the data, so the adapter shows the strongest
				// networks first.
				if(mWifiLists.size()>0){
					sortAccountList(mWifiLists);
					wifiAdapter.setData(mWifiLists);
					wifiAdapter.notifyDataSetChanged();
					ip116s_wifilist_lv.setVisibility(View.VISIBLE);
					ip116s_wifilist_pbar.setVisibility(View.GONE);
				}
				// Requests the password key with the current Unix time in seconds, and only while
				// no key has been received.
				if(passwd_key==null){
					NativeAgent.getInstance().onGetPasswdFetch(email, System.currentTimeMillis()/1000);
				}
				break;
			case 2://wifi超时
				// Removes only the connection-related codes; scan polling and list updates are
				// left queued.
				handler.removeMessages(2);
				handler.removeMessages(WIFI_SUCCESS);
				handler.removeMessages(DEVICE_ONLINE);
				ip116_connecting_pbar.setVisibility(View.GONE);
				ip116s_next_btn.setVisibility(View.VISIBLE);
				FragmentTransaction ft=ftm.beginTransaction();
				ft.replace(R.id.ip116s_ap_wifi_content, new IP116sAPFailedFragment());
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);  
				ft.addToBackStack(null);  
				ft.commit();
				
				break;
			case TIMEOUT_GETWIFI://wifi列表超时
				// Re-queues itself every 6 s until a scan result fills the list. Each round sends
				// "device_ap_all" with the default zone id, such as "Europe/Oslo".
				if (mWifiLists.size() == 0) {
					handler.sendEmptyMessageDelayed(TIMEOUT_GETWIFI, 1000L*6);	
					TimeZone tz = TimeZone.getDefault();
					String timeZoneID = tz.getID();
					NativeAgent
							.getInstance()
							.getWifiAndSetTimeZone(
									"device_ap_all",
									timeZoneID);
					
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
		// onStop removed the original timeout, so a pending send gets a new 40 s window on return.
		if(Countdown){
			handler.sendEmptyMessageDelayed(2, 1000*40);
		}
		// The hasMessages check keeps a second polling chain from starting beside the one queued
		// in onCreateView.
		if(mWifiLists.size()==0 && !handler.hasMessages(TIMEOUT_GETWIFI)){
			handler.sendEmptyMessageDelayed(TIMEOUT_GETWIFI, 1000L*6);
		}
		
	}
	
	
	
	/**
	 * Payloads containing the text scan_result_array are parsed as scan results. Any other payload
	 * is read as nested JSON strings message, then response, then passwd; a parse failure is
	 * printed and ignored.
	 */
	public void onEvent(MediaMsgEvent e) {
		String msg =e.getMsg();
		if(msg.contains("scan_result_array")){
			parseAPWiFi(msg);
		}else{
			String message;
			try {
				message = new JSONObject(msg).getString("message");
				
				String jsString=new JSONObject(message).getString("response");
				passwd_key=new JSONObject(jsString).getString("passwd");
				if(passwd_key !=null){
					// For example "ab/c" becomes "ab_c".
					passwd_key=passwd_key.replaceAll("/","_" );
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
	}
	
	
	/**
	 * The payload nests JSON inside strings: message holds response, which holds device_id and
	 * scan_result_array. The device id goes both to the cache and to deviceId, which WIFI_SUCCESS
	 * and ViewUpdatePageEvent use.
	 */
	public void parseAPWiFi(String msg){
		String message,jsString,scanrsultString;
		try {
			JSONObject jsonObjectMsg = new JSONObject(msg);
			 message = jsonObjectMsg.getString("message");
			 jsString=new JSONObject(message).getString("response");
			 deviceId=new JSONObject(jsString).getString("device_id");
			 NativeAgent.getCache().setIP116DeviceId(deviceId);
			 scanrsultString=new JSONObject(jsString).getString("scan_result_array");
			 JSONArray jsonArrayResult = new JSONArray(scanrsultString );
			 // The list is cleared only after the device id and array have parsed, so a malformed
			 // payload leaves the previous list intact.
			 mWifiLists.clear();
			 int alarmCount=jsonArrayResult.length();
			 for (int i = 0; i < alarmCount; i++) {
				 String alarmMsg=jsonArrayResult.getString(i);
				 JSONObject jsonAlarm = new JSONObject(alarmMsg); 
				 Iterator<?> it = jsonAlarm.keys();
				 IP116sSSIDInfoSeri wBean=new IP116sSSIDInfoSeri();
				 // Only ssid, rssi and auth_mode are read; other keys and empty values are
				 // skipped.
				 while(it.hasNext()){                                  
						String resultKey = it.next().toString();
						String resultValue=jsonAlarm.getString(resultKey);
						if(resultKey.equals("ssid")){
							if(resultValue !=null  && resultValue.length() != 0){
								wBean.setWifiSsid(resultValue);
							}
							
						}else if(resultKey.equals("rssi")){
							if(resultValue !=null  && resultValue.length() != 0){
								wBean.setWifiSingnal(Integer.valueOf(resultValue));
							}
							
						}else if(resultKey.equals("auth_mode")){
							if(resultValue !=null  && resultValue.length() != 0){
								wBean.setWifiAuthMode(resultValue);
							}
							
						}
				 }
				// Entries without an SSID are dropped.
				if (wBean.getWifiSsid()!= null){
					mWifiLists.add(wBean);
				}
			}
			 
				// The "Others" entry has signal 0, so after the descending sort it sits by value;
				// with -40 and -70 the order becomes Others, -40, -70.
				IP116sSSIDInfoSeri wBean=new IP116sSSIDInfoSeri();
				wBean.setWifiSsid("Others");
				wBean.setWifiSingnal(0);
				wBean.setWifiAuthMode("");
				mWifiLists.add(wBean);
			
			// The 200 ms delay passes the list refresh to the Handler instead of touching views
			// here.
			handler.sendEmptyMessageDelayed(WIFILIST_SUCCESS, 200L);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private boolean isstatus =false;
	/**
	 * Each connected event queues one WIFI_SUCCESS after 1 s. Repeated events may queue several,
	 * and isAdd limits them to one registration request.
	 */
	public void onEvent(NetworkChangeEvent msg) {
		if (msg.isConnected) {
			isstatus = true;
			handler.sendEmptyMessageDelayed(WIFI_SUCCESS, 1000L);
		} else {
			isstatus = false;
		}
	}
	
	/**
	 * Orders by signal, highest first; 80, 35, 60 becomes 80, 60, 35. Collections.sort is stable,
	 * so ties keep their scan order.
	 */
	public synchronized void sortAccountList(List<IP116sSSIDInfoSeri> wifiLists){
		if(wifiLists != null && wifiLists.size()>0){
			Collections.sort(wifiLists, new Comparator<IP116sSSIDInfoSeri>() {

				@Override
				public int compare(IP116sSSIDInfoSeri lhs,
						IP116sSSIDInfoSeri rhs) {
					int pot =  lhs.getWifiSingnal() ;
					int pot2 = rhs.getWifiSingnal();
					if(pot < pot2){
						return 1;
					}else if(pot == pot2){
						return 0;
					}else { 
						return -1;
					}
				}
			});
		}
	}
	
	public void onEvent(EventMessage msg) {
		
	}

	/**
	 * Reacts only when the reported gid equals the scanned deviceId and online is 1. deviceId
	 * stays null until a scan parses, so earlier updates are ignored.
	 */
	public void onEvent(ViewUpdatePageEvent e) {
		Account ac = e.getAccount();
		String device= ac.getGid();
		int online=ac.getOnline();
		if (device!=null && deviceId!=null && deviceId.equals(device) && online==1) {
			handler.sendEmptyMessageDelayed(DEVICE_ONLINE, 2000);
		}

		
	}
	
	/**
	 * The zone id has '/' replaced by '-', so "Europe/Oslo" becomes "Europe-Oslo". The auth string
	 * is the admin constant, followed by ":" and the key when one is known.
	 */
	private  void addDevice(String gid,
			String addDevModel) {
		if(!isAdd){
			isAdd=true;
			final String email = NativeAgent.getCache().getUsername();// 用户名
			NativeAgent.getCache().getPassword();
			String timeZone = TimeZone.getDefault().getID();// 取得默认的时区Id
			String pattern = "/";
			timeZone = timeZone.replace(pattern, "-");

			String auth = SystemUtility.AM_AUTH_ADMIN;
			if (passwd_key != null && !passwd_key.isEmpty()) {
				auth = auth + ":" + passwd_key; 
			}
			final String url = SystemUtility.addDevice2(email, gid, timeZone,
					addDevModel, auth, "", "", "");

			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// isAdd stays true after success, so later WIFI_SUCCESS messages send no
					// further requests until onStop resets it.
					IP116sNetConfActivity.is_AP_ADD_OK = true;
					String mPassword = NativeAgent.getCache().getPassword();
					EventBusFactory.postEvent(new GetDeviceList(getActivity(), email, mPassword));
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// Clearing the guard lets the next WIFI_SUCCESS try the registration again.
					isAdd=false;
				}
			});
		}
		
		
	}
	
	 /**
	  * Stops the scan polling and any connection timeout while hidden; onResume restores them as
	  * needed.
	  */
	 @Override
    public void onStop() {
        super.onStop();
        isAdd=false;
        handler.removeCallbacksAndMessages(null);
    }
	
	
	/**
	 * Pairs with the registration in onCreate, so bus events stop reaching this fragment once it
	 * is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusFactory.getInstance().unregister(this);
	}
}
