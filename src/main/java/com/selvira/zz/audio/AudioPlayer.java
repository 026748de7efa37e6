/*
 * Plays one local audio file at a time through MediaPlayer: play stops and releases any current
 * player, prepares the new one synchronously and starts it, then reports start, completion or
 * error to the listener. path keeps the last requested file even after playback ends or fails.
 */
package com.selvira.zz.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 播放本地音频文件，同时只放一个：新的播放会停掉上一个。
 */
public class AudioPlayer {

	private AudioPlayerListener listener = null;
	private MediaPlayer player = null;
	private String path = null;

	public AudioPlayer(AudioPlayerListener listener) {
		this.listener = listener;
	}

	public void play(String path) {
		stop();
		this.path = path;
		// Captured so that completion reports the file this player was started with, even if path
		// changes later.
		final String playing = path;
		try {
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(path);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					release();
					if (listener != null) {
						listener.onPlayComplete(playing);
					}
				}
			});
			// prepare blocks the calling thread until the file is ready.
			player.prepare();
			player.start();
			if (listener != null) {
				listener.onPlayStart(path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Releasing on failure leaves player null, so a later stop does nothing.
			release();
			if (listener != null) {
				listener.onPlayError(path);
			}
		}
	}

	public void stop() {
		if (player != null) {
			try {
				if (player.isPlaying()) {
					player.stop();
				}
			} finally {
				// Release runs even if isPlaying or stop throws, so the player is never leaked.
				release();
			}
		}
	}

	private void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public String getPath() {
		return path;
	}
}
