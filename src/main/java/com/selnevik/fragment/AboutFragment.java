/*
 * Drives a "more" screen whose rows open a web page, feedback, the device about screen, or a PDF
 * user guide. The title bar's back button returns the main activity to its realtime view. Fragment
 * rows replace content_frame in a faded transaction that is added to the back stack, so back
 * returns here. The guide is looked for on external storage; if it is absent, it is downloaded
 * with OkHttpUtils under this fragment's tag. A progress dialog from showBuild tracks the download
 * until onSuccess opens the file in an external PDF viewer. The tag lets both the dialog's cancel
 * button and onDestroy abort the request.
 */
package com.selnevik.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116plus.R;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;
import com.selnevik.activity.MainActivity;
import com.selnevik.ip116s.fragment.IP116sSettingBaseFragment;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class AboutFragment extends IP116sSettingBaseFragment implements View.OnClickListener {
	private View view;
	private Dialog build;
	private TextView buildtitle;
	private ProgressBar buildProgessBer;
	private Button buildButton;
	private ProgressBar buildProgessBer_conn;
	private RelativeLayout other_feedback_rlt;
	private RelativeLayout other_userGuide_rlt;
	private RelativeLayout rateus_rlt;

	/**
	 * pdfName holds a directory path, not a file name. Both fields are set by downloadPdf and
	 * later read by display and by the cancel handler.
	 */
	private String pdfName;
	private File file;
	private String pdfUrl = "http://www.vendor.example/download/IP116%20Plus-UM-EN-V1.0.pdf";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The orientation is set on the host activity, so it outlasts this fragment unless
		// something else resets it.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		view = inflater.inflate(R.layout.selnevik_frag_about, null);
		initActionTitle();
		initView();
		return view;
	}

	private void initView() {

		other_userGuide_rlt = (RelativeLayout) view.findViewById(R.id.other_userGuide_rlt);
		other_userGuide_rlt.setOnClickListener(this);
		rateus_rlt = (RelativeLayout) view.findViewById(R.id.rateus_rlt);
		rateus_rlt.setOnClickListener(this);

		other_feedback_rlt = (RelativeLayout) view.findViewById(R.id.other_feedback_rlt);
		other_feedback_rlt.setOnClickListener(this);
		view.findViewById(R.id.other_about_rlt).setOnClickListener(this);
	}

	private void initActionTitle() {
		setActionTitle();
		ImageButton actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
		TextView actionCenterTitleName = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
		actionBack.setImageResource(R.drawable.ip116s_ic_back);
		actionCenterTitleName.setVisibility(View.VISIBLE);
		actionBack.setVisibility(View.VISIBLE);
		// The center title also gets this listener, but onClick has no case for its id, so taps on
		// it fall through to default and do nothing.
		actionCenterTitleName.setOnClickListener(this);
		actionBack.setOnClickListener(this);
		actionCenterTitleName.setText(R.string.selnevik_more);
		actionCenterTitleName.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void onClick(View v) {
		// All row and title clicks arrive here and are told apart by view id.
		switch (v.getId()) {
		case R.id.ip116s_title_left_imgb:
			onBack();
			break;
		case R.id.rateus_rlt:
			startWebFragment("http://www.brand.example");
			break;
		// Built the same way as startAboutFrament, so back from feedback pops to this screen.
		case R.id.other_feedback_rlt:
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			FeedbackFragment about = new FeedbackFragment();
			ft.replace(R.id.content_frame, about);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.addToBackStack(null);
			ft.commit();
			break;
		case R.id.other_about_rlt:
			startAboutFrament();
			break;
		case R.id.other_userGuide_rlt:
			downloadPdf();

			break;
		default:
			break;
		}
	}

	private void startAboutFrament() {
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		AboutDeviceFragment about = new AboutDeviceFragment();
		ft.replace(R.id.content_frame, about);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.addToBackStack(null);
		ft.commit();
	}

	private void startWebFragment(String url) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		WebViewFragment web_fragemt = new WebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("URL", url);
		web_fragemt.setArguments(bundle);
		ft.replace(R.id.content_frame, web_fragemt);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public boolean onBack() {
		// The cast requires the fragment to be hosted by MainActivity; any other host makes it
		// throw ClassCastException.
		MainActivity main = (MainActivity) getActivity();
		main.startRealtimeView();
		main.showToggle();
		return true;
	}

	private void downloadPdf() {
		// The directory and the file name here must match the ones passed to the callback, or the
		// exists check would never find a finished download.
		pdfName = Environment.getExternalStorageDirectory() + "/B11";
		file = new File(pdfName, "help_ip116plus.pdf");
		if (file.exists()) {
			// A guide saved by an earlier download opens straight away, without any network
			// request.
			display();
		} else {
			// The callback's constructor opens the progress dialog, so the dialog is up before any
			// progress arrives.
			OkHttpUtils.get(pdfUrl).tag(this).execute(new DownloadFileCallBack(pdfName, "help_ip116plus.pdf"));
		}
	}

	private void display() {
		// Checked again because onSuccess also calls display.
		if (file.exists()) {
			Uri path = Uri.fromFile(file);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(path, "application/pdf");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			try {
				// If no installed app handles application/pdf, startActivity throws
				// ActivityNotFoundException, which is swallowed below, so the tap does nothing.
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
		}
	}

	private void showBuild() {
		// The dialog and its widgets are stored in fields because DownloadFileCallBack updates and
		// dismisses them.
		build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_wifi_dialog);
		build.setCanceledOnTouchOutside(false);
		buildtitle = (TextView) build.findViewById(R.id.login_wifi_others);
		buildProgessBer = (ProgressBar) build.findViewById(R.id.step3_progressBar);
		buildProgessBer_conn = (ProgressBar) build.findViewById(R.id.progressBar_conn);
		// The step bar is hidden and progressBar_conn is shown, because that is the bar the
		// callback fills with the percentage.
		buildProgessBer.setVisibility(View.GONE);
		buildtitle.setTextColor(getResources().getColor(R.color.pt180_gray2));
		buildProgessBer_conn.setVisibility(View.VISIBLE);
		buildButton = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
		buildButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling by tag stops the download, and the partly written file is deleted so
				// that a later tap does not find it through exists and open a truncated guide.
				OkHttpUtils.getInstance().cancelTag(AboutFragment.this);
				if (file != null) {
					file.delete();
				}
				build.dismiss();
			}
		});
	}

	@Override
	public void onDestroy() {
		// Aborts any download tagged with this fragment so that its callbacks do not keep running
		// against this fragment after it is destroyed.
		OkHttpUtils.getInstance().cancelTag(this);
		super.onDestroy();
	}

	/**
	 * A non-static inner class, so it can reach the dialog fields and display.
	 */
	private class DownloadFileCallBack extends FileCallback {

		public DownloadFileCallBack(String destFileDir, String destFileName) {
			super(destFileDir, destFileName);
			showBuild();
		}

		@Override
		public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
			// progress is a fraction; scaling by 10000, rounding and dividing by 100 gives a
			// percent with two decimals. For example, 0.123456 becomes 1234.56, rounds to 1235 and
			// shows as 12.35%, while the bar gets the same value cut to 12.
			buildtitle.setText(Math.round(progress * 10000) * 1.0f / 100 + "%");
			buildProgessBer_conn.setProgress((int) (Math.round(progress * 10000) * 1.0f / 100));
		}

		public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
			// Deletes whatever was partly written, so the next tap downloads again rather than
			// opening it.
			file.delete();
		}

		@Override
		public void onSuccess(File file, Call call, Response response) {
			// display reads the field file that downloadPdf built from the same directory and name
			// this callback was given.
			display();
			build.dismiss();
		}

	}
}
