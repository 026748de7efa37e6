/*
 * Shared dialog, toast and popup helpers, plus small value helpers, for other screens; many of
 * them forward to Util, FileUtil or AppUtil. Each dialog method first checks that the activity
 * exists and is not finishing before it builds an AlertDialog, and showMessage falls back to a
 * toast when there is no usable Activity. The word-list position helpers work as a set.
 * getPositionPath names a JSON file under Common.WORDMARKPATH, savePosition writes a one-field
 * object there, and getPosition reads the number back.
 */
package com.selvira.zz.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selvira.zz.common.Common;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;

/**
 * 其它版本页面共用的提示框、弹出窗口与小工具
 */
public class DialogUtils {

	/** showDialog 的类型：确定后关闭当前页面 */
	public static final int TYPE_FINISH = 2;

	/**
	 * The colors carry a full 0xFF alpha byte, because setTextColor takes ARGB and an alpha of 0
	 * would make the text invisible.
	 */
	private static final int MEMBER_NAME_COLOR = 0xFFFF7F00;
	private static final int NAME_COLOR = 0xFF666666;

	public static void showToast(Context context, String msg) {
		// A null context or message is ignored without any output.
		if (context == null || msg == null)
			return;
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 带"确定"的提示框；不是可用的 Activity 时改用 Toast
	 */
	public static void showMessage(Context context, String msg) {
		// A finishing Activity is handled the same way as a non-Activity context and gets a toast
		// instead.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			new AlertDialog.Builder(context).setTitle("提示").setMessage(msg).setPositiveButton("确定", null).show();
		} else {
			showToast(context, msg);
		}
	}

	/**
	 * 出错提示，内容为空时给"网络异常！"
	 */
	public static void showError(Context context, String msg) {
		// Both null and "" map to the network-error text; any other message is shown unchanged.
		showMessage(context, msg == null || msg.length() == 0 ? "网络异常！" : msg);
	}

