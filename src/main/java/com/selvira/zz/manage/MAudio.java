/*
 * Plays a word's pronunciation through one lazily created instance. speak picks the source: an
 * existing audio file at the word's path, the device text-to-speech engine, or a network download,
 * depending on a stored setting and connectivity. fileSpeak and netSpeak both stop and release the
 * shared MediaPlayer before creating a new one. netSpeak downloads on a worker thread, saves the
 * audio to the same path the file check uses, then plays it. Worker-thread outcomes reach the UI
 * as Handler messages that show toasts or dismiss the progress dialog.
 */
package com.selvira.zz.manage;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;

import com.selvira.zz.MyApplication;
import com.selvira.zz.common.Common;
import com.selvira.zz.common.CommonStatic;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.Util;
import com.selvira.zz.vo.VoWord;
import com.norretro.api.util.StrUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 声音管理
 */
public class MAudio implements Handler.Callback, TextToSpeech.OnInitListener {
	/**
	 * Built with the application context on the first getInstance call; shutdown sets it back to
	 * null, so the next call builds a fresh object that re-reads the settings.
	 */
	private static MAudio instance = null;

	/**
	 * Message codes understood by handleMessage; the worker thread posts MSG_TOAST with the text
	 * in obj.
	 */
	private static final int MSG_TOAST = 0x01;
	private static final int DIALOG_DISMISS = 0x02;
	/** 弹出框提示 */
	private ProgressDialog progressDialog;
	private Context context;
	private Handler handler;

	/**
	 * Read once in the constructor as the negation of the network-mp3 setting, so later setting
	 * changes take effect only after shutdown and re-creation.
	 */
	private boolean isTTS;// 是否使用TTS发音
	private boolean auto;// 是否自动发音
	private TextToSpeech textToSpeech;
	private MediaPlayer mediaPlayer;
	/**
	 * Starts false and becomes true only in onInit, which runs asynchronously, so speak calls made
	 * before initialization finishes take the no-TTS branches.
	 */
	private boolean hasTTS;// 是否支持TTS

