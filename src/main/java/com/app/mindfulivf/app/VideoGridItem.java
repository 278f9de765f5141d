package com.app.mindfulivf.app;

/**
 * A downloaded day: its file name and path in external storage.
 */
public class VideoGridItem {

	private String video_name;
	private String path;

	public VideoGridItem(String video_name, String path) {
		this.video_name = video_name;
		this.path = path;
	}

	public String getVideo_name() {
		return video_name;
	}

	public String getPath() {
		return path;
	}

	@Override
	public String toString() {
		return video_name;
	}
}
