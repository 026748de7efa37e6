/*
 * Static java.io file helpers that report failure through a return value instead of throwing. The
 * write paths share two helpers: prepare, which creates missing parent directories, and copy,
 * which moves bytes without closing either stream. Streams are closed in finally blocks through
 * close, which ignores close errors. download is built on saveFile and rename through a temporary
 * file, deleteDirectory and delAllFile call each other recursively, and dirCompressZip walks the
 * tree with zip.
 */
package com.selvira.zz.util;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件工具：存储卡检查、建删文件与目录、读写文本与对象、下载、打包zip。
 * 所有方法都不抛出受检异常，失败时返回false/null并打印。
 */
public class FileUtil {

	/**
	 * Both values are in milliseconds: 10 s to connect and 30 s of waiting between reads in
	 * download.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	/**
	 * 外部存储是否已挂载且可读写
	 */
	public static boolean checkSD() {
		// Only MEDIA_MOUNTED counts; a read-only mount reports a different state and gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean exist(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * 建目录(含上级目录)
	 */
	public static boolean mkdir(String path) {
		if (path == null)
			return false;
		File dir = new File(path);
		// isDirectory is checked first so that an existing directory returns true, because mkdirs
		// alone would return false for it.
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * 建空文件(含上级目录)；已存在时也返回true
	 */
	public static boolean createNewFile(String path) {
		if (path == null)
			return false;
		File file = new File(path);
		// An existing file returns true without its content being touched.
		if (file.exists())
			return true;
		File parent = file.getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		try {
			return file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean deleteFile(String path) {
		if (path == null)
			return false;
		File file = new File(path);
		// Directories are never deleted here; deleteDirectory handles them.
		return file.isFile() && file.delete();
	}

	/**
	 * 删除目录下的所有文件和子目录，保留目录本身
	 */
	public static void delAllFile(String path) {
		if (path == null)
			return;
		File dir = new File(path);
		// listFiles gives null for a missing path or a plain file, and then nothing is done.
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			// Subdirectories go through deleteDirectory, which empties them by calling back into
			// this method, because File.delete fails on a non-empty directory.
			if (f.isDirectory())
				deleteDirectory(f.getPath());
			else
				f.delete();
		}
	}

	/**
	 * 删除目录及其全部内容
	 */
	public static boolean deleteDirectory(String path) {
		if (path == null)
			return false;
		File dir = new File(path);
		if (!dir.exists())
			return false;
		// A plain file skips the emptying step and is deleted directly.
		if (dir.isDirectory())
			delAllFile(path);
		return dir.delete();
	}

	public static boolean rename(String oldPath, String newPath) {
		if (oldPath == null || newPath == null)
			return false;
		File dest = new File(newPath);
		// An existing target is removed first because File.renameTo onto an existing file behaves
		// differently across platforms.
		if (dest.exists())
			dest.delete();
		return new File(oldPath).renameTo(dest);
	}

	/**
	 * 文件大小(字节)，不存在为0
	 */
	public static int size(String path) {
		if (path == null)
			return 0;
		File file = new File(path);
		// Directories and missing paths give 0.
		return file.isFile() ? (int) file.length() : 0;
	}

	/**
	 * 文本文件全部内容(UTF-8)，不存在或读失败返回null
	 */
	public static String readFile(String path) {
		// Checking for the file first keeps a missing file from printing a FileNotFoundException
		// trace.
		if (!exist(path))
			return null;
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			// The whole buffer is decoded at once, so multi-byte UTF-8 characters split across
			// reads stay intact.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 覆盖写入文本(UTF-8)，自动建上级目录
	 */
	public static boolean writeFile(String path, String content) {
		// Null content returns false and leaves any existing file as it was.
		if (path == null || content == null)
			return false;
		OutputStream out = null;
		try {
			// FileOutputStream truncates the file, so no tail of longer earlier content is left
			// behind.
			out = new FileOutputStream(prepare(path));
			out.write(content.getBytes("UTF-8"));
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * 把流写入文件并关闭流；流为null返回false
	 */
	public static boolean saveFile(String path, InputStream in) {
		// From this point the method owns the stream: it is closed on both success and failure, so
		// callers must not reuse it.
		if (path == null || in == null)
			return false;
		OutputStream out = null;
		try {
			out = new FileOutputStream(prepare(path));
			copy(in, out);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
			close(in);
		}
	}

	/**
	 * 序列化对象到文件(对象须实现Serializable)
	 */
	public static boolean writeObject(String path, Object obj) {
		if (path == null || obj == null)
			return false;
		ObjectOutputStream out = null;
		try {
			// The object must be Serializable; otherwise writeObject throws
			// NotSerializableException, which is an IOException, and the result is false.
			out = new ObjectOutputStream(new FileOutputStream(prepare(path)));
			out.writeObject(obj);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * 读回writeObject写的对象；不存在或读失败返回null
	 */
	public static Object readObject(String path) {
		if (!exist(path))
			return null;
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(path)));
			// The catch is Exception rather than IOException because readObject can also throw
			// ClassNotFoundException; every failure gives null.
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * GET下载到path：先写path.tmp，完成后改名；非200或失败返回false且不留文件
	 */
	public static boolean download(String path, String url) {
		if (path == null || url == null || url.length() == 0)
			return false;
		HttpURLConnection con = null;
		// The temporary file sits next to the target, so a.mp3 downloads into a.mp3.tmp.
		File tmp = new File(path + ".tmp");
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(CONNECT_TIMEOUT);
			con.setReadTimeout(READ_TIMEOUT);
			con.setRequestMethod("GET");
			// Any non-200 status returns false before anything is written.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			// saveFile also closes the connection's input stream.
			if (!saveFile(tmp.getPath(), con.getInputStream()))
				return false;
			// The code reaches rename only after a complete copy; the earlier returns leave an
			// existing file at path untouched.
			return rename(tmp.getPath(), path);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// After a successful rename the temporary file is gone, so this only removes a partial
			// download.
			if (tmp.exists())
				tmp.delete();
			if (con != null)
				con.disconnect();
		}
	}

	/**
	 * 把目录打包为同名的.zip(与目录同级)，条目为目录内的相对路径
	 */
	public static boolean dirCompressZip(File dir) {
		// A null or missing path, or a plain file, returns false without creating a zip.
		if (dir == null || !dir.isDirectory())
			return false;
		ZipOutputStream zos = null;
		try {
			// The zip is placed beside the directory, so /x/words gives /x/words.zip.
			zos = new ZipOutputStream(new FileOutputStream(prepare(dir.getPath() + ".zip")));
			// An empty prefix makes entry names relative to dir, without dir's own name.
			zip(zos, dir, "");
			zos.finish();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(zos);
		}
	}

	private static void zip(ZipOutputStream zos, File dir, String prefix) throws IOException {
		// An unreadable directory adds no entries instead of failing the whole archive.
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			String name = prefix + f.getName();
			if (f.isDirectory()) {
				// A directory entry ends in "/", which marks it as a folder and keeps empty
				// folders. Its children then get name + "/" as their prefix, for example
				// "b/c.txt".
				zos.putNextEntry(new ZipEntry(name + "/"));
				zos.closeEntry();
				zip(zos, f, name + "/");
			} else {
				zos.putNextEntry(new ZipEntry(name));
				InputStream in = new FileInputStream(f);
				try {
					// The input is closed in finally so that a failed copy does not leak the file
					// handle; closeEntry runs only after a successful copy.
					copy(in, zos);
				} finally {
					close(in);
				}
				zos.closeEntry();
			}
		}
	}

	/**
	 * 由名字(网址、句子等)得到的本地文件名：名字UTF-8的MD5，32位小写十六进制
	 */
	public static String md5file(String name) {
		if (name == null)
			return null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(name.getBytes("UTF-8"));
			// The 16-byte digest becomes 32 lowercase hex characters.
			return HexUtil.toHexString(digest);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static File prepare(String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		// Creating the parents first keeps FileOutputStream from failing on a path whose folder
		// does not exist yet.
		if (parent != null && !parent.exists())
			parent.mkdirs();
		return file;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies through an 8 KB buffer until read returns -1; closing the streams is left to the
		// callers.
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