	private MAudio(Context context) {
		this.context = context;

		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("提示");
		progressDialog.setCancelable(true);
		// Handler(Callback) binds to the looper of the thread that runs the constructor, so toasts
		// posted from netSpeak's worker are shown on that thread.
		handler = new Handler(this);

		isTTS = !SpSet.get().getNetMp3();
		auto = SpSet.get().getAutoPronunciate();
		try {
			textToSpeech = new TextToSpeech(context, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static MAudio getInstance() {
		if (instance == null) {
			instance = new MAudio(MyApplication.MYAPPLICATION);
		}
		return instance;
	}

	/**
	 * Returning false lets the Handler's own handleMessage run after this callback.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == DIALOG_DISMISS) {
			dismissDialog();
		} else if (msg.what == MSG_TOAST) {
			String string = (String) msg.obj;
			Util.toast(context, string);
		}
		return false;
	}

	private void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	public void speak(VoWord vword, boolean isAuto) {
		speak(vword.getWord(), isAuto);
	}

	public void speak(String word, boolean isAuto) {
		speak(word, null, null, isAuto);
	}

	/**
	 * The order of checks sets priority. A blank filePath is derived from the word. No storage
	 * card gives only a toast. An existing file always plays, even in TTS mode. In TTS mode
	 * without an engine, the user only gets a toast. In network mode with no connection, it falls
	 * back to TTS, and this toast shows even when isAuto is true. isAuto only hides the "fetching"
	 * and "check network" toasts.
	 */
	public void speak(String word, String voiceUrl, String filePath,
			boolean isAuto) {
		if (StrUtil.isBlank(filePath))
			filePath = CommonStatic.getWordFilePath(word, false);
		if (FileUtil.checkSD()) {
			File file = new File(filePath);
			if (file.exists()) {// 有mp3播放这个
				fileSpeak(filePath);
			} else if (isTTS) {// 使用TTS发音
				if (hasTTS) {
					ttsSpeak(word);
				} else {
					Util.toast(context, "TTS不存在,无法自动发音");
				}
			} else {
				boolean isConn = Util.isConnect(context);// 检测是否联网
				if (isConn) {
					if (!isAuto)
						Util.toast(context, "正在获取音频,请稍等...");
					netSpeak(word, voiceUrl, filePath);
				} else {// 无网络时尝试TTS发音
					if (hasTTS) {
						ttsSpeak(word);
						Util.toast(context, "联网失败,自动调用TTS发音");
					} else {
						if (!isAuto)
							Util.toast(context, "亲,请检查你的网络连接");
					}
				}
			}
		} else {
			Util.toast(context, "请插入存储卡");
		}
	}

	private void speekTTS(String s) {
		if (StrUtil.isNotBlank(s)) {
			// QUEUE_FLUSH drops any utterance still being spoken, so rapid taps say only the
			// latest word.
			textToSpeech.speak(s, TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	/**
	 * If the file is missing, a new player is still created but left unconfigured, so nothing
	 * plays.
	 */
	public void fileSpeak(final String filePath) {
		final File file = new File(filePath);
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
		}
		// Playback starts from onPrepared once prepareAsync finishes, not from this thread.
		mediaPlayer = new MediaPlayer();
		if (file.exists()) {
			mediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							if (mp != null) {
								try {
									mp.start();
								} catch (Exception e) {
									return;
								}
							}
						}
					});
			mediaPlayer
					.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						public boolean onError(MediaPlayer mp, int what,
								int extra) {
							// Deleting the file after a playback error makes the next speak call
							// skip the existing-file branch and fetch or synthesize again instead
							// of replaying the same file.
							try {
								mp.stop();
								File file = new File(filePath);
								if (file.exists()) {
									file.delete();
								}
								Message msg = new Message();
								msg.what = MSG_TOAST;
								msg.obj = "音频播放出错，请重试";
								handler.sendMessage(msg);
							} catch (Exception e) {
							} finally {
								try {
									mp.release();
								} catch (Exception e) {
								}
							}
							// Returning true marks the error as handled, so MediaPlayer does not
							// go on to call a completion listener.
							return true;
						}
					});
			try {
				mediaPlayer.setDataSource(file.getPath());
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs entirely on the MultipleThread executor, which keeps network and file I/O off the
	 * caller's thread.
	 */
	private void netSpeak(final String word, final String voicePath,
			final String filePath) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
						}
						mediaPlayer.release();
						mediaPlayer = null;
					}
				} catch (Exception e1) {
				}
				mediaPlayer = new MediaPlayer();
				InputStream inputStream = null;
				HttpClient httpClient = null;
				try {
					File file = new File(filePath);
					if (file != null) {
						String path = null;
						HttpGet request = null;
						// Default URL example: the word "ice cream" is URL-encoded to "ice+cream",
						// and the "+" is replaced, giving "?voice=ice%20cream".
						if (StrUtil.isBlank(voicePath)) {// 如果voicePath值为实空
							path = Common.VOICE_URL + "?voice="
									+ StrUtil.replace(
											URLEncoder.encode(word), "+", "%20");
						} else {
							path = StrUtil.urlEncode(voicePath);
						}
						httpClient = new DefaultHttpClient();
						HttpResponse httpResponse;
						// A thrown request is retried once against the default word URL. If that
						// also fails, the request is aborted, a toast is posted, and run returns,
						// with the finally block still closing resources.
						try {
							request = new HttpGet(path);
							httpResponse = httpClient.execute(request);
						} catch (Exception e) {
							// 请求失败时改用默认地址重试
							try {
								request
										.setURI(new URI(
												Common.VOICE_URL + "?voice="
														+ StrUtil
																.replace(
																		URLEncoder
																				.encode(word),
																		"+",
																		"%20")));
								httpResponse = httpClient.execute(request);
							} catch (Exception ex) {
								request.abort();
								Message msg = new Message();
								msg.what = MSG_TOAST;
								msg.obj = "获取音频失败，请重试";
								handler.sendMessage(msg);
								ex.printStackTrace();
								return;
							}
						}
						if (httpResponse != null
								&& httpResponse.getEntity() != null) {
							// A 404 from the first URL triggers one retry on the default URL, and
							// its response body is used without another status check.
							if (httpResponse.getStatusLine()
									.getStatusCode() == 404) {
								request
										.setURI(new URI(
												Common.VOICE_URL + "?voice="
														+ StrUtil
																.replace(
																		URLEncoder
																				.encode(word),
																		"+",
																		"%20")));
								httpResponse = httpClient
										.execute(request);
							}
							inputStream = httpResponse.getEntity()
									.getContent();
						}
						if (inputStream != null) {
							// The stream is written to filePath before playing, so later speak
							// calls find the file and play it locally without the network.
							boolean bool = FileUtil.saveFile(filePath,
									inputStream);
							if (bool) {
								mediaPlayer
										.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
											public void onPrepared(
													MediaPlayer mp) {
												if (mp != null) {
													try {
														mp.start();
													} catch (Exception e) {
														return;
													}
												}
											}
										});
								mediaPlayer
										.setOnErrorListener(new MediaPlayer.OnErrorListener() {
											public boolean onError(
													MediaPlayer mp, int what,
													int extra) {
												try {
													mp.stop();
													File file = new File(
															filePath);
													if (file.exists()) {
														file.delete();
													}
													Message msg = new Message();
													msg.what = MSG_TOAST;
													msg.obj = "音频播放出错，请重试";
													handler.sendMessage(msg);
												} catch (Exception e) {
												} finally {
													try {
														mp.release();
													} catch (Exception e) {
													}
												}
												return true;
											}
										});
								// Plays from file, whose path is the filePath the download was
								// just saved to.
								mediaPlayer.setDataSource(file.getPath());
								mediaPlayer
										.setAudioStreamType(AudioManager.STREAM_MUSIC);
								mediaPlayer.prepareAsync();
							} else {
								Message msg = new Message();
								msg.what = MSG_TOAST;
								msg.obj = "音频播放出错，请重试";
								handler.sendMessage(msg);
							}
						}
					}
				} catch (Exception s) {
					s.printStackTrace();
					Message msg = new Message();
					msg.what = MSG_TOAST;
					msg.obj = "音频播放出错，请重试";
					handler.sendMessage(msg);
				} finally {
					// Runs on every exit from the try block, so the connection manager is shut
					// down and the stream is closed whether the download succeeded or not.
					if (httpClient != null
							&& httpClient.getConnectionManager() != null) {
						httpClient.getConnectionManager().shutdown();
					}
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Sent after normal completion or a caught error, so any progress dialog that is
				// showing gets closed.
				handler.sendEmptyMessage(DIALOG_DISMISS);
			}
		};
		MultipleThread.getInstance().execute(runnable);
	}

	/**
	 * Read and written only through the accessors below; nothing in this class sets it.
	 */
	private boolean downloading;

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	/**
	 * 使用TTS发音
	 */
	private void ttsSpeak(String word) {
		speekTTS(word);
	}

	/**
	 * A successful engine start alone does not enable TTS: hasTTS becomes true only when US
	 * English has data and is supported.
	 */
	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			// Set preferred language to US english.
			int result = textToSpeech.setLanguage(Locale.US);
			if (result != TextToSpeech.LANG_MISSING_DATA
					&& result != TextToSpeech.LANG_NOT_SUPPORTED) {
				hasTTS = true;// 支持此TTS
			}
		} else {
			hasTTS = false;
		}
	}

	/**
	 * Releases both audio engines. Dropping the instance means a later getInstance creates new
	 * ones instead of reusing the released objects.
	 */
	public void shutdown() {
		if (textToSpeech != null) {
			textToSpeech.stop();
			textToSpeech.shutdown();
		}
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
		}
		instance = null;
	}

	/**
	 * 自动发音开启时，判断这个单词是否可以发音
	 */
	public boolean hearing(VoWord v) {
		// True only when auto-pronunciation is on and a source is likely: an existing file, an
		// available TTS engine, or network mode with a connection. It does not check the storage
		// card the way speak does.
		boolean ret = false;
		if (auto) {
			boolean isConn = Util.isConnect(context);
			String filePath = CommonStatic.getWordFilePath(v.getWord(), false);
			File file = new File(filePath);
			if (file.exists() || hasTTS || (!isTTS && isConn)) {
				ret = true;
			}
		}
		return ret;
	}
}
