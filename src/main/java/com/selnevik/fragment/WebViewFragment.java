/*
 * Shows a web page inside the settings area, with a back button and a title in the host activity's
 * title bar. onCreateView inflates the layout, reads the "URL" argument and calls initActionTitle,
 * which sets the title by URL, loads the page and closes the loading dialog when the page
 * finishes. The back button and onBack both pop this fragment off the back stack.
 */
package com.selnevik.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.selnevik.ip116s.fragment.IP116sSettingBaseFragment;
import com.selnevik.utils.SelnevikDialog;

public class WebViewFragment extends IP116sSettingBaseFragment {

    private View view;

    private FragmentManager ftm;

    private ImageView actionbarLeftTitle;

    /**
     * Taken from the "URL" argument; when null, nothing is loaded and the title stays the generic
     * string.
     */
    private String URL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The root is kept in a field because initActionTitle looks up the WebView in it, so it
        // must be assigned before that call.
        view = inflater.inflate(R.layout.selnevik_frag_web, null);
        ftm = getFragmentManager();
        // The fragment must be created with an arguments Bundle, or getArguments() returns null
        // and this line throws.
        URL = getArguments().getString("URL");

        initActionTitle();

        // show loading view
        SelnevikDialog.showUploading.show(10000);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTouchModeAboveNone();
    }

    private void initActionTitle() {
        setActionTitle();

        // The title bar views belong to the host activity's layout, not this fragment's, so that
        // activity must contain these IDs.
        ImageButton actionBack = (ImageButton)getActivity().findViewById(R.id.ip116s_title_left_imgb);
        TextView actionCenterTitleName = (TextView)getActivity().findViewById(R.id.ip116s_title_center_tv);
        actionBack.setImageResource(R.drawable.ip116s_ic_back);
        actionCenterTitleName.setVisibility(View.VISIBLE);
        actionBack.setVisibility(View.VISIBLE);
        // Both views use this fragment as their listener, but onClick only reacts to the back
        // button.
        actionCenterTitleName.setOnClickListener(this);
        actionBack.setOnClickListener(this);
        actionCenterTitleName.setText(R.string.selnevik_others);
        actionCenterTitleName.setTextColor(getResources().getColor(R.color.white));

        if (URL != null) {
            if(URL.contains("www.selnevik.com")){
                actionCenterTitleName.setText(R.string.ip116_others_rateus);
            }else if (URL.contains("www.facebook.com")){
                actionCenterTitleName.setText(R.string.ip116_others_feedback);
            }

            WebView wb =(WebView)view.findViewById(R.id.webview_frag);
            wb.getSettings().setBuiltInZoomControls(true);
            wb.loadUrl(URL);
            wb.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    //close load view
                    SelnevikDialog.showUploading.close();
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ip116s_title_left_imgb:
                onBack();
                break;
            default:
                break;
        }
    }

    // handle android back
    @Override
    public boolean onBack() {
        // Run before popping, as the counterpart of the setTouchModeAboveNone call in onResume.
        setTouchModeAboveFull();
        ftm.popBackStack();
        return true;
    }

}