	/**
	 * 提示框；type 为 TYPE_FINISH 时，确定或取消后都关闭 activity
	 */
	public static void showDialog(final Activity activity, String title, String msg, final int type) {
		// Nothing is shown when the activity is null or finishing, so TYPE_FINISH does not close
		// the page in that case.
		if (activity == null || activity.isFinishing())
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// dismiss() does not fire the cancel listener set below, so finish runs only once
				// per way of closing.
				dialog.dismiss();
				if (type == TYPE_FINISH)
					activity.finish();
			}
		});
		// Pressing back or touching outside cancels the dialog, and this listener makes
		// TYPE_FINISH close the page in that case too.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (type == TYPE_FINISH)
					activity.finish();
			}
		});
		builder.show();
	}

	/**
	 * 确认框：确认按钮调 callback.onConfirm，取消按钮或按返回键调 callback.onCancel
	 */
	public static void showConfirmDialog(Activity activity, String title, String msg, final DialogCallback callback,
			String confirmText, String cancelText) {
		if (activity == null || activity.isFinishing())
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg);
		builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// callback may be null and the button still closes the dialog. With the default
				// DialogCallback, onConfirm forwards to onPositiveClick.
				if (callback != null)
					callback.onConfirm(dialog);
			}
		});
		builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// dismiss rather than cancel is used, so the cancel listener does not also fire
				// and onCancel runs only once.
				dialog.dismiss();
				if (callback != null)
					callback.onCancel(dialog);
			}
		});
		// The back key reaches onCancel through this listener, so it acts like the cancel button.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (callback != null)
					callback.onCancel(dialog);
			}
		});
		builder.show();
	}

	/**
	 * 点外部可关闭的弹出窗口，宽高随内容
	 */
	public static PopupWindow createPopupWindow(View view) {
		// Returns the same popup window as createPopup; both come from Util.getPopupWindow.
		return Util.getPopupWindow(view);
	}

	public static PopupWindow createPopup(View view) {
		return Util.getPopupWindow(view);
	}

	/**
	 * 用浏览器打开网址
	 */
	public static void openUrl(Context context, String url) {
		Util.goBrowser(context, url);
	}

	/**
	 * 密码：长度6-20的非中文字符
	 */
	public static boolean isValidPassword(String password) {
		return Util.checkPwd(password);
	}

	/**
	 * The int dip widens to float and goes through the same rounding as Util.dip2px.
	 */
	public static int dipToPx(Context context, int dip) {
		return Util.dip2px(context, dip);
	}

	public static int dip2px(Context context, float dip) {
		return Util.dip2px(context, dip);
	}

	public static boolean isLeapYear(int year) {
		// A year divisible by 4 but not by 100 is leap, and so is any year divisible by 400. For
		// example, 100 is not leap and 400 is.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/**
	 * month 为 1 到 12
	 */
	public static int getDaysInMonth(int month, boolean leapYear) {
		// Every month other than 2, 4, 6, 9 and 11 falls to the default of 31.
		switch (month) {
		case 2:
			return leapYear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/**
	 * 会员信息的请求地址
	 */
	public static String getMemberInfoUrl(String uid) {
		// A null or empty uid gives the bare home URL with no query.
		if (uid == null || uid.length() == 0)
			return Common.HOME_URL;
		try {
			// The uid is URL-encoded so that spaces and symbols in it keep the query intact: "a b"
			// becomes uid=a+b.
			return Common.HOME_URL + "?uid=" + URLEncoder.encode(uid, "UTF-8");
		} catch (Exception e) {
			return Common.HOME_URL;
		}
	}

	/**
	 * 整个流读成 UTF-8 文本
	 */
	public static String readStream(InputStream in) throws IOException {
		return AppUtil.readStream(in);
	}

	/**
	 * 用户头像的本地路径
	 */
	public static String getPhotoPath(String uid) {
		return Util.getHeadPath(uid);
	}

	/**
	 * 读图片文件；读不出时为 null
	 */
	public static SoftReference<Drawable> loadDrawable(File file) {
		// A missing file returns null before any decoding is tried.
		if (file == null || !file.exists())
			return null;
		Drawable drawable = Drawable.createFromPath(file.getAbsolutePath());
		// The result is also null when the file exists but cannot be decoded. The SoftReference
		// lets the drawable be reclaimed under memory pressure, so callers must check get() for
		// null.
		return drawable != null ? new SoftReference<Drawable>(drawable) : null;
	}

	/**
	 * 会员的名字用橙色粗体，非会员用灰色
	 */
	public static void setMemberNameStyle(TextView nameText, boolean isMember) {
		// Both branches set the color and the typeface, so a reused view does not keep the other
		// style.
		if (isMember) {
			nameText.setTextColor(MEMBER_NAME_COLOR);
			nameText.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			nameText.setTextColor(NAME_COLOR);
			nameText.setTypeface(Typeface.DEFAULT);
		}
	}

	/**
	 * 价格按角存，显示为元，至多两位小数：199 给"19.9"，100 给"10"
	 */
	public static String formatPrice(double price) {
		// Util.div rounds the result to two decimals: 199 becomes 19.9 and 100 becomes 10.0.
		double yuan = Util.div(price, 10.0);
		// Whole values print without ".0" through the long cast, so 10.0 gives "10".
		if (yuan == Math.floor(yuan))
			return String.valueOf((long) yuan);
		return String.valueOf(yuan);
	}

	/**
	 * 词典释义开头的音标，即第一对[]或//中间的部分；没有时为""
	 */
	public static String extractPhonetic(String text) {
		if (text == null)
			return "";
		// Brackets are tried before slashes, so "[ei] /bi/" gives "ei".
		int start = text.indexOf('[');
		if (start >= 0) {
			int end = text.indexOf(']', start + 1);
			// At least one character must lie between the pair, so "[]" falls through to the slash
			// search.
			if (end > start + 1)
				return text.substring(start + 1, end);
		}
		// Slashes are used only when no non-empty bracket pair exists; the first slash opens the
		// span and the next one closes it.
		start = text.indexOf('/');
		if (start >= 0) {
			int end = text.indexOf('/', start + 1);
			if (end > start + 1)
				return text.substring(start + 1, end);
		}
		return "";
	}

	/**
	 * 单词列表的浏览位置存放的文件，按课程(或词书)、书名与分类区分
	 */
	public static String getPositionPath(String courseId, String bookName, String category) {
		// The three parts are joined with underscores and hashed by FileUtil.md5file, so any
		// combination maps to a fixed 32-character name. A null part is joined as the text "null".
		return Common.WORDMARKPATH + "/" + FileUtil.md5file(courseId + "_" + bookName + "_" + category) + ".json";
	}

	/**
	 * 存下的浏览位置；没有时为 0
	 */
	public static int getPosition(String courseId, String bookName, String category) {
		try {
			// A missing file makes readFile return null, and the method ends at the default 0.
			String content = FileUtil.readFile(getPositionPath(courseId, bookName, category));
			if (content != null && content.length() > 0) {
				// optInt gives 0 when the key is absent or not numeric. Malformed JSON throws and
				// is caught below.
				return new JSONObject(content).optInt("position", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * The parameter order differs from getPosition: position comes before category.
	 */
	public static void savePosition(String courseId, String bookName, int position, String category) {
		try {
			// The directory is created before the first write, so saving on a fresh install works.
			File dir = new File(Common.WORDMARKPATH);
			if (!dir.exists())
				dir.mkdirs();
			JSONObject json = new JSONObject();
			json.put("position", position);
			// Each save overwrites the whole file. writeFile reports failure only through its
			// ignored return value.
			FileUtil.writeFile(getPositionPath(courseId, bookName, category), json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
