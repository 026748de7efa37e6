package com.selvira.zz.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * 本版本的数据表会话。表都放在主程序的数据库(MySQLiteHelper)里，getTable 按表名给出表对象，
 * 第一次使用时建表。close 只结束本次会话，主程序共用的数据库连接保持打开。
 */
public class DbSession {

	private static DbSession instance = null;

	private Context context = null;
	private SQLiteDatabase db = null;
	private Map<String, DbTable> tables = new HashMap<String, DbTable>();

	public DbSession(Context context) {
		this.context = context;
	}

	public static synchronized DbSession getInstance(Context context) {
		if (instance == null) {
			instance = new DbSession(context.getApplicationContext() != null
					? context.getApplicationContext() : context);
		}
		return instance;
	}

	public synchronized boolean open() {
		MySQLiteHelper helper = MySQLiteHelper.getInstance();
		if (helper.open()) {
			db = helper.getDatabase();
			if (db != null) {
				for (Map.Entry<String, DbTable> entry : tables.entrySet()) {
					entry.getValue().attach(db, entry.getKey());
				}
			}
		} else {
			db = null;
		}
		return db != null;
	}

	public synchronized void close() {
		db = null;
		tables.clear();
	}

	/**
	 * 按表名取表对象，不认识的表名返回 null
	 */
	public synchronized Object getTable(String name) {
		DbTable table = tables.get(name);
		if (table != null) {
			return table;
		}
		if ("tb_barrier".equals(name)) {
			table = new BarrierTable();
		} else if ("tb_course_game".equals(name)) {
			table = new CourseTable2();
		} else if ("tb_course".equals(name)) {
			table = new CourseTable();
		} else if ("tb_course_log".equals(name)) {
			table = new CourseLogTable();
		} else if ("tb_word_log".equals(name)) {
			table = new WordLogTable();
		} else if ("tb_good".equals(name)) {
			table = new GoodsTable();
		} else if ("tb_gooditem".equals(name)) {
			table = new GoodItemTable();
		} else if ("tb_newword".equals(name)) {
			table = new NewWordTable();
		} else if ("tb_wordexample".equals(name)) {
			table = new ExampleTable();
		} else if ("tb_imageword".equals(name)) {
			table = new ImageWordTable();
		} else if ("tb_top".equals(name)) {
			table = new TopTable();
		} else {
			return null;
		}
		table.attach(db, name);
		tables.put(name, table);
		return table;
	}
}
