/*
 * App-wide static helpers. They keep one shared Toast in a static field, send requests by packing
 * MessageBase objects into a ReqMessage that HttpEngine posts and Entity parses, and encrypt
 * stored strings with DESCodec and HexUtil. Local caches go through FileUtil under fixed Common
 * folders, keyed by uid. Navigation methods turn scheme-style links into Intents that all pass
 * through the private startActivity.
 */
package com.selvira.zz.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.selvira.zz.activity.XmlActivity;
import com.selvira.zz.bean.Advertisement;
import com.selvira.zz.bean.Entity;
import com.selvira.zz.bean.Feedback;
import com.selvira.zz.common.Common;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.req.ReqMessage;
import com.selvira.zz.message.MessageBase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.security.MessageDigest;
import java.util.List;

/**
 * 通用工具：提示、网络状态、设备信息、MD5、跳转、请求消息、缓存读写等。
 */
public class Util {

	/**
	 * Key of Util.encrypt/desrypt (DESCodec, first 8 bytes) — also the key the stored login
	 * password is written with, so desrypt gives back the plain password.
	 */
	private static final String DES_KEY = "DES_KEY_PLACEHOLDER";

	/**
	 * Shared so that repeated messages replace each other instead of queuing up.
	 */
	private static Toast toast = null;

	private Util() {
	}

