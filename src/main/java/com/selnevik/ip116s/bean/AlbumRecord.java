package com.selnevik.ip116s.bean;

import java.io.Serializable;

/**
 * A picture or video file of the album, newest first when sorted.
 */
public class AlbumRecord implements Serializable, Comparable<AlbumRecord> {
	private static final long serialVersionUID = 1L;
	private String filePath;
	private String fileName;
	private String day;
	private String time;
	private boolean flag;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public int compareTo(AlbumRecord another) {
		return another.filePath.compareTo(filePath);
	}
}
