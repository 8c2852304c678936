package com.selnevik.custom.gridimage;

import android.content.Context;

import com.meltazo.ip116.bean.RecodeFile;
import com.selnevik.ip116s.bean.AlbumRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Pages of the album pictures; the IP116 adapter showing the files of the records. */
public class FilePicFilePlayAdapter extends com.meltazo.ip116.adapter.FilePicFilePlayAdapter {

	public FilePicFilePlayAdapter(Context context, ArrayList<AlbumRecord> records) {
		super(context, toFiles(records));
	}

	private static List<RecodeFile> toFiles(ArrayList<AlbumRecord> records) {
		List<RecodeFile> files = new ArrayList<RecodeFile>();
		for (AlbumRecord record : records) {
			RecodeFile file = new RecodeFile();
			file.setFile(new File(record.getFilePath()));
			files.add(file);
		}
		return files;
	}
}