	/**
	 * 短提示；连续调用时复用同一个Toast，只换文字。
	 */
	public static void toast(Context context, String msg) {
		if (context == null || msg == null)
			return;
		if (toast == null) {
			// Built with the application context so the cached Toast does not hold on to an
			// Activity.
			toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			// Later calls only change the text and duration of the existing Toast.
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	public static void toast(Context context, int resId) {
		if (context == null)
			return;
		// Looks up the string and takes the same path as the text overload.
		toast(context, context.getString(resId));
	}

	/**
	 * 读出流的全部内容(UTF-8)并关闭流；null流返回null，读失败返回已读到的部分。
	 */
	public static String getStreamString(InputStream in) {
		if (in == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[4096];
			int len;
			// A read error stops the loop but keeps the bytes read so far, which are still
			// returned.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		try {
			// Falls back to the platform charset if UTF-8 decoding throws.
			return out.toString("UTF-8");
		} catch (Exception e) {
			return out.toString();
		}
	}

	/**
	 * 当前是否通过cmwap接入点上网(需走代理)。
	 */
	public static boolean isCmwap(Context context) {
		if (context == null)
			return false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only mobile networks are checked; Wi-Fi and a missing network give false.
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE)
			return false;
		String extra = info.getExtraInfo();
		// Lower-casing the extra info makes "CMWAP" match as well.
		return extra != null && extra.toLowerCase().contains("cmwap");
	}

	public static boolean isWifi(Context context) {
		if (context == null)
			return false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		// The network must be both connected and of type Wi-Fi.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 是否联网
	 */
	public static boolean isConnect(Context context) {
		if (context == null)
			return false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// which gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 发送消息(JSON命令)，返回响应内容；网络失败返回null。
	 */
	public static Entity requestMessage(MessageBase... messages) {
		// Defaults to a JSON request with no host header.
		return requestMessage(true, false, messages);
	}

	/**
	 * @param isJson
	 *            true为JSON命令，false为XML命令(如购买)
	 * @param isSetHost
	 *            是否设置host请求头
	 */
	public static Entity requestMessage(boolean isJson, boolean isSetHost,
			MessageBase... messages) {
		// A null messages array sends a request with no messages.
		ReqMessage req = new ReqMessage(isJson);
		if (messages != null) {
			for (MessageBase message : messages) {
				req.addMessage(message);
			}
		}
		try {
			HttpRsp rsp = new HttpEngine(null).httpPost(req,
					isCmwap(com.selvira.zz.MyApplication.MYAPPLICATION), isSetHost);
			// Returns null when there is no response or no body, and also when the post throws
			// IOException.
			if (rsp != null && rsp.getRspBodyStream() != null) {
				return new Entity(rsp.getRspBodyStream());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 圆形头像：取中间的正方形裁成圆。
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The shorter side sets the square: 100x60 gives size 60, left 20 and top 0, which crops
		// the middle.
		int size = Math.min(width, height);
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect src = new Rect(left, top, left + size, top + size);
		Rect dst = new Rect(0, 0, size, size);
		canvas.drawARGB(0, 0, 0, 0);
		// Draws a circle filling the square; SRC_IN then keeps the photo only inside it.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * 外部浏览器打开，"ext:"前缀会去掉。
	 */
	public static void goBrowser(Context context, String url) {
		if (context == null || url == null)
			return;
		if (url.startsWith("ext:"))
			url = url.substring(4);
		startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * http链接在应用内以XML界面(XmlActivity)打开。
	 */
	public static void goHttp(Context context, String url) {
		if (context == null || url == null)
			return;
		Intent intent = new Intent(context, XmlActivity.class);
		intent.putExtra("url", url);
		startActivity(context, intent);
	}

	/**
	 * "sms:号码?body=内容"
	 */
	public static void goSmsUrl(Context context, String url) {
		if (context == null || url == null)
			return;
		// The first four characters are dropped without checking, so url must start with "sms:".
		String s = url.substring("sms:".length());
		String number = s;
		String body = null;
		int q = s.indexOf('?');
		if (q >= 0) {
			number = s.substring(0, q);
			String query = s.substring(q + 1);
			// Only the body parameter is used; if it appears twice, the last one wins.
			// "sms:123?body=hi%20you" gives number 123 and body "hi you".
			for (String kv : query.split("&")) {
				if (kv.startsWith("body=")) {
					body = Uri.decode(kv.substring(5));
				}
			}
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		if (body != null)
			intent.putExtra("sms_body", body);
		startActivity(context, intent);
	}

	public static void goTel(Context context, String url) {
		if (context == null || url == null)
			return;
		startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
	}

	public static void goEmail(Context context, String url) {
		if (context == null || url == null)
			return;
		startActivity(context, new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
	}

	/**
	 * "api:类名"：打开应用内com.selvira.zz.activity下的该页面；找不到的类不做处理。
	 */
	public static void goApi(Context context, String url) {
		if (context == null || url == null)
			return;
		// "api:MainActivity" becomes com.selvira.zz.activity.MainActivity; a name that contains a
		// dot is used as it is.
		String name = url.substring("api:".length()).trim();
		if (name.length() == 0)
			return;
		if (name.indexOf('.') < 0)
			name = "com.selvira.zz.activity." + name;
		try {
			Class<?> cls = Class.forName(name);
			// A class that is not an Activity is ignored.
			if (Activity.class.isAssignableFrom(cls)) {
				startActivity(context, new Intent(context, cls));
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	private static void startActivity(Context context, Intent intent) {
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户头像的本地路径
	 */
	public static String getHeadPath(String uid) {
		// The uid is joined as text, so a null uid gives "null.jpg".
		return Common.HEADPATH + "/" + uid + ".jpg";
	}

	/**
	 * 32位小写MD5
	 */
	public static String MD5(String s) {
		if (s == null)
			return null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				String h = Integer.toHexString(b & 0xff);
				// Pads single-digit bytes: 0x05 gives "5", which becomes "05".
				if (h.length() == 1)
					sb.append('0');
				sb.append(h);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 16位MD5(32位的第9到24位)
	 */
	public static String MD5For16(String s) {
		String md5 = MD5(s);
		// Keeps characters 8 to 23 of the 32-character hash.
		return md5 == null ? null : md5.substring(8, 24);
	}

	/**
	 * 网络文件的本地缓存名
	 */
	public static String md5file(String url) {
		// Same name as FileUtil.md5file, which this forwards to.
		return FileUtil.md5file(url);
	}

	/**
	 * 设置当前窗口亮度，0~1；小于0(BRIGHTNESS_OVERRIDE_NONE)跟随系统。
	 */
	public static void setBrightness(Activity activity, float value) {
		if (activity == null)
			return;
		Window window = activity.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Any negative value hands control back to the system setting.
		if (value < 0) {
			lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		} else {
			// Clamped to 0.01–1, so 0 becomes 0.01 and 2 becomes 1.
			lp.screenBrightness = Math.max(0.01f, Math.min(1f, value));
		}
		window.setAttributes(lp);
	}

	/**
	 * 按值的类型写入SharedPreferences
	 */
	public static void put(SharedPreferences sp, String key, Object value) {
		SharedPreferences.Editor editor = sp.edit();
		// A null value removes the key.
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Double) {
			// Doubles are stored as float and lose precision; read them back with getFloat.
			editor.putFloat(key, ((Double) value).floatValue());
		} else {
			// Any other type is stored as its toString text.
			editor.putString(key, value.toString());
		}
		// commit writes synchronously before returning.
		editor.commit();
	}

	/**
	 * DES加密后转十六进制
	 */
	public static String encrypt(String s) {
		if (s == null)
			return null;
		try {
			// Uses UTF-8 bytes with DESCodec's zero padding; "abc" pads to 8 bytes and gives 16
			// hex characters.
			return HexUtil.toHexString(new DESCodec().encrypt(s.getBytes("UTF-8"),
					DES_KEY.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * encrypt的逆过程；空串原样返回，无法解密返回null。
	 */
	public static String desrypt(String s) {
		// Null and "" come back unchanged without any decryption.
		if (s == null || s.length() == 0)
			return s;
		try {
			// Odd-length or non-hex text throws from HexUtil, and input that is not a whole number
			// of blocks fails in the cipher; both end up as null.
			byte[] data = new DESCodec().decrypt(HexUtil.toByteArray(s),
					DES_KEY.getBytes("UTF-8"));
			// trim removes the zero padding, and it also removes any spaces at the ends of the
			// original text.
			return new String(data, "UTF-8").trim();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 除法，保留两位小数(四舍五入)
	 */
	public static double div(double v1, double v2) {
		// Going through Double.toString keeps 0.1 as exactly 0.1 instead of its binary expansion.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		// Rounds to two places half-up: div(1, 3) gives 0.33. A zero divisor throws
		// ArithmeticException, which is not caught here.
		return b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 密码：长度6-20的非中文字符
	 */
	public static boolean checkPwd(String pwd) {
		// The whole string must be 6 to 20 characters, none of them CJK characters in
		// U+4E00–U+9FA5 or whitespace; "abc123" passes and "abc 123" fails.
		return pwd != null && pwd.matches("[^\\u4e00-\\u9fa5\\s]{6,20}");
	}

	/**
	 * 单词：只含英文字母，中间可有空格、连字符、撇号和点
	 */
	public static boolean checkLetter(String s) {
		// Must start with a letter and end with a letter or a dot: "don't" and "U.S." pass, "a-"
		// fails.
		return s != null && s.matches("[a-zA-Z]+([a-zA-Z \\-'.]*[a-zA-Z.])?");
	}

	public static void showDialog(Activity activity, String msg) {
		if (activity == null || activity.isFinishing())
			return;
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", null).show();
	}

	/**
	 * 提示后退出当前页面
	 */
	public static void showDialogExit(final Activity activity, String msg) {
		if (activity == null || activity.isFinishing())
			return;
		// Not cancelable, so the back key cannot close the dialog without also leaving the page.
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				}).show();
	}

	/**
	 * 点外部可关闭的下拉窗口，宽高随内容
	 */
	public static PopupWindow getPopupWindow(View view) {
		PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background is set so that touching outside the window dismisses it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		return popupWindow;
	}

	/**
	 * 缓存的反馈记录
	 */
	public static void saveFeedback(String uid, List<Feedback> feedbacks) {
		// The list is written as a serialized object in "<uid>.list", which is separate from the
		// text draft in "<uid>.txt".
		FileUtil.writeObject(Common.FEEDBACKPATH + "/" + uid + ".list", feedbacks);
	}

	@SuppressWarnings("unchecked")
	public static List<Feedback> loadFeedback(String uid) {
		// The instanceof check gives null for a missing or unreadable file; element types are not
		// checked.
		Object o = FileUtil.readObject(Common.FEEDBACKPATH + "/" + uid + ".list");
		return o instanceof List ? (List<Feedback>) o : null;
	}

	/**
	 * 未发出的心愿草稿
	 */
	public static void saveFeedback(String uid, String text) {
		// This overload saves the unsent draft text and overwrites the previous draft.
		FileUtil.writeFile(Common.FEEDBACKPATH + "/" + uid + ".txt", text);
	}

	public static String readFeedback(String uid) {
		String s = FileUtil.readFile(Common.FEEDBACKPATH + "/" + uid + ".txt");
		// A missing draft reads as "" rather than null.
		return s == null ? "" : s;
	}

	public static void deleteFeedback(String uid) {
		// Removes only the text draft; the cached list stays.
		FileUtil.deleteFile(Common.FEEDBACKPATH + "/" + uid + ".txt");
	}

	public static void saveAdvertisement(String uid, Advertisement advertisement) {
		FileUtil.writeObject(Common.ADVERTISEPATH + "/" + uid + ".ad", advertisement);
	}

	public static Advertisement readAdvertisement(String uid) {
		Object o = FileUtil.readObject(Common.ADVERTISEPATH + "/" + uid + ".ad");
		// Gives null for a missing file or an object of another type.
		return o instanceof Advertisement ? (Advertisement) o : null;
	}

	/**
	 * 请求host头用的域名(带非80端口)
	 */
	public static String getDomainName(String url) {
		try {
			URL u = new URL(url);
			int port = u.getPort();
			return port == -1 || port == 80 ? u.getHost() : u.getHost() + ":" + port;
		} catch (Exception e) {
			return null;
		}
	}

	public static void downloadPicture(String url, String path) {
		// The argument order is the reverse of FileUtil.download, and its success result is
		// dropped.
		FileUtil.download(path, url);
	}

	/**
	 * 外部存储是否可读写
	 */
	public static boolean checkSD() {
		return FileUtil.checkSD();
	}

	public static void vibrate(Context context, long milliseconds) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null)
			vibrator.vibrate(milliseconds);
	}

	/**
	 * 屏幕分辨率，如"480x800"
	 */
	public static String getSR(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 设备号；无权限或取不到时用ANDROID_ID。
	 */
	@SuppressWarnings("deprecation")
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null)
				imei = tm.getDeviceId();
		} catch (Exception e) {
			// Any failure, such as a missing phone permission, falls through to ANDROID_ID.
			imei = null;
		}
		if (imei == null || imei.length() == 0) {
			imei = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		// Returns "" when neither ID is available, never null.
		return imei == null ? "" : imei;
	}

	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (wifi == null)
			return "";
		WifiInfo info = wifi.getConnectionInfo();
		// "" when Wi-Fi or the address is unavailable.
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	/**
	 * 位图转PNG字节(分享缩略图)
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 is ignored.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// The bitmap is recycled after compress has read it; callers that pass true must not draw
		// it again.
		if (needRecycle)
			bmp.recycle();
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (IOException e) {
		}
		return result;
	}
}
