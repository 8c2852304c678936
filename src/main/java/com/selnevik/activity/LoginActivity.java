/*
 * Signs a user in. It checks the typed email and password, stores them in the cache according to
 * the remember checkbox, and sends an HTTPS login request whose JSON status decides the next step.
 * The Handler orders the flow: LOGIN_AGAIN runs the token check and queues LOGIN_SIN, which arms a
 * 10 s timeout and then sends the request. On status 200 the token is saved, push and profile
 * requests start, and a GetDeviceList event is posted; a later DeviceListEvent opens MainActivity.
 * Remembered credentials start the same flow automatically from onCreate.
 */
package com.selnevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.meltazo.ip116plus.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.database.SelnevikManager;
import com.selnevik.event.DeviceListEvent;
import com.selnevik.event.GetDeviceList;
import com.selnevik.event.LoginUserEvent;
import com.selnevik.fragment.LostMobileFragment;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements OnClickListener {

    private long t0 = 0;
    private int clicks = 0;
    /**
     * Eye-button state: true means the next tap reveals the password. onResume sets it back to
     * true together with the masked input type.
     */
    private boolean isChecked = false;
    /**
     * Set in onStop so that a DeviceListEvent arriving while the screen is stopped does not open
     * MainActivity.
     */
    private boolean isStop = false;
    private NativeAgent mApp;

    //Creating UI
    private RelativeLayout Login_sigin;
    private ProgressBar login_loading_pBar;
    private ImageView btn_eye;
    private Button loginBtnLogin;
    private EditText loginEditEmail;
    private EditText loginEditPass;
    private ImageView mNameClear;
    private CheckBox loginSaveCheckbox;
    private TextView loginForgetpwd;
    private TextView loginLost_moblie;
    private TextView loginSaveCheckbox_tv;
    public static boolean isLoginActivityExist = false;
    private static final Log LOG = Log.getLog();
    /**
     * Guards the notification path of the DeviceListEvent handler so that MainActivity is opened
     * with the notification device only once.
     */
    private boolean isNotification = false;
    /**
     * Device ID from a push notification. It is read from the launch intent in onCreate, replaced
     * in onNewIntent, and passed to MainActivity when present.
     */
    private String deviceIDNotif;

    private AlphaAnimation disappearAnimation;//渐变动画
    /**
     * Handler codes: LOGIN_SIN sends the request, LOGIN_AGAIN runs the token check first,
     * LOGIN_START refills the form from the cache, and LOGIN_TIMEOUT restores the sign-in
     * controls.
     */
    private static final int LOGIN_SIN = 0;
    private static final int LOGIN_AGAIN = 1;
    private static final int LOGIN_START = 2;
    private static final int LOGIN_TIMEOUT = 3;
    private String mLoginEmail;
    private String mLoginPwd;
    /**
     * Credentials used by the request. They are filled from the cache in onCreate and onResume, or
     * from the form in LoginCheck.
     */
    private String email;
    private String pwd;
    /**
     * Built without a Looper argument, so it runs on the thread that creates the activity (the
     * main thread), and its cases can touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN_AGAIN:
                    // startRequest queues the request only when email and pwd are both non-empty.
                    if (SystemUtility.checkToke()) {
                        startRequest();
                    }
                    break;
                case LOGIN_SIN:
                    // Both fire 10 s later unless cancelled. The runnable refills the form through
                    // LOGIN_START, and the timeout hides the progress bar. The response handlers
                    // cancel only the runnable.
                    handler.postDelayed(runnable, 10000);
                    handler.sendEmptyMessageDelayed(LOGIN_TIMEOUT, 10000);
                    login_loading_pBar.setVisibility(View.VISIBLE);
                    // Keeps a second tap from sending another request until a response or the
                    // timeout makes the area clickable again.
                    Login_sigin.setClickable(false);
                    sendUserLogin(email, pwd);
                    break;
                case LOGIN_START:
                    startLogin();
                    break;
                case LOGIN_TIMEOUT:
                    login_loading_pBar.setVisibility(View.GONE);
                    Login_sigin.setClickable(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs 10 s after a request is sent unless a response removes it first, and resets the form
     * from the cache through the handler.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(LOGIN_START);
        }

    };


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.selnevik_login_activity);
        if (mApp == null)
            mApp = NativeAgent.getInstance();
        // Shared activity reference read by SystemUtility; LoginCheck sets it again before each
        // request.
        SystemUtility.activity = this;
        isStop = false;
        // Restores the saved server addresses and token from the cache into SystemUtility's static
        // fields.
        SystemUtility.AMuacIP = NativeAgent.getCache().getAMuacIP();
        SystemUtility.AMToken = NativeAgent.getCache().getAMToken();
        SystemUtility.AMpsbIP = NativeAgent.getCache().getAMpsbIP();

        SystemUtility.doDownloadUacToken(this, false);
        /**
         * 注册event总线
         */
        EventBusFactory.getInstance().register(this);

        /**
         * GCM注册
         */
        SystemUtility.RegisterGCM(this);
        /**启动推送服务**/
        Intent agentService = new Intent(this, PushMsgService.class);
        this.startService(agentService);


        /**
         * 初始化 数据
         */
        findViews();

        //判断是注册
        NativeAgent.getCache().setSignUpEnabled(true);


        disappearAnimation = new AlphaAnimation(1, 0);
        disappearAnimation.setDuration(3000);
        disappearAnimation.startNow();

        // Null when the screen was not opened from a notification; the DeviceListEvent handler
        // treats null and empty the same way.
        deviceIDNotif = this.getIntent().getStringExtra("notificationGid");

        // Auto-login: with remembered, non-empty credentials the form is filled, the progress bar
        // is shown, and LOGIN_SIN is queued 100 ms later.
        if (NativeAgent.getCache().isRemember()) {// 判断密码是保存
            email = NativeAgent.getCache().getUsername();

            pwd = NativeAgent.getCache().getPassword();

            if (pwd == null || pwd.isEmpty() ||
                    email == null || email.isEmpty()) {
            } else {
                // Fills the fields before the request so that they show the account being signed
                // in.
                startLogin();
                login_loading_pBar.setVisibility(View.VISIBLE);
                startRequest();

            }
        }
        isLoginActivityExist = true;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset together with the masked input type below so that the eye icon and the field
        // agree.
        isChecked = true;
        isStop = false;

        loginEditPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        btn_eye.setImageResource(R.drawable.selnevik_eye_hide);
        loginEditPass.setSelection(loginEditPass.getText().toString().length());
        login_loading_pBar.setVisibility(View.GONE);
        Login_sigin.setClickable(true);

        email = NativeAgent.getCache().getUsername();
        pwd = NativeAgent.getCache().getPassword();
        // The email is set before the password because the email TextWatcher empties the password
        // on every email change.
        loginEditEmail.setText(email);
        if (NativeAgent.getCache().isRemember()) {
            loginEditPass.setText(pwd);
        } else {
            loginEditPass.setText("");
        }
    }

    /**
     * 寻找控件
     */
    private void findViews() {
        Login_sigin = (RelativeLayout) findViewById(R.id.login_in_rl);
        login_loading_pBar = (ProgressBar) findViewById(R.id.login_loading_pBar);

        btn_eye = (ImageView) findViewById(R.id.btn_eye);
        //登录
        loginBtnLogin = (Button) findViewById(R.id.loginBtnLogin);

        loginEditEmail = (EditText) findViewById(R.id.loginEditEmail);
        loginEditPass = (EditText) findViewById(R.id.loginEditPass);
        loginSaveCheckbox = (CheckBox) findViewById(R.id.loginSaveCheckbox);
        loginForgetpwd = (TextView) findViewById(R.id.loginForgetpwd);
        ImageView login_back_imgv = (ImageView) findViewById(R.id.login_back_imgv);

        loginLost_moblie = (TextView) findViewById(R.id.loginLost_Mobile);

        loginSaveCheckbox_tv = (TextView) findViewById(R.id.loginSaveCheckbox_tv);

        //底部注册
        TextView loginSignup = (TextView) findViewById(R.id.loginSignup);

        //返回图标设置白色
        login_back_imgv.setColorFilter(getResources().getColor(R.color.white));
        //忘记手机
        loginLost_moblie.setOnClickListener(this);
        // 退出标题栏
        login_back_imgv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        loginSaveCheckbox.setOnClickListener(this);
        loginBtnLogin.setOnClickListener(this);
        loginForgetpwd.setOnClickListener(this);


        loginSignup.setOnClickListener(this);
        btn_eye.setOnClickListener(this);

        mNameClear = (ImageView) findViewById(R.id.imageView_name_clear);
        mNameClear.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loginEditEmail.setText("");
                mNameClear.setVisibility(View.INVISIBLE);
            }
        });
        // Any change to the email, typed or set in code, empties the password field, so code that
        // fills both fields must set the email first.
        loginEditEmail.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loginEditPass.setText("");
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the email field has text.
                if (s.length() > 0) {
                    mNameClear.setVisibility(View.VISIBLE);
                } else {
                    mNameClear.setVisibility(View.INVISIBLE);
                }
            }
        });

        loginEditPass.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                // Done on the keyboard runs the same checks as the login button. Returning false
                // leaves the action unconsumed, so the default IME handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    LoginCheck();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Sign-up and forgot-password open the same activity and differ only in the sign-up
            // flag they write to the cache, true here and false below.
            case R.id.loginSignup:// 注册
                NativeAgent.getCache().setSignUpEnabled(true);
                Intent intent1 = new Intent(this, SignUpEmailActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);

                break;
            case R.id.loginBtnLogin:// 登录
                LoginCheck();
                break;
            case R.id.btn_eye:
                String pass = loginEditPass.getText().toString();
                // With an empty password the tap does nothing, and isChecked is not flipped.
                if (pass == null || pass.length() == 0) {
                    return;
                }
                if (isChecked) {
                    loginEditPass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    btn_eye.setImageResource(R.drawable.selnevik_eye_show);
                    // After the input type changes, the cursor is put back after the last
                    // character.
                    loginEditPass.setSelection(loginEditPass.getText().toString().length());
                } else {
                    loginEditPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    btn_eye.setImageResource(R.drawable.selnevik_eye_hide);
                    loginEditPass.setSelection(loginEditPass.getText().toString().length());
                }
                isChecked = !isChecked;
                break;
            case R.id.loginSaveCheckbox:
                // Writes the remember flag to the cache at once; LoginCheck writes it again from
                // the checkbox when a login is started.
                if (loginSaveCheckbox.isChecked()) {
                    NativeAgent.getCache().setRemember(true);
                    loginSaveCheckbox_tv.setAlpha(1.0f);
                    loginSaveCheckbox.setAlpha(1.0f);
                } else {
                    NativeAgent.getCache().setRemember(false);
                    loginSaveCheckbox_tv.setAlpha(0.5f);
                    loginSaveCheckbox.setAlpha(0.5f);
                }
                break;
            case R.id.loginForgetpwd:// 忘记密码
                NativeAgent.getCache().setSignUpEnabled(false);
                Intent intent = new Intent(this, SignUpEmailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.loginLost_Mobile:// 忘记手机
                LostMobileFragment loginFrag = new LostMobileFragment();
                // Replaces whatever is shown in content_frame with the lost-mobile fragment under
                // that tag.
                getFragmentManager().beginTransaction().replace(R.id.content_frame, loginFrag, "DevicesListFragmentTag").commit();
                break;
            default:
                break;
        }
    }

    /**
     * Refills the form from the cache: the email with the cursor at the end, then the password if
     * one is stored, and matches the checkbox to the remember flag. When remember is off, the
     * password field is emptied even if a password is cached.
     */
    private void startLogin() {
        NativeAgent.getCache().setSignUpEnabled(true);
        email = NativeAgent.getCache().getUsername();
        if (email == null || email.equals("")) {
            loginEditEmail.setText("");
        } else {
            loginEditEmail.setText(email);
            loginEditEmail.setSelection(email.length());
            pwd = NativeAgent.getCache().getPassword();
            if (!(pwd == null || pwd.equals(""))) {
                loginEditPass.setText(pwd);
                loginEditPass.setSelection(pwd.length());

            }
        }

        if (NativeAgent.getCache().isRemember()) {
            loginSaveCheckbox.setChecked(true);
            loginSaveCheckbox_tv.setAlpha(1.0f);
            loginSaveCheckbox.setAlpha(1.0f);

        } else {
            loginEditPass.setText("");
            loginSaveCheckbox_tv.setAlpha(0.5f);
            loginSaveCheckbox.setAlpha(0.5f);
            loginSaveCheckbox.setChecked(false);
        }
    }

    private void startRequest() {
        if (pwd == null || pwd.isEmpty() ||
                email == null || email.isEmpty()) {
        } else {
            // The 100 ms delay posts the send through the handler instead of sending inside the
            // caller.
            handler.sendEmptyMessageDelayed(LOGIN_SIN, 100);
        }
    }

    /**
     * Checks the form, saves credentials according to the checkbox, then queues LOGIN_AGAIN, which
     * sends the request after the token check. Each failed check shows a toast and returns before
     * any cache write. Example: " secret " is trimmed to "secret" before it is checked and stored,
     * while the email is not trimmed before the format check.
     */
    private void LoginCheck() {
        mLoginEmail = loginEditEmail.getText().toString();
        if (mLoginEmail == null || mLoginEmail.equals("")) {
            ToastUtil.showToast(R.string.selnevik_toast_enter_address);
            return;
        }
        if (!SystemUtility.isCheckEmail(mLoginEmail)) {
            ToastUtil.showToast(R.string.selnevik_toast_wrong_email);
            return;
        }

        mLoginPwd = loginEditPass.getText().toString();
        if (mLoginPwd != null) {
            mLoginPwd = mLoginPwd.trim();
        }
        if (mLoginPwd == null || mLoginPwd.equals("")) {
            ToastUtil.showToast(R.string.selnevik_toast_enter_pwd);
            return;
        }

        if (loginSaveCheckbox.isChecked()) {
            NativeAgent.getCache().setRemember(true);
            NativeAgent.getCache().setPassword(mLoginPwd);
            loginSaveCheckbox_tv.setAlpha(1.0f);
            loginSaveCheckbox.setAlpha(1.0f);
        } else {
            NativeAgent.getCache().setRemember(false);
            NativeAgent.getCache().setPassword("");
            loginSaveCheckbox_tv.setAlpha(0.5f);
            loginSaveCheckbox.setAlpha(0.5f);
        }
        // Read before the username is overwritten so that a switch to a different account can be
        // detected below.
        String name = NativeAgent.getCache().getUsername();

        SystemUtility.activity = this;
        mLoginEmail = loginEditEmail.getText().toString();//登录邮箱账号
        email = mLoginEmail;
        pwd = mLoginPwd;
        // email and pwd are assigned just above, so LOGIN_AGAIN and the later LOGIN_SIN use the
        // values that were just checked.
        handler.sendEmptyMessageDelayed(LOGIN_AGAIN, 100);
        if (mLoginEmail != null && !mLoginEmail.isEmpty()) {
            NativeAgent.getCache().setUsername(mLoginEmail);

            // Logging in as a different account than the cached one clears the stored account
            // list; a null previous name keeps it.
            if (name != null && !name.equals(email)) {

                SelnevikManager.getAccountManager(this).clearAccountList();
            }
        } else {
            NativeAgent.getCache().setUsername("");
        }

        if (mLoginPwd != null && (!mLoginPwd.isEmpty() ||
                NativeAgent.getCache().isRemember())) {
            NativeAgent.getCache().setPassword(mLoginPwd);

        } else {
            NativeAgent.getCache().setPassword("");
        }

    }


    /**
     * The password never goes into the URL. It is URL-encoded as UTF-8 and sent in the dcsn
     * header, so "a b+c" becomes "a+b%2Bc". If encoding throws, the raw password is sent.
     */
    private void sendUserLogin(final String email, String password) {
        String url = SystemUtility.userLogin3(email, "");

        AsyncHttpClient client = new AsyncHttpClient();

        // Applies the SSL socket factory supplied by SystemUtility to this client.
        MySSLSocketFactory sf = SystemUtility.getMySSLSocketFactory();
        try {
            String psw = URLEncoder.encode(password, "UTF-8");
            password = psw;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("dcsn", password);
        client.setURLEncodingEnabled(true);
        client.setSSLSocketFactory(sf);

        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // new String(byte[]) decodes the body with the platform default charset.
                String response = new String(responseBody);
                // Cancels the 10 s form reset; the queued LOGIN_TIMEOUT still runs.
                handler.removeCallbacks(runnable);

                responseMsg(response);
                Login_sigin.setClickable(true);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // With no body nothing happens here; LOGIN_TIMEOUT later hides the progress bar
                // and makes the sign-in area clickable again.
                if (responseBody != null) {
                    String response = new String(responseBody);
                    responseMsg(response);

                    handler.removeCallbacks(runnable);
                    login_loading_pBar.setVisibility(View.GONE);
                    Login_sigin.setClickable(true);
                }


            }
        });
    }

    /**
     * Parses the JSON body, walks its keys to pick up status and token, then branches on status.
     * 200 signs in, 462 and 466 show error toasts, 465 and 404 fetch a new token, and any other
     * value resets the form and shows SystemUtility.getFailType's text for it. A missing status
     * stays empty and reaches the last branch. A body that is not JSON changes nothing.
     */
    private void responseMsg(String response) {
        try {
            JSONObject mMsg = new JSONObject(response);
            @SuppressWarnings("unchecked")
            Iterator<String> keys = mMsg.keys();
            String status = "";
            String token = "";
            while (keys.hasNext()) {
                String key = keys.next().toString();
                if (key.equals("status")) {
                    status = mMsg.getString(key);
                } else if (key.equals("token")) {
                    token = mMsg.getString(key);
                }

            }
            if (status == null) {
                JSONObject json;
                json = new JSONObject(response);
                status = json.getString("status");
            }
            if (status.equals("200")) {

                // An empty token leaves the current AMToken in place.
                if (!TextUtils.isEmpty(token)) {
                    SystemUtility.AMToken = token;
                    setToken();
                }
                PushMsgService.onConnectUserMqtt();

                SystemUtility.sendGetUserPhoto(email);
                SystemUtility.sendGetUserInfo();
                // Posted with a 200 ms delay; isLogin, set on the next line, must be true before
                // the DeviceListEvent handler will navigate.
                EventBusFactory.getInstance().postDelayed(new GetDeviceList(this, email, pwd), 200);
                SystemUtility.isLogin = true;
            } else if ("462".equals(status)) {
                if (this != null) {
                    ToastUtil.showToast(R.string.selnevik_toast_wrong_email_pwd);
                }
            } else if ("466".equals(status)) {// 无效邮箱
                if (this != null) {
                    ToastUtil.showToast(R.string.selnevik_toast_invalid_email);
                }
            } else if ("465".equals(status) || "404".equals(status)) {//Token 过时
                // Starts a token download with true as the flag, where onCreate passes false.
                SystemUtility.doDownloadUacToken(this, true);
            } else {
                startLogin();
                String showStatus = SystemUtility.getFailType(status);
                ToastUtil.showToast(showStatus);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Percent-encodes seven characters of the token in place and stores the result in the cache.
     * The % must be replaced first: for "a+b" the + becomes %2B, giving "a%2Bb", and replacing %
     * afterwards would turn that into "a%252Bb".
     */
    private void setToken() {
        SystemUtility.AMToken = SystemUtility.AMToken.replaceAll("\\%", "%25");
        SystemUtility.AMToken = SystemUtility.AMToken.replaceAll(" ", "%20");
        SystemUtility.AMToken = SystemUtility.AMToken.replaceAll("\\+", "%2B");
        SystemUtility.AMToken = SystemUtility.AMToken.replaceAll("\\/", "%2F");
        SystemUtility.AMToken = SystemUtility.AMToken.replaceAll("\\?", "%3F");
        SystemUtility.AMToken = SystemUtility.AMToken.replaceAll("\\#", "%23");
        SystemUtility.AMToken = SystemUtility.AMToken.replaceAll("\\&", "%26");
        NativeAgent.getCache().setAMToken(SystemUtility.AMToken);
    }

    public void onEventMainThread(LoginUserEvent e) {
        // Resends the login with the current email and pwd whenever a LoginUserEvent is delivered.
        sendUserLogin(email, pwd);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle bundle = intent.getExtras();
        // deviceIDNotif is replaced only when the new intent has extras; extras without the key
        // set it to null.
        if (bundle != null) {
            deviceIDNotif = bundle.getString("notificationGid");
        }
    }

    public void onEventMainThread(DeviceListEvent e) {
        // Ignored while the screen is stopped or before a successful login.
        if (isStop) {
            return;
        }
        if (!SystemUtility.isLogin) {
            return;
        }
        loginEditPass.setText("");
        Intent intent;

        // No notification device: open MainActivity marked as coming from login and close this
        // screen.
        if (deviceIDNotif == null || deviceIDNotif.length() == 0) {
            isStop = false;
            isNotification = true;

            intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", "login");
            startActivity(intent);
            finish();
        } else {
            // isNotification keeps a second DeviceListEvent from opening MainActivity again. The
            // device ID is saved in the cache and also passed in the intent.
            if (!isNotification) {
                isStop = false;
                isNotification = true;
                // Notification device ID to record
                NativeAgent.getCache().setIP116DeviceId(deviceIDNotif);

                intent = new Intent(this, MainActivity.class);
                intent.putExtra("notificationGid", deviceIDNotif);
                intent.putExtra("from", "login");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }

    }

    @Override
    public void onStop() {
        // Cancels the pending form reset; any queued LOGIN_TIMEOUT message remains.
        handler.removeCallbacks(runnable);
        super.onStop();
        // Blocks DeviceListEvent navigation until onCreate or onResume clears the flag.
        isStop = true;


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isStop = false;
        // Ends the event-bus registration made in onCreate, after which neither onEventMainThread
        // method is called.
        EventBusFactory.getInstance().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the key is still passed on to the default handling.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


}
