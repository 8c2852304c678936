// Stand-in for joanzapata's android-pdfview PDFView (not served here): it renders no PDF, it shows the loaded file's name.
package com.joanzapata.pdfview;

import java.io.File;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PDFView extends TextView {

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	public class Configurator {

		private final File file;

		private Configurator(File file) {
			this.file = file;
		}

		public void load() {
			setText(file.getName());
		}
	}
}
