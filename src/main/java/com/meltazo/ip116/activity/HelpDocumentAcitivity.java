/*
 * Shows a bundled HTML help page chosen by the device's default language. Chinese loads a page
 * read as GB2312, and each of thirteen other language codes loads its own page read as ISO-8859-1.
 * Any other language leaves the web view empty, and the back button only finishes the activity.
 */
package com.meltazo.ip116.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.widget.Button;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.R;

import java.util.Locale;

public class HelpDocumentAcitivity extends BaseActivity {

	private Button btn_back_help;
	private WebView wv_webview;
	public String ENCODING = "UTF-8";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_document_xml);

		btn_back_help = (Button) this.findViewById(R.id.btn_back_help);
		wv_webview = (WebView) this.findViewById(R.id.wv_webview);

		btn_back_help.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HelpDocumentAcitivity.this.finish();
			}
		});
		
		WebSettings wSet = wv_webview.getSettings();
		// Narrow-column layout fits the text to the view width where it can.
		wSet.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		// The language is the bare code, such as "zh" or "nb", so regional variants of a language
		// share one page.
		String language = Locale.getDefault().getLanguage();
		wv_webview.getSettings().setRenderPriority(RenderPriority.HIGH);
		// The encoding is set before loadUrl so the page text is decoded with it; for example, a
		// device set to Chinese gets the zh page read as GB2312.
		if (language.equals("zh")) {
			wv_webview.getSettings().setDefaultTextEncodingName("gb2312");
			wv_webview.loadUrl("file:///android_asset/IP116zh.htm");

		} else if (language.equals("en")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP116En.htm");
		} else if (language.equals("de")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP116DE.htm");
		} else if (language.equals("da")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP116DK.htm");
		} else if (language.equals("es")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP116ES.htm");
		} else if (language.equals("fi")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP116FI.htm");
		} else if (language.equals("fr")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP116FR.htm");
		} else if (language.equals("it")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP116IT.htm");
		} else if (language.equals("nl")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP116NL.htm");
		} else if (language.equals("nb")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP116NO.htm");
		} else if (language.equals("pl")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP116PL.htm");
		} else if (language.equals("pt")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP116PT.htm");
		} else if (language.equals("ru")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP116RU.htm");
		} else if (language.equals("sv")) {
			wv_webview.getSettings().setDefaultTextEncodingName("ISO-8859-1");
			wv_webview.loadUrl("file:///android_asset/IP116SV.htm");
		} 
	}

}
