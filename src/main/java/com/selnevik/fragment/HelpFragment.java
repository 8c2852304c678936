/*
 * Shows the help screen: it inflates a layout with two help entries and a PDF view, hides the PDF
 * view, and restyles the activity's shared title bar with a white back icon and title on a colored
 * background. The back button calls showToggle, while clicks on the two entries reach onClick
 * without any action. Each resume calls setTouchModeAboveNone.
 */
package com.selnevik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.joanzapata.pdfview.PDFView;

/**
 * 该Fragment主要用于
 * aw1使用说明奥
 */
public class HelpFragment extends SelnevikBaseFragment {

    private View view;
    private ImageView actionbarLeftTitle;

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
        // The field keeps the inflated view because initActionTitle looks up the help entries and
        // PDF view in it, so it must be assigned before that call.
        view=inflater.inflate(R.layout.selnevik_frag_help, null);
        initActionTitle();
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        setTouchModeAboveNone();
    }

    private void initActionTitle() {
        setActionTitle();
        RelativeLayout action_title_background= (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        action_title_background.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
        ImageButton actionBack=(ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        actionBack.setImageResource(R.drawable.ip116s_ic_back);
        actionBack.setColorFilter(getResources().getColor(R.color.white));
        // Passing this as a listener relies on the base class implementing View.OnClickListener,
        // which onClick overrides here.
        actionBack.setOnClickListener(this);
        TextView actionTitle = (TextView) getActivity().findViewById(R.id.action_center_title_name);
        actionTitle.setVisibility(View.VISIBLE);
        actionTitle.setText(R.string.selnevik_main_help);
        actionTitle.setTextColor(getResources().getColor(R.color.white));

        RelativeLayout aw1HelpLayout = (RelativeLayout) view.findViewById(R.id.aw1_help_rl);
        aw1HelpLayout.setOnClickListener(this);
        RelativeLayout ip116HelpLayout = (RelativeLayout) view.findViewById(R.id.ip116_help_rl);
        ip116HelpLayout.setOnClickListener(this);

        PDFView pdfView =(PDFView) view.findViewById(R.id.pdfView);
        pdfView.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View v) {
        // Both help entry ids have their own cases yet end in break, so apart from the back button
        // every click falls through with no effect.
        switch (v.getId()){
            case R.id.action_menuAndback:
                showToggle();
                break;
            case R.id.aw1_help_rl:
                break;
            case R.id.ip116_help_rl:
                break;
            default:
                break;
        }
    }
}
