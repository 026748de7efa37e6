package com.selvira.zz.util;

import com.norretro.api.util.StrUtil;

import java.text.NumberFormat;
import java.util.Locale;

public final class StringUtil extends StrUtil {

	/**
	 * Null or empty gives "". Otherwise the text is trimmed, so whitespace-only input also gives
	 * "".
	 */
	public static String getString(String string){
		return isNotEmpty(string) ? string.trim() : "";
	}

	/**
	 * One or more of 0-9 only. Null input throws inside the try and yields false.
	 */
	public static boolean isDigit(String data){
		boolean result = false;
		try {
			 result = data.matches("\\d+");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * At most two decimals, so 0.256 gives 25.6% in most locales.
	 */
	public static String percent(double number, Locale locale){
		NumberFormat format = NumberFormat.getPercentInstance(locale);

		//设置保留的小数位数,默认6位
		format.setMinimumFractionDigits(0);
		format.setMaximumFractionDigits(2);
		return format.format(number);
	}

	public static String currency(double number, Locale locale){
		NumberFormat format = NumberFormat.getCurrencyInstance(locale);

		//设置保留的小数位数,默认6位
		format.setMinimumFractionDigits(0);
		format.setMaximumFractionDigits(2);
		return format.format(number);
	}
	
	/**
	 * Whitespace-only strings are not empty here.
	 */
	public static boolean isEmpty(String str){
		return (str == null) || equals("", str);
	}
	
	public static boolean isNotEmpty(String str){
		return !isEmpty(str);
	}

	/**
	 * Text without markup: tags such as &lt;b&gt; are removed, the common entities decoded and
	 * runs of white space folded. Null gives "".
	 */
	public static String toPlainText(String text){
		if (text == null) {
			return "";
		}
		String plain = text.replaceAll("<[^>]*>", "");
		plain = plain.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
		return plain.replaceAll("\\s+", " ").trim();
	}

	/**
	 * Text to hand to speech: the plain text. For a sentence it is kept whole; for a single word
	 * only letters, digits, spaces, hyphens and apostrophes stay.
	 */
	public static String toSpeechText(String text, boolean sentence){
		String plain = toPlainText(text);
		if (sentence) {
			return plain;
		}
		return plain.replaceAll("[^A-Za-z0-9 '\\-]", "").trim();
	}

	/**
	 * File name for the recorded audio of a sentence: its plain text lower-cased, with every run
	 * of other characters than letters and digits turned into one "_", and ".mp3" added.
	 */
	public static String toAudioName(String sentence){
		String name = toPlainText(sentence).toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9]+", "_");
		if (name.startsWith("_")) {
			name = name.substring(1);
		}
		if (name.endsWith("_")) {
			name = name.substring(0, name.length() - 1);
		}
		return name + ".mp3";
	}
}
