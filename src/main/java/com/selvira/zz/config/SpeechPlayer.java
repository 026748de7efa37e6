/*
 * A lazily created singleton that skips null or blank input and sends words, plain text and
 * sentences on to MAudio. playText always passes false for isAuto. speakSentence sorts its two
 * sources into a URL and a file before the call.
 */
package com.selvira.zz.config;

import com.norretro.api.util.StrUtil;
import com.selvira.zz.manage.MAudio;
import com.selvira.zz.vo.VoWord;

/**
 * 学词版的发音入口，声音由主程序的 MAudio 播放(先找本地 mp3，再 TTS 或网络)。
 * isAuto 为 true 表示自动发音，MAudio 这时不提示错误。
 */
public class SpeechPlayer {

	private static SpeechPlayer instance = null;

	private SpeechPlayer() {
	}

	public static synchronized SpeechPlayer getInstance() {
		if (instance == null) {
			instance = new SpeechPlayer();
		}
		return instance;
	}

	public void speakWord(VoWord word, boolean isAuto) {
		if (word != null && StrUtil.isNotBlank(word.getWord())) {
			MAudio.getInstance().speak(word, isAuto);
		}
	}

	/**
	 * 同 speakWord
	 */
	public void playWord(VoWord word, boolean isAuto) {
		speakWord(word, isAuto);
	}

	public void playText(String text) {
		if (StrUtil.isNotBlank(text)) {
			MAudio.getInstance().speak(text, false);
		}
	}

	/**
	 * 读一个例句。source1 和 source2 一个是本地文件，一个是网址，调用处的次序不一，
	 * 以 http:// 或 https:// 开头的当作网址。
	 */
	public void speakSentence(String text, String source1, String source2, boolean isAuto) {
		if (StrUtil.isBlank(text)) {
			return;
		}
		String url = null;
		String file = null;
		if (isUrl(source1)) {
			url = source1;
			file = source2;
		} else {
			url = isUrl(source2) ? source2 : null;
			file = source1;
		}
		MAudio.getInstance().speak(text, url, file, isAuto);
	}

	private static boolean isUrl(String s) {
		// A case-sensitive prefix check; null counts as not a URL.
		return s != null && (s.startsWith("http://") || s.startsWith("https://"));
	}
}
