/*
 * Turns server JSON responses into value objects and database rows, and unpacks downloaded zip
 * archives. Every parser returns null, 0 or false on a blank or unparsable response rather than
 * throwing, so callers check the result instead of catching. The service pack and user word
 * parsers also read upgrade state and write rows through the shared DB singletons.
 */
package com.selvira.zz.manage;

import android.database.sqlite.SQLiteDatabase;

import com.selvira.zz.common.Common;
import com.selvira.zz.db.DBUserWord;
import com.selvira.zz.db.DBWord;
import com.selvira.zz.db.DBWordBookState;
import com.selvira.zz.vo.VoServicepack;
import com.selvira.zz.vo.VoWord;
import com.selvira.zz.vo.VoWordBook;
import com.norretro.api.util.StrUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MJson {
	/**
	 * Returns null on a blank or unparsable response, but an empty list when the JSON parses and
	 * has neither key. User word entries come first in the list, then word sets in server order.
	 */
	public static ArrayList<VoServicepack> getServicepacks(String response) {
		if (StrUtil.isNotBlank(response)) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(response);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			try {
				JSONArray array = null;
				ArrayList<VoServicepack> list = new ArrayList<VoServicepack>();
				// the user word entry may come as a single object or as an array
				Object obj = jsonObj.opt("msg.get.userword");
				if (obj != null && obj instanceof JSONObject) {
					array = new JSONArray();
					array.put((JSONObject)obj);
				} else if (obj != null && obj instanceof JSONArray) {
					array = (JSONArray)obj;
				}
				if (array != null) {
					JSONObject job = null;
					int len = array.length();
					for (int i = 0; i < len; i++) {
						job = array.optJSONObject(i);
						// Only user word entries with a non-blank url are kept, and they are never
						// flagged for upgrade.
						if (job != null && StrUtil.isNotBlank(job.optString("url"))) {
							VoServicepack vo = new VoServicepack("9998", "\u6211\u7684\u8bcd\u6c47\u91cf",
									job.optString("url"), job.optLong("date"),
									job.optString("dltitle"), job.optString("status"));
							vo.setUpgrade(false);
							list.add(vo);
						}
					}
				}
				array = jsonObj.optJSONArray("msg.get.wordsets");
				if (array != null) {
					int len = array.length();
					JSONObject job = null;
					for (int i = 0; i < len; i++) {
						job = array.optJSONObject(i);
						// A word set is kept when either its url or its cid is non-blank, so an
						// entry with a cid but an empty url still appears in the list.
						if (job != null && StrUtil.isNotBlank(job.optString("url"))) {
							VoServicepack vo = new VoServicepack(job.optString("cid"), job.optString("title"),
									job.optString("url"), job.optLong("date"),
									job.optString("dltitle"), job.optString("status"));
							// The upgrade flag comes from the stored word book state for the
							// current user and this cid, not from the response.
							vo.setUpgrade(DBWordBookState.getInstance().isUpgrade(MDataBase.UID, vo.getCid()));
							list.add(vo);
						} else if (job != null && StrUtil.isNotBlank(job.optString("cid"))) {
							VoServicepack vo = new VoServicepack(job.optString("cid"), job.optString("title"),
									job.optString("url"), job.optLong("date"),
									job.optString("dltitle"), job.optString("status"));
							vo.setUpgrade(DBWordBookState.getInstance().isUpgrade(MDataBase.UID, vo.getCid()));
							list.add(vo);
						}
					}
				}
				return list;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		return null;
	}

	public static VoServicepack getMyWords(String response) {
		VoServicepack vo = null;
		if (StrUtil.isNotBlank(response)) {
			JSONObject job = null;
			try {
				JSONObject json = new JSONObject(response);
				// Unlike getServicepacks, this accepts the user word entry only as a single
				// object; an array, a missing key or a parse failure gives null.
				job = json.optJSONObject("msg.get.userword");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (job != null) {
				vo = new VoServicepack("9998", "\u6211\u7684\u8bcd\u6c47\u5305", job.optString("url"),
						job.optLong("date"), job.optString("dltitle"), job.optString("status"));
			}
		}
		return vo;
	}

	public static long uploadWords(String response) {
		if (StrUtil.isNotBlank(response)) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
				return 0;
			}
			if (jsonObj == null) {
				return 0;
			}
			JSONObject job = jsonObj.optJSONObject("msg.upload.words");
			// optInt returns 0 for a missing "ret", so an object without it counts as success. On
			// success the server "date" is returned, or 0 if absent, which reads the same as
			// failure.
			if (job != null && job.optInt("ret") == 0) {
				long tstamp = job.optLong("date", 0);
				return tstamp;
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	public static boolean uploadLog(String response) {
		if (StrUtil.isNotBlank(response)) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			if (jsonObj == null) {
				return false;
			}
			JSONObject job = jsonObj.optJSONObject("msg.logs");
			// As in uploadWords, a missing "ret" reads as 0 and is treated as success.
			if (job != null && job.optInt("ret") == 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean unzip(File zipfle, String outdir) {
		if (zipfle == null) return false;
		File dir = new File(outdir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		OutputStream out = null;
		InputStream in = null;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zipfle);
			// The canonical directory plus a trailing separator is the prefix every entry must
			// keep. For an output of /data/x, an entry named ../y resolves to /data/y, fails the
			// check, and the IOException ends the whole extraction with false.
			String basePath = dir.getCanonicalPath() + File.separator;
			Enumeration<?> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String str = outdir + File.separator + entry.getName();
				File desFile = new File(str);
				if (!desFile.getCanonicalPath().startsWith(basePath)) {
					throw new IOException("Entry is outside of the target dir: " + entry.getName());
				}
				// Directory entries are skipped; their folders are created on demand from each
				// file's parent path.
				if (entry.isDirectory()) {
					continue;
				} else {
					File fileParentDir = desFile.getParentFile();
					if (fileParentDir != null && !fileParentDir.exists()) {
						fileParentDir.mkdirs();
					}
				}
				desFile.createNewFile();
				in = zipFile.getInputStream(entry);
				out = new FileOutputStream(desFile);
				byte buffer[] = new byte[1024*10];
				int realLength;
				while ((realLength = in.read(buffer)) > 0) {
					out.write(buffer, 0, realLength);
				}
				in.close();
				in = null;
				out.close();
				out = null;
			}
			// The archive is deleted only after every entry is written. On any failure it is kept,
			// and files already extracted stay on disk.
			zipfle.delete();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	public static boolean addUserWord(SQLiteDatabase db, String data) {
		if (StrUtil.isBlank(data)) {
			return false;
		}
		if (db == null) {
			return false;
		}
		try{
			JSONArray json = new JSONArray(data);
			JSONObject obj = null;
			for ( int i = 0; json != null && i < json.length(); i++){
				// getJSONObject throws on a non-object element, which aborts the loop and returns
				// false. Rows written for earlier elements are not rolled back.
				obj = json.getJSONObject(i);
				// Elements without a uid are skipped. Each kept element updates both the user's
				// progress row and the shared word definition row, keyed by "w".
				if (obj != null && StrUtil.isNotBlank(obj.optString("uid"))) {
					DBUserWord.getInstance().addOrUpdate(db, obj.optString("w"), obj.optString("uid"),
							obj.optInt("prd"), obj.optInt("err"), obj.optInt("de"), obj.optLong("ltt"), -1);
					DBWord.getInstance().addOrUpdate(db,
							new VoWord(obj.optString("w"), obj.optString("pt"), obj.optString("b"), obj.optString("htxt"),
                                    obj.optString("hpic"), obj.optString("b_s"), obj.optString("e2e"),
                                    obj.optString("rt")));
				}
			}
		}catch (JSONException ex) {
			ex.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static List<VoWordBook> getCourseList(String userid, String data) {
		if (StrUtil.isNotBlank(data)) {
			JSONArray json = null;
			int count = 0;
			try {
				JSONObject obj = new JSONObject(data);
				json = obj.optJSONArray("msg.list.wordcourse");
				// If "msg.list.wordcourse" is missing, length() on null throws here. The cached
				// course list file is then deleted just as for malformed JSON, and count stays 0
				// so null is returned.
				count = json.length();
			} catch (Exception e) {
				e.printStackTrace();
				// drop the cached course list that failed to parse
				File f = new File(Common.COURSEPATH, "courselist.json");
				if (f.exists()) {
					f.delete();
				}
			}
			// An empty course array also yields null rather than an empty list.
			if (count > 0) {
				List<VoWordBook> list = new ArrayList<VoWordBook>();
				for (int i = 0; i < count; i++) {
					JSONObject obj = (JSONObject)json.opt(i);
					if (obj != null) {
						VoWordBook vo = new VoWordBook(
								obj.optString("title"), 0,
								obj.optString("cid"), obj.optInt("ct"),
								-1, userid, 0L, 0, 0, 0L, "");
						list.add(vo);
					}
				}
				return list;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Reads one JSON object into a positional array: index 0 is the cid string, 1 the "title"
	 * string and 2 the "date" as a boxed Long. For {"cid":"12","title":"A","date":5} it returns
	 * {"12","A",5L}; callers must cast by position.
	 */
	public static Object[] getini(String data) {
		if (StrUtil.isBlank(data)) {
			return null;
		} else {
			String cid = "";
			String dltitle = "";
			long ct = 0;
			try {
				JSONObject obj = new JSONObject(data);
				cid = obj.optString("cid");
				dltitle = obj.optString("title");
				// Missing keys give an empty string or 0 rather than failing; only unparsable JSON
				// returns null.
				ct = obj.optLong("date");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			Object[] obs = new Object[]{cid, dltitle, ct};
			return obs;
		}
	}
}
