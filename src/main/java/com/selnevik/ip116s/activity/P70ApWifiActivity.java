/*
 * Hosts the access-point Wi-Fi setup flow. On creation it registers with the shared event bus,
 * inflates its layout, finds the title bar's back button and title text, and puts the guide
 * fragment into the content container on the back stack. Fragments shown inside drive the title
 * bar through setTitle, hideBack, showBack and setBackImage. They can also take over the hardware
 * back key by installing an OnBackClickListener, which stays in place until another one replaces
 * it. Event bus registration in onCreate is paired with unregistration in onDestroy.
 */
package com.selnevik.ip116s.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116plus.R;
import com.selnevik.event.NetworkChangeEvent;
import com.selnevik.ip116s.fragment.IP116sAPGuideFragment;
import com.selnevik.utils.EventBusFactory;

public class P70ApWifiActivity extends BaseActivity {
    private FragmentManager fragmentManager;
    public ImageButton back_button;
    private OnBackClickListener onBackClickListener;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusFactory.getInstance().register(this);
        setContentView(R.layout.p70_ap_wifi_activity);
        // Must be set before initView, which uses it to commit the first fragment.
        fragmentManager = getSupportFragmentManager();
        // Runs before the guide fragment is added, so the title views exist by the time fragments
        // call setTitle or hideBack.
        initTitle();
        initView();
    }

    private void initTitle() {
        back_button = (ImageButton) findViewById(R.id.ip116s_title_left_imgb);
        titleView = (TextView) findViewById(R.id.ip116s_title_center_tv);
    }

    private void initView() {
        IP116sAPGuideFragment ap_guide = new IP116sAPGuideFragment();
        // The guide becomes the first back stack entry, and later pages stack on top of it in the
        // same container.
        fragmentManager.beginTransaction().replace(R.id.ip116s_ap_wifi_content, ap_guide, "IP116sAPGuideFragment").addToBackStack(null).commit();
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void onEvent(NetworkChangeEvent msg) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusFactory.getInstance().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once a listener is set, its result alone decides the back key; returning true consumes
        // it, so no fragment pop or finish happens.
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackClickListener != null) {
            return onBackClickListener.onBack();
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public interface OnBackClickListener {
        public boolean onBack();
    }

    public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    public void hideBack() {
        back_button.setVisibility(View.GONE);
    }

    public void showBack() {
        back_button.setVisibility(View.VISIBLE);
    }

    /**
     * url is a drawable resource id; the white tint is applied again on every call.
     */
    public void setBackImage(int url) {
        back_button.setImageResource(url);
        back_button.setColorFilter(getResources().getColor(R.color.white));
    }
}
