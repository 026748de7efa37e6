/*
 * Shows the word courses the current user does not already own, grouped under sticky type headers,
 * and hands the tapped one back to the calling screen. On create, a background task reads a course
 * list JSON from the course directory on disk. If that file is absent or yields no courses, it
 * reads a bundled asset instead, filtering against the user's normal books in both cases. The
 * resulting list feeds an adapter that groups courses by their tag. Tapping a row finishes with
 * result code 14 plus the course's cid and title, while tapping the empty view finishes with 14
 * and no data.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.bean.Book;
import com.selvira.zz.common.Common;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.stickylist.StickyListHeadersAdapter;
import com.selvira.zz.stickylist.StickyListHeadersListView;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.Util;
import com.norretro.api.util.StrUtil;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseListActivity extends BaseActivity implements OnClickListener{

    /**
     * Has no adapter until the background task posts a non-null result.
     */
    private StickyListHeadersListView course_list;

    /**
     * Created only in onPostExecute and only for a non-null result, so it stays null if loading
     * produced nothing.
     */
    private CourseAdapter courseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("所有词库");
        setContentView(R.layout.page_course_list);
        course_list = (StickyListHeadersListView) findViewById(R.id.page_course_list_course_list);
        findViewById(R.id.page_course_list_empty).setOnClickListener(this);
        // Started after the views are bound, because onPostExecute writes straight into
        // course_list.
        new CourseTask().execute();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.page_course_list_empty) {
            // Same result code as a real selection but with no intent, so the caller receives null
            // data and no cid.
            setResult(14);
            finish();
        }
    }

    /**
     * Called from each row's click listener; the chosen course's cid and title travel in the
     * result intent under the keys "cid" and "title".
     */
    public void finish(String cid,String title) {
        Intent intent = new Intent();
        intent.putExtra("cid", cid);
        intent.putExtra("title",title);
        setResult(14,intent);
        finish();
    }

    private class CourseTask extends ProgressDialogAsyncTask<Void, Void,List<Course>> {

        public CourseTask() {
            super(CourseListActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is dismissed in onPostExecute whatever the outcome.
            show("提示", "正在获取课程,请稍等...");
        }

        @Override
        protected void onPostExecute(List<Course> result) {
            super.onPostExecute(result);
            dismiss();
            // Null means neither source could be parsed, and the list is left without an adapter;
            // an empty list still gets an adapter with zero rows.
            if (result != null) {
                courseAdapter = new CourseAdapter(result);
                course_list.setAreHeadersSticky(true);
                course_list.setAdapter(courseAdapter);
            }
        }

        @Override
        protected List<Course> doInBackground(Void... params) {
            List<Course> courses = null;
            // May be null, which getCourses tolerates by filtering nothing.
            List<Book> books = DBBookStatus.getInstance().getNormalBooks(MDataBase.UID);
            String path = Common.COURSEPATH + "/courselist.json";
            try {
                if (FileUtil.exist(path)) {
                    // A file on disk takes priority over the bundled asset.
                    courses = getCourses(Util.getStreamString(new FileInputStream(path)),books);
                }
                // An empty result also triggers the fallback, so if every course in the disk file
                // is already owned, the asset list is parsed with the same filter.
                if (courses == null || courses.isEmpty()) {
                    String json = Util.getStreamString(getAssets().open("data/courselist.json"));
                    courses = getCourses(json,books);
                }
            } catch (Exception e) {
                // An exception skips the remaining steps, so a failure while reading the disk file
                // returns null without trying the asset.
                e.printStackTrace();
            }
            return courses;
        }

        /**
         * Returns null for blank input, for a missing or empty array, or when parsing the outer
         * object fails. Otherwise it returns a list that may be empty. The key
         * "msg.list.wordcourse" is looked up as one literal name, dots included, not as a path.
         */
        private List<Course> getCourses(String json,List<Book> books) {
            List<Course> courses = null;
            try {
                if (StrUtil.isNotBlank(json)) {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray jsonArray = jsonObject.optJSONArray("msg.list.wordcourse");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        courses = new ArrayList<CourseListActivity.Course>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json_book = jsonArray.optJSONObject(i);
                            String cid = json_book.optString("cid");
                            // courses the user already has are left out
                            boolean skip = false;
                            // Linear scan of the books for every course, so the cost grows as
                            // courses times books.
                            if (books != null) {
                                for (Book b : books) {
                                    if (b == null) continue;
                                    if (StrUtil.equals(b.getCid(), cid)) {
                                        skip = true;
                                        break;
                                    }
                                }
                            }
                            if (skip) continue;
                            Course course = new Course();
                            course.setTitle(json_book.optString("title"));
                            // The "ct" value is kept as text and shown unchanged.
                            course.setCount(json_book.optString("ct"));
                            // Trimmed so tags differing only in surrounding spaces fall into the
                            // same adapter group.
                            course.setType(json_book.optString("tag").trim());
                            course.setCid(cid);
                            courses.add(course);
                        }
                    }
                }
            } catch (Exception e) {
                // Because courses is assigned before the loop, an exception on a later entry
                // returns the courses collected so far rather than null.
                e.printStackTrace();
            }
            return courses;
        }

    }

    /**
     * Flattens the courses into one list ordered by type so rows of a type are contiguous, which
     * the sticky headers need in order to group them.
     */
    private class CourseAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        /**
         * Used only while building the flat list in the constructor.
         */
        private Map<String,List<Course>> map;

        private List<Course> courses;

        private List<String> types;

        public CourseAdapter(List<Course> courses) {
            // With null input every field stays null, and getCount, getItem and getHeaderId all
            // guard against that.
            if (courses == null) return;
            map = new HashMap<String,List<Course>>();
            for (Course course : courses) {
                if (course == null) continue;
                String type = course.getType();
                List<Course> list = null;
                if (map.containsKey(type)) list = map.get(type);
                if (list == null) list = new ArrayList<CourseListActivity.Course>();
                list.add(course);
                map.put(type, list);
            }
            this.courses = new ArrayList<CourseListActivity.Course>();
            // Group order follows HashMap key iteration and so is unspecified, but courses inside
            // a type keep their JSON order. For example, input A1, B1, A2 gives either A1, A2, B1
            // or B1, A1, A2.
            types = new ArrayList<String>(map.keySet());
            for (String type : types) {
                this.courses.addAll(map.get(type));
            }
        }

        @Override
        public int getCount() {
            return courses == null ? 0 : courses.size();
        }

        @Override
        public Course getItem(int position) {
            return courses == null ? null :courses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.page_course_list_0, null);
                holderView = new HolderView();
                holderView.title = (TextView) convertView.findViewById(R.id.page_course_list_title);
                holderView.count = (TextView) convertView.findViewById(R.id.page_course_list_count);
            } else {
                // The holder was stored on the view at the end of an earlier bind.
                holderView = (HolderView) convertView.getTag();
            }
            Course course = getItem(position);
            holderView.title.setText(course.getTitle());
            holderView.count.setText(course.getCount());
            // Keeping the course on the title view lets the click listener find it from the row,
            // so a recycled row always reports its current course.
            holderView.title.setTag(course);
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Course course = (Course) v.findViewById(R.id.page_course_list_title).getTag();
                    finish(course.getCid(),course.getTitle());
                }
            });
            convertView.setTag(holderView);
            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HolderView holderView;
            if (convertView == null) {
                // Headers use their own layout, so only the holder's type field is filled and
                // title and count stay null.
                convertView = getLayoutInflater().inflate(R.layout.page_course_list_1, null);
                holderView = new HolderView();
                holderView.type = (TextView) convertView.findViewById(R.id.page_course_list_type);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            Course course = getItem(position);
            holderView.type.setText(course.getType());
            convertView.setTag(holderView);
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // The header id is the index of the course's type in types, so every row of a type
            // shares one id and one header. For example, with types [X, Y] a Y course gives 1; if
            // nothing matches, the row's position is returned instead.
            Course course = getItem(position);
            if (course != null && types != null) {
                for (int i=0;i<types.size();i++) {
                    String type = types.get(i);
                    if (StrUtil.equals(course.getType(), type)) return i;
                }
            }
            return position;
        }

        /**
         * Shared by rows and headers; each fills only the fields its layout has.
         */
        private class HolderView {
            TextView type;
            TextView title;
            TextView count;
        }

    }

    /**
     * The count is kept as display text, not as a number.
     */
    private class Course {

        private String cid;
        private String type;
        private String title;
        private String count;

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
    }

}
