/*
 * Plays audio for a word or sentence: a cached file under the audio path is played directly, and
 * otherwise the text is either spoken through TextToSpeech or downloaded and played once saved.
 * The choice between speech and download comes from the net-mp3 setting, read once in onCreate,
 * while onInit records whether US English speech is usable. Playback always goes through
 * setDataSource, which releases any earlier player before preparing a new one. Its listener starts
 * the player, releases it, or, on error, deletes the file that failed.
 */
package com.selvira.zz.service;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.speech.tts.TextToSpeech;

import com.selvira.zz.common.Common;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.Util;
import com.norretro.api.util.StrUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class MediaPlayerService extends BaseService implements TextToSpeech.OnInitListener {
	private boolean isTTS;
	private boolean hasTTS;
	private TextToSpeech textToSpeech;
	private MediaPlayer mediaPlayer;

	@Override
	public void onCreate() {
		super.onCreate();
		isTTS = !SpSet.get().getNetMp3();
		textToSpeech = new TextToSpeech(this, this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The intent must not be null, and it needs text whenever no path is given, because the
		// path is then derived from the text.
		String text = intent.getStringExtra("text");
		String url = intent.getStringExtra("url");
		String path = intent.getStringExtra("path");
		boolean auto = intent.getBooleanExtra("auto", true);
		boolean word = intent.getBooleanExtra("word", true);

		if(StrUtil.isBlank(path)){
			// Words map to a file named after the word in a folder named for its lowercase first
			// letter; sentences map to an md5-derived name under sentence/.
			if(word)
				path = getWordPath(text);
			else
				path = getSentencePath(text);
		}

		File file = new File(path);

		if(file.exists()){
			setDataSource(path);
		}else if (isTTS) {
			// hasTTS stays false until onInit reports success, so a request arriving before
			// initialization shows the failure toast.
			if (StrUtil.isNotBlank(text) && hasTTS && isTTS && textToSpeech != null) {
				textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
			} else {
				if (!hasTTS) {
					Util.toast(this, "TTS发音失败");
				} else {
					Util.toast(this, "不存在TTS");
				}
			}
		} else {
			// Only requests with auto set to false show the loading toast.
			if (!auto)
				Util.toast(this, "正在努力加载音频,请稍等...");

			// The download runs off the main thread; the file plays, or the failure shows, on it
			// afterwards.
			new AsyncTask<String, Void, String>() {
				@Override
				protected String doInBackground(String... params) {
					String text = params[0], url = params[1], path = params[2];
					boolean result = false;
					if(StrUtil.isNotBlank(path)){
						// A supplied url is tried first; if that download fails, the url built
						// from the text is tried into the same path.
						if(StrUtil.isNotBlank(url)){
							url  = StrUtil.urlEncode(url);
							result = FileUtil.download(path, url);
							if(!result){
								url = getUrl(text);
								result = FileUtil.download(path, url);
							}
						}else{
							url = getUrl(text);
							result = FileUtil.download(path, url);
						}
					}
					// Null tells onPostExecute the download failed, so it shows the failure toast
					// instead of playing.
					return result ? path : null;
				}

				@Override
				protected void onPostExecute(String path) {
					if (path != null) {
						setDataSource(path);
					} else {
						Util.toast(MediaPlayerService.this, "音频播放失败,请重试");
					}
				}
			}.execute(text, url, path);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public void shutdown() {
		if (textToSpeech != null) {
			textToSpeech.shutdown();
		}
	}

	@Override
	public void onDestroy() {
		shutdown();
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			int result = textToSpeech.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				hasTTS = false;
			} else {
				hasTTS = true;
			}
		} else {
			hasTTS = false;
		}
	}

	public String getWordPath(String word){
		String path = null;
		try{
			// For "Apple" the char 'a' gives AUDIOPATH/a/Apple.mp3, and the file name keeps the
			// original case; an empty word throws, is caught, and null is returned.
			char name = word.toLowerCase().charAt(0);
			path = Common.AUDIOPATH + "/" + name + "/" + word +".mp3";
		}catch(Exception e){
			e.printStackTrace();
		}
		return path;
	}

	public String getSentencePath(String sentence){
		String path = null;
		try{
			path = Common.AUDIOPATH + "/sentence/" + FileUtil.md5file(sentence);
		}catch(Exception e){
			e.printStackTrace();
		}
		return path;
	}

	public String getUrl(String word){
		String url = null;
		try {
			url = URLEncoder.encode(word, "UTF-8");

			// URLEncoder turns spaces into '+', so they become %20 in the query value; "good
			// morning" becomes good%20morning.
			url = StrUtil.replace(url, "+", "%20");

			url = "http://www.audio-service.example:80/ps/voice.jsp?voice=" + url;
		}

		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return url;
	}

	public boolean setDataSource(String path){
		boolean result = false;
		try{
			// Releases any earlier player first, so only one player is held at a time.
			reset();
			mediaPlayer = new MediaPlayer();
			MediaPlayerListener mediaPlayerListener = new MediaPlayerListener(path);
			mediaPlayer.setOnErrorListener(mediaPlayerListener);
			mediaPlayer.setOnCompletionListener(mediaPlayerListener);
			mediaPlayer.setOnPreparedListener(mediaPlayerListener);
			mediaPlayer.setDataSource(path);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.prepare();
			// Any failure during setup shows a toast and returns false.
			result = true;
		}catch(Exception e){
			e.printStackTrace();
			Util.toast(this,"播放音频失败,请重试");
		}
		return result;
	}

	public void reset(){
		try{
			if(mediaPlayer != null){
				// Stop and reset happen only while playing; release runs either way, and the field
				// is cleared so a later reset skips it.
				if(mediaPlayer.isPlaying()){
					mediaPlayer.stop();
					mediaPlayer.reset();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public class MediaPlayerListener implements MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener{
		private String path;

		public MediaPlayerListener(String path){
			this.path = path;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			release(mp);
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			try{
				Util.toast(MediaPlayerService.this, "音频播放失败,请重试");
				mp.stop();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// The file that failed is deleted so the next request does not find it cached and
				// fetches or speaks it again.
				if(FileUtil.exist(path)){
					FileUtil.deleteFile(path);
				}
				release(mp);
			}
			// Returning false makes MediaPlayer also call onCompletion, which releases the player
			// a second time inside its own try.
			return false;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			try{
				mp.start();
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		public void release(MediaPlayer mp){
			try{
				mp.release();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

}
