/*
 * Shows the troubleshooting page of the access-point setup after a failed attempt, inside
 * P70ApWifiActivity's content container. On view creation it sets the activity's title, hides its
 * back button, resets the guide fragment's static page state and makes the hardware back key do
 * nothing. One option toggles an expandable help panel, another moves forward to the success page,
 * and retry pops back two pages. It shares the activity's fragment manager, so its transactions
 * and pops act on the same back stack that the activity started.
 */
package com.selnevik.ip116s.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.selnevik.ip116s.activity.P70ApWifiActivity;
import com.selnevik.utils.Log;

public class IP116sAPFailedFragment extends Fragment implements View.OnClickListener {
    private View view;
    private ImageView ip116s_ap_back_imgv;
    /**
     * True while the help panel opened by the blinking-light option is expanded.
     */
    private boolean isCheck = false;
    private RelativeLayout fail_bflash_rlt, fail_constant_rlt;
    private TextView failed_tv;
    private Button fail_back_btn,fail_retry_btn;
    private LinearLayout process_llt;
    private FragmentManager ftm;
    private P70ApWifiActivity apActivity;

    private static final Log LOG = Log.getLog();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is the activity's fragment manager, the same one that committed the guide, so
        // replace and pop act on that back stack.
        ftm = getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.ip116s_frag_process_failed, null);
        initTitle();
        initView();

        return view;
    }

    private void initTitle() {
        // The cast only succeeds when the host is P70ApWifiActivity.
        apActivity = (P70ApWifiActivity) getActivity();
        apActivity.hideBack();
        apActivity.setTitle(getString(R.string.ip116_process_connect_trouble_shooting));
        // These statics are shared with the guide fragment, so setting them here decides the state
        // the guide sees when it is shown again.
        IP116sAPGuideFragment.pageCount = 1;
        IP116sAPGuideFragment.isSetAp = false;
        // swallow the back key while this page is shown
        apActivity.setOnBackClickListener(new P70ApWifiActivity.OnBackClickListener() {
            @Override
            public boolean onBack() {
                return true;
            }
        });
    }

    private void initActionTitle() {
        ImageButton actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
        actionBack.setImageResource(R.drawable.ip116s_ic_back);
        actionBack.setVisibility(View.VISIBLE);
        actionBack.setOnClickListener(this);
        RelativeLayout ip116s_actionbar = (RelativeLayout) getActivity().findViewById(R.id.include_main_title);
        ip116s_actionbar.setBackgroundColor(getActivity().getResources().getColor(R.color.ip116_bg_color));
        TextView center_tv = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
        center_tv.setText(R.string.ip116_process_connect_trouble_shooting);
        center_tv.setVisibility(View.VISIBLE);
    }

    private void initView() {
        fail_bflash_rlt = (RelativeLayout) view.findViewById(R.id.aw1_fail_bflash_rlt);
        fail_constant_rlt = (RelativeLayout) view.findViewById(R.id.aw1_fail_constant_rlt);
        process_llt = (LinearLayout) view.findViewById(R.id.ip116_process_llt);
        failed_tv = (TextView) view.findViewById(R.id.ip116s_process_failed_tv);
        fail_back_btn = (Button) view.findViewById(R.id.ip116s_fail_back_btn);
        fail_retry_btn = (Button) view.findViewById(R.id.ip116s_fail_retry_btn);
        ImageView failed_imgv = (ImageView) view.findViewById(R.id.ip116s_process_failed_imgv);

        fail_bflash_rlt.setOnClickListener(this);
        fail_constant_rlt.setOnClickListener(this);
        fail_retry_btn.setOnClickListener(this);
        fail_back_btn.setOnClickListener(this);

        // Fields outlive the view when the page returns from the back stack, so the flag is reset
        // to match the freshly inflated, collapsed layout.
        isCheck = false;

        // The image's drawable must be an AnimationDrawable, or this cast fails.
        AnimationDrawable anim = (AnimationDrawable) failed_imgv.getDrawable();
        anim.start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aw1_fail_bflash_rlt:
                // Each tap flips the panel: the first expands the help text and steps and hides
                // the other option, the second restores it.
                isCheck = !isCheck;
                if (isCheck) {
                    failed_tv.setVisibility(View.VISIBLE);
                    process_llt.setVisibility(View.VISIBLE);

                    fail_constant_rlt.setVisibility(View.GONE);
                } else {
                    failed_tv.setVisibility(View.GONE);
                    process_llt.setVisibility(View.GONE);
                    fail_constant_rlt.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.aw1_fail_constant_rlt:
                FragmentTransaction transaction = ftm.beginTransaction();
                // Adds the success page on top of this one, so back navigation would return here.
                transaction.replace(R.id.ip116s_ap_wifi_content, new IP116sAPSuccessfullyFragment());
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.addToBackStack(null);
                transaction.commit();

                break;
            case R.id.ip116s_fail_back_btn:
                // Clearing the flag here keeps the next tap on the blinking-light option expanding
                // rather than collapsing.
                isCheck = false;
                failed_tv.setVisibility(View.GONE);
                process_llt.setVisibility(View.GONE);

                fail_constant_rlt.setVisibility(View.VISIBLE);

                break;
            case R.id.ip116s_fail_retry_btn:
                // go back two pages to restart the setup steps
                int backStackCount = ftm.getBackStackEntryCount();
                // Pops only with more than two entries; for example three entries leave one after
                // two queued pops, while two or fewer leave the stack unchanged.
                if (backStackCount > 2) {
                    for (int i = 0; i < 2; i++) {
                        ftm.popBackStack();
                    }
                }

                break;
            default:
                break;
        }
    }
}
