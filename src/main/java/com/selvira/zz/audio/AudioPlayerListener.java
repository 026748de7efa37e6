/*
 * Callbacks from AudioPlayer, each given the path of the file involved.
 */
package com.selvira.zz.audio;

/**
 * AudioPlayer 的播放事件，在界面线程上调用
 */
public interface AudioPlayerListener {
	void onPlayStart(String path);

	void onPlayComplete(String path);

	void onPlayError(String path);
}
