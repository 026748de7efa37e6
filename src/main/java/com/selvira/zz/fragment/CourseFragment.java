/*
 * Lists the courses the user can add, each with a cover image and an added or not-added status. A
 * background task reads the course list JSON from downloaded storage, or from bundled assets when
 * that yields nothing, and marks each course already present in the user's books. A blank custom
 * library entry is put first. Tapping an entry returns result code 14 to the host activity and
 * closes it, unless the course is already added.
 */
package com.selvira.zz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selvira.zz.R;
import com.selvira.zz.bean.Book;
import com.selvira.zz.bean.Data;
import com.selvira.zz.common.Common;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.pulltorefresh.PullToRefreshBase;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.StringUtil;
import com.selvira.zz.util.Util;
import com.norretro.api.util.StrUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程
 * 
 *
 */
public class CourseFragment extends DataFragment {

	private List<Data> courses;

	public static CourseFragment newInstance() {
		CourseFragment fragment = new CourseFragment();
		return fragment;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list loads as soon as the activity is created, without waiting for a pull gesture.
		onRefresh(refresh);
	}

	public void onRefresh(PullToRefreshBase refreshView) {
		new CourseTask().execute();
	}

	/**
	 * Each course's cover lives at a fixed server path keyed by its cid.
	 */
	protected String getUrl(String cid) {
		return "http://zy-word.norretro.net/ciguanjia_book_json/" + cid + "/ck_cover.jpg";
	}

	private class CourseTask extends DataTask {

		protected List<Data> doInBackground(Void... params) {
			List<Data> courses = new ArrayList<Data>();
			List<Book> books = DBBookStatus.getInstance().getNormalBooks(
					MDataBase.UID);
			try {
				List<Course> tcourses = null;
				String courselist = Common.COURSEPATH + "/courselist.json";
				// The downloaded list wins. The bundled asset is used only when that file is
				// missing, unparsable, or has no course entries.
				if (FileUtil.exist(courselist)) {
					InputStream is = new FileInputStream(courselist);
					String data = Util.getStreamString(is);
					tcourses = getCourses(data, books);
				}
				if(tcourses == null || tcourses.isEmpty()){
					InputStream is = getActivity().getAssets().open("data/courselist.json");
					String data = Util.getStreamString(is);
					tcourses = getCourses(data, books);
				}
				if (tcourses != null){
					for (Course course : tcourses) {
						Data data = new Data();
						data.setUid(uid);
						data.setCid(course.getCid());
						data.setTitle(course.getTitle());
						data.setInformation("单词数:"+ course.getCount());
						data.setExist(course.isExist());
						data.setStatus(course.isExist() ? "已添加" : "添加");
						courses.add(data);
					}
				}
				// The blank entry always goes to position 0, but only when nothing above threw.
				// After an exception the list may be partial and have no blank entry.
				courses.add(0, getEmptyDatabase());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return courses;
		}
		
		private Data getEmptyDatabase(){
			Data data = new Data();
			data.setUid(uid);
			data.setCid(null);
			data.setTitle("空白词库");
			data.setInformation("自定义生词本");
			data.setExist(false);
			data.setStatus("添加");
			return data;
		}

		protected void onPostExecute(List<Data> result) {
			super.onPostExecute(result);
			// Each refresh replaces the list and builds a new adapter instead of updating the old
			// one.
			courses = result;
			materials.setAdapter(new CourseAdapter());
			refresh.onRefreshComplete();
		}

		private List<Course> getCourses(String data, List<Book> books) {
			List<Course> courses = null;
			try {
				if (StrUtil.isNotBlank(data)) {
					JSONObject result = new JSONObject(data);
					// org.json reads this name as one literal key containing dots, not as a nested
					// path.
					JSONArray list = result.optJSONArray("msg.list.wordcourse");
					if (list != null && list.length() > 0) {
						courses = new ArrayList<Course>();
						for (int i = 0; i < list.length(); i++) {
							JSONObject map = list.optJSONObject(i);
							String cid = map.optString("cid");
							boolean exist = false;
							// A course counts as added when any non-null book has the same cid,
							// found by a linear scan that stops at the first match.
							if (books != null) {
								for (Book b : books) {
									if (b != null) {
										if (StrUtil.equals(b.getCid(), cid)) {
											exist = true;
											break;
										}
									}
								}
							}
							Course course = new Course();
							course.setTitle(map.optString("title"));
							course.setCount(map.optString("ct"));
							// optString gives an empty string for a missing key, so trim is always
							// called on a non-null value.
							course.setType(map.optString("tag").trim());
							course.setCid(cid);
							course.setExist(exist);
							courses.add(course);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This returns null when data is blank, has no entries, or fails to parse, which makes
			// the caller fall back to the asset file.
			return courses;
		}
	}

	private class CourseAdapter extends DataAdapter {

		protected CourseAdapter() {
			super(courses);
		}

		public void setDatabase(HolderView holderView, Data model) {
			holderView.status.setVisibility(View.VISIBLE);
			holderView.vip.setVisibility(View.GONE);
			holderView.title.setText(model.getTitle());
			holderView.information.setText(model.getInformation());
			holderView.status.setText(model.getStatus());
			if (model.isExist()) {
				holderView.status.setTextColor(getResources().getColor(
						R.color.page_material_exist));
			} else {
				holderView.status.setTextColor(getResources().getColor(
						R.color.page_material_not_exist));
			}
			holderView.parent.setTag(model);
			holderView.parent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Data data = (Data) v.getTag();
					// A course not yet added returns its cid and title. An added course only shows
					// a toast. The blank entry, which has no cid, returns code 14 with no extras.
					if(StringUtil.isNotBlank(data.getCid())){
						if (!data.isExist()) {
							Intent intent = new Intent();
							intent.putExtra("cid", data.getCid());
							intent.putExtra("title", data.getTitle());
							getActivity().setResult(14, intent);
							getActivity().finish();
						} else {
							toast("\"" + data.getTitle() + "\"课程已添加");
						}
					} else {
						getActivity().setResult(14);
						getActivity().finish();
					}
				}
			});
		}

	}

	private class Course {

		private String cid;
		private String type;
		private String title;
		private String count;
		private boolean exist;

		public String getCid() {
			return cid;
		}

		public void setCid(String cid) {
			this.cid = cid;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public boolean isExist() {
			return exist;
		}

		public void setExist(boolean exist) {
			this.exist = exist;
		}

	}

}
