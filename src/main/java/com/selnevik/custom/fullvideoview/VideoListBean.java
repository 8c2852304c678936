package com.selnevik.custom.fullvideoview;

/** A video of the album: its name and file path. */
public class VideoListBean {
	private String video_name;
	private String video_path;

	public void setVideo_name(String video_name) {
		this.video_name = video_name;
	}

	public void setVideo_path(String video_path) {
		this.video_path = video_path;
	}

	public String getVideo_path() {
		return video_path;
	}
}
