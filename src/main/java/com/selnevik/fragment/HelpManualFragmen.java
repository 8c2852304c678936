/*
 * Downloads a help PDF once to external storage and shows it in the shared help layout, with both
 * help entries hidden and the PDF view shown. init looks for help.pdf in a temp directory: if it
 * is there it is loaded at once, otherwise a GET tagged with this fragment starts. Its callback
 * opens a progress dialog, writes to help.pdf.tmp, updates the dialog as data arrives and on
 * success renames the file to help.pdf and loads it. The tag lets the dialog's cancel button and
 * onDestroy stop the request.
 */
package com.selnevik.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.joanzapata.pdfview.PDFView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 下载并显示帮助手册PDF
 */
public class HelpManualFragmen extends SelnevikBaseFragment {

    private View view;
    private ImageView actionbarLeftTitle;
    private  PDFView pdfView;
    private static String pdfUrl="http://www.vendor.example/uploads/PT-180.pdf";
    /**
     * Holds a directory path, not a file name; display and the rename add "help.pdf" to it.
     */
    private String pdfName;
    /**
     * The dialog fields are set in showBuild and read by the download callback; the callback
     * constructor calls showBuild, so they are set before any progress arrives.
     */
    private Dialog build;
    private TextView buildtitle;
    private ProgressBar buildProgessBer;
    private Button buildButton;
    private ProgressBar buildProgessBer_conn;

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
        view=inflater.inflate(R.layout.selnevik_frag_help, null);

        initActionTitle();
        // init needs the inflated view, so it runs only after the field is assigned.
        init();

        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        setTouchModeAboveNone();
    }

    private void init(){
        RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.aw1_help_rl);
        relativeLayout.setVisibility(View.GONE);
        RelativeLayout ip116HelpLayout = (RelativeLayout) view.findViewById(R.id.ip116_help_rl);
        ip116HelpLayout.setVisibility(View.GONE);

        // With a storage root of /sdcard this gives /sdcard/temp.
        pdfName=Environment.getExternalStorageDirectory()+"/temp";
        pdfView =(PDFView) view.findViewById(R.id.pdfView);
        pdfView.setVisibility(View.VISIBLE);
        File file=new File(pdfName,"help.pdf");
        // The download is written to help.pdf.tmp and renamed only on success, so an interrupted
        // download never leaves help.pdf and the next visit downloads again.
        if (!file.exists()) {
            Log.e("--------","---------------2---");
            // Tagging the request with this fragment is what lets cancelTag(this) find and cancel
            // it later.
            OkHttpUtils.get(pdfUrl).tag(this).execute(new DownloadFileCallBack(pdfName, "help.pdf.tmp"));
        }else {
            display(pdfName);
            Log.e("--------","---------------1---");
        }
    }

    private void initActionTitle() {
        setActionTitle();
        RelativeLayout action_title_background= (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        action_title_background.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
        ImageButton actionBack=(ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        actionBack.setImageResource(R.drawable.ip116s_ic_back);
        actionBack.setColorFilter(getResources().getColor(R.color.white));
        actionBack.setOnClickListener(this);

    }
    @Override
    public boolean onBack() {
        // Opens the menu toggle, then lets the base class decide what back does and what to
        // return.
        showToggle();
        return super.onBack();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.action_menuAndback:
            	showToggle();
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Cancels any pending download before the fragment goes away, so callbacks stop updating
        // the dialog.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
    /**
     * Reuses the connecting dialog layout: the step progress bar is hidden and the connection bar
     * shown. Outside touches are ignored, so only the button closes it, and that button also
     * cancels the tagged download.
     */
    private void showBuild() {
        build = new Dialog(mContext,R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.selnevik_wifi_dialog_connecting);
        build.setCanceledOnTouchOutside(false);
        buildtitle = (TextView) build.findViewById(R.id.login_wifi_others);
        buildProgessBer = (ProgressBar) build.findViewById(R.id.step3_progressBar);
        buildProgessBer_conn = (ProgressBar) build.findViewById(R.id.progressBar_conn);
        buildProgessBer.setVisibility(View.GONE);
        buildtitle.setTextColor(getResources().getColor(R.color.pt180_gray2));
        buildProgessBer_conn.setVisibility(View.VISIBLE);
        buildButton = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
        buildButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OkHttpUtils.getInstance().cancelTag(HelpManualFragmen.this);
                build.dismiss();
            }
        });
    }

    /**
     * The argument is the directory; the file loaded is always help.pdf inside it.
     */
    private void display(String assetFileName){
        File file =new File(assetFileName,"help.pdf");
        pdfView.fromFile(file). load();
    }

    private class DownloadFileCallBack extends FileCallback {
        public DownloadFileCallBack(String destFileDir, String destFileName) {
            super(destFileDir, destFileName);
            showBuild();
        }

        @Override
        public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
        	// progress is a fraction from 0 to 1, turned into a percent with two decimals: 0.12345
        	// gives round(1234.5) = 1235, so 12.35, shown as "12.35%", while the bar gets 12.
        	buildtitle.setText(Math.round(progress * 10000)*1.f / 100+"%");
            buildProgessBer_conn.setProgress((int)(Math.round(progress * 10000)*1.f / 100));
        }

        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            // The dialog stays open after a failure; its button is relabeled OK but still cancels
            // the tag and dismisses.
            buildtitle.setText("Download failed");
            buildProgessBer_conn.setVisibility(View.INVISIBLE);
            buildButton.setText(R.string.selnevik_ok);
        }

        @Override
        public void onSuccess(File file, Call call, Response response) {
            // The rename result is not checked; display then loads help.pdf from the same
            // directory, and later visits skip the download.
            file.renameTo(new File(pdfName, "help.pdf"));
            display(pdfName);
            buildtitle.setText(R.string.selnevik_main_help_dow);
            buildProgessBer_conn.setVisibility(View.INVISIBLE);
            buildButton.setText(R.string.selnevik_ok);

        }
    }
}
