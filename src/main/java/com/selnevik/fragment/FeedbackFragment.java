/*
 * Collects a free-text message and posts it as JSON, with the cached username and a fixed device
 * type, to a feedback endpoint through an async HTTP client set up with an SSL socket factory.
 * onCreateView inflates the layout, then wires the activity's shared title bar and the send button
 * to this fragment's onClick. A send click builds and posts the request. A successful response
 * opens a tips dialog with a success message, while this handler only logs failures. Back clicks
 * and onBack hide the soft keyboard and pop the activity's fragment back stack.
 */
package com.selnevik.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.ip116s.fragment.IP116sSettingBaseFragment;
import com.selnevik.utils.Log;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends IP116sSettingBaseFragment  implements View.OnClickListener{

    private ImageButton actionBack;
    private TextView actionCenterTitleName;
    private EditText et_feedback_input;

    /**
     * Taken from the hosting activity in onCreateView and used by onBack to pop this fragment, so
     * onBack relies on the view having been created first.
     */
    private FragmentManager fm;
    private FragmentTransaction ft;
    private TextView sendText;

    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){

        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        View view = inflater.inflate(R.layout.p70_fragment_setting_feedback, null);
        // The title bar views belong to the activity layout, not the inflated view, so they are
        // looked up on the activity and reconfigured every time this view is created.
        initTitleBarLayout();
        initView(view);
        return view;
    }

    protected void initTitleBarLayout() {
        setActionTitle();
        actionBack = (ImageButton)getActivity().findViewById(R.id.ip116s_title_left_imgb);
        actionCenterTitleName = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
        actionCenterTitleName.setText(R.string.ip116_others_feedback);
        actionBack.setImageResource(R.drawable.ip116s_ic_back);
        actionCenterTitleName.setVisibility(View.VISIBLE);
        actionBack.setVisibility(View.VISIBLE);

        actionCenterTitleName.setOnClickListener(this);
        actionBack.setOnClickListener(this);
    }

    private void initView(View view) {
        et_feedback_input = (EditText) view.findViewById(R.id.et_feedback_input);
        Button sendBtn = (Button) view.findViewById(R.id.btn_send);
        sendBtn.setOnClickListener(this);
    }

    private void hideSoftWindow() {
        // peekDecorView returns null when the window has no decor yet; in that case there is no
        // window token to hide the keyboard from, so nothing is done.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id: only the title back button and the send button have cases, so a
        // click on the title text, which also routes here, matches nothing.
        switch (v.getId()){
            case R.id.ip116s_title_left_imgb:
                onBack();
                break;
            case R.id.btn_send:
                startSendEmailIntent();
                break;
        }
    }


    /**
     * Sends an HTTP POST with a JSON body rather than starting an email intent; the request runs
     * asynchronously and this method returns right away.
     */
    private void startSendEmailIntent() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("userEmail", NativeAgent.getCache().getUsername());
            jsonObj.put("deviceType", "p70");
            // Line breaks become spaces, so input "a\nb" is sent as "a b".
            jsonObj.put("msg", et_feedback_input.getText().toString().replace("\n", " "));
            Log.e("jsonObj", jsonObj.toString());
            // The JSON text is encoded as UTF-8 bytes and tagged as application/json, both on the
            // entity and in the post call.
            ByteArrayEntity entity = new ByteArrayEntity(jsonObj.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            String url = SystemUtility.feedback2();
            AsyncHttpClient client = new AsyncHttpClient();
            MySSLSocketFactory sf =  SystemUtility.getMySSLSocketFactory();
            client.setSSLSocketFactory(sf);
            // The activity is passed as the request context, which loopj can use to group requests
            // for cancellation.
            client.post(getActivity(), url, entity,  "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // The handler is created on the UI thread inside a click callback, so loopj
                    // delivers these callbacks there, which lets showBuild create a dialog.
                    super.onSuccess(statusCode, headers, response);
                    Log.e("onSuccess", "statusCode:" + statusCode);
                    showBuild(R.string.feedback_succ);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.e("onFailure", "statusCode:" + statusCode);
                    Log.e("onFailure", "errorResponse:" + errorResponse);
                }
            });
        }catch (JSONException e) {
            e.printStackTrace();
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a full-width tips dialog with the given string resource, closed by its button or by a
     * touch outside. The content view must be set before the findViewById calls, or they would
     * find nothing.
     */
    private void showBuild(int resId) {
        final Dialog build = new Dialog(mContext,R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.selnevik_tips);
        build.setCanceledOnTouchOutside(true);
        TextView tips = (TextView) build.findViewById(R.id.tips_tv);
        tips.setText(resId);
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
        hideSoftWindow();
        // popBackStack is asynchronous; returning true marks the back press as handled.
        fm.popBackStack();
        return true;
    }
}
