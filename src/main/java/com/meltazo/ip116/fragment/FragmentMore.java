/*
 * Builds a menu screen with five rows: four of them open activities (passcode, help, about,
 * feedback) and the fifth opens a store listing URI with ACTION_VIEW. The store row is hidden when
 * the device language is Chinese. Each row is matched in onClick by comparing the clicked view
 * with the saved reference.
 */
package com.meltazo.ip116.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltazo.ip116.BaseFragment;
import com.meltazo.ip116.R;
import com.meltazo.ip116.activity.AboutUsActivity;
import com.meltazo.ip116.activity.AppPasscodeActivity;
import com.meltazo.ip116.activity.HelpDocumentAcitivity;
import com.meltazo.ip116.activity.SendEmailActivity;

import java.util.Locale;

public class FragmentMore extends BaseFragment implements View.OnClickListener{

	private View ly_app_pass,ly_help,ly_about,ly_app,ly_feedback;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more, container, false);
		initView(view);
		return view;
	}
	
	private void initView(View view) {
		ly_app_pass=view.findViewById(R.id.ly_app_pass);
		ly_help=view.findViewById(R.id.ly_help);
		ly_about=view.findViewById(R.id.ly_about);
		ly_app=view.findViewById(R.id.ly_app);
		ly_feedback=view.findViewById(R.id.ly_feedback);
		
		ly_app_pass.setOnClickListener(this);
		ly_help.setOnClickListener(this);
		ly_about.setOnClickListener(this);
		ly_app.setOnClickListener(this);
		ly_feedback.setOnClickListener(this);
		// getLanguage returns only the language code, so Chinese in any region hides the row.
		String locale = Locale.getDefault().getLanguage();
		if("zh".equals(locale)){
			ly_app.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
			if(v == ly_app_pass){
			context.startActivity(new Intent(context, AppPasscodeActivity.class));
		}else if(v == ly_app_pass){
			context.startActivity(new Intent(context, AppPasscodeActivity.class));
		}else if(v == ly_help){
			context.startActivity(new Intent(context, HelpDocumentAcitivity.class));
		}else if(v == ly_about){
			context.startActivity(new Intent(context, AboutUsActivity.class));
		}else if(v == ly_feedback){
			// Feedback starts through the fragment itself rather than through the context like the
			// other rows.
			startActivity(new Intent(context, SendEmailActivity.class));
		}else if(v == ly_app){
			Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.meltazo.ip116");
			// ACTION_VIEW hands the URI to whichever installed app can open it.
			Intent it = new Intent(Intent.ACTION_VIEW,uri);
	         startActivity(it);
		}
	}
}
