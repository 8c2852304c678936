/*
 * Wraps a recorded file with a creation time parsed from a timestamp in its name, falling back to
 * the file's last-modified time, and orders such files newest first.
 */
package com.meltazo.ip116.bean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecodeFile implements Comparable<RecodeFile>{

	private File mFile;
	private long mCreateTime;
	
	// 解析视频文件名
	// 格式：名称(yyyy_MM_dd HH:mm:ss)其余部分
	
	public RecodeFile(){
		
	}
	
	public RecodeFile(File file){
		mFile = file;
		mCreateTime = getDateTime(file);
	}
	
	public void setFile(File file){
		mFile = file;
	}
	
	public File getFile(){
		return mFile;
	}
	
	public void setCreateTime(long time){
		mCreateTime = time;
	}
	
	public long getCreateTime(){
		return mCreateTime;
	}
	
	@Override
	public int compareTo(RecodeFile another) {
		// The other file's time comes first, which reverses natural order so later timestamps sort
		// first; the other side's time is parsed again from its file rather than read from its
		// stored value.
		return (Long.valueOf(getDateTime(another.getFile()))).compareTo(Long.valueOf(mCreateTime));
	}
	
	
	private long getDateTime(File file){
		Date date = null;
		String finalString = file.getName();
		int start = finalString.indexOf("(");
		int end = finalString.indexOf(")");
		if (start < 0 || end <= start) {
			return file.lastModified();
		}
		// Dropping underscores, spaces and colons turns the yyyy_MM_dd HH:mm:ss text between the
		// first brackets into the 14 digits the pattern expects. A failed parse leaves date null
		// and uses lastModified instead.
		finalString = finalString.substring(start+1, end).replace("_", "").replace(" ", "").replace(":", "");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			date = sdf.parse(finalString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date == null ? file.lastModified() : date.getTime();
	}
	
}
