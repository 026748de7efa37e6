/*
 * Shows the user's course books and zhenti materials as two expandable groups, each laid out as
 * rows of up to three tiles with an add tile at the end. On every resume MaterialTask reads both
 * lists from DBBookStatus and DBZhentiMaterial in the background, packs them into the shared map
 * field and binds a fresh MaterialAdapter, which reads that map by group position. Tapping a tile
 * opens a study screen, a long press asks for confirmation and then DeleteTask removes the record
 * and reloads, and the add tile starts MaterialActivity, whose result may add a book through
 * AddBookTask. onActivityResult chains the follow-up screens by request code and reloads when they
 * report back.
 */
package com.selvira.zz.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selvira.zz.R;
import com.selvira.zz.activity.LearnActivity;
import com.selvira.zz.activity.MaterialActivity;
import com.selvira.zz.activity.VocabularyActivity;
import com.selvira.zz.activity.ZhentiDataActivity;
import com.selvira.zz.bean.Book;
import com.selvira.zz.bean.Material;
import com.selvira.zz.bean.UserZhenti;
import com.selvira.zz.common.Common;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.db.DBZhentiMaterial;
import com.selvira.zz.dialog.CourseDialogActivity;
import com.selvira.zz.dialog.DownloadAlertDialogActivity;
import com.selvira.zz.image.ImageLoader;
import com.selvira.zz.image.ScaleBitmapDisplayer;
import com.selvira.zz.listener.AlertDialogListener;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.StringUtil;
import com.selvira.zz.util.Util;
import com.selvira.zz.constant.RequestCode;
import com.selvira.zz.constant.ResultCode;
import com.norretro.api.util.StrUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的教材
 */
public class MaterialFragment extends BaseFragment implements AlertDialogListener{

    /**
     * Material type for entries built from Book records; the tile click handler compares with the
     * literal 0, which is this value.
     */
    public static final int TYPE_COURSE = 0;

    /**
     * Material type for entries built from UserZhenti records; any type other than TYPE_COURSE is
     * treated as zhenti when deleting or opening.
     */
    public static final int TYPE_ZHENTI = 1;

    private ExpandableListView materials;

    /**
     * Group title to rows of tiles, replaced whole by each MaterialTask; keys are the
     * page_learn_main_course and page_learn_main_zhenti strings in that insertion order, so group
     * 0 is courses and group 1 is zhenti. Each inner list holds at most three entries, and a null
     * entry marks the add tile. Stays null until the first load finishes.
     */
    private Map<String, List<List<Material>>> map;

    public static MaterialFragment newInstance(){
        return new MaterialFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_main_8, null);
        materials = (ExpandableListView) view.findViewById(R.id.page_main_materials);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in other screens show up when the user returns;
        // uid comes from the base fragment.
        refresh(uid);
    }

    private void refresh(String uid){
        new MaterialTask().execute(uid);
    }

    /**
     * index is the group position of the tapped add tile, 0 for courses and 1 for zhenti given the
     * map order; request code 14 is matched in onActivityResult.
     */
    private void goMaterialActivity(int index){
        Intent intent = getIntent(getActivity(), MaterialActivity.class);
        intent.putExtra("index", index);
        startActivityForResult(intent, 14);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // MaterialActivity answers with 14: with data it carries a cid and title to add as a book;
        // with no data intent the flow moves on to VocabularyActivity instead.
        if(14 == requestCode && 14 == resultCode){
           if(result != null){
               String cid = result.getStringExtra("cid");
               String title = result.getStringExtra("title");
               new AddBookTask().execute(uid, cid, title);
           }else{
               // Opened under request code 13, whose matching result triggers the reload in the
               // last branch.
               Intent intent = new Intent(getActivity(), VocabularyActivity.class);
               startActivityForResult(intent, 13);
           }
        }else if(requestCode == RequestCode.DOWNLOAD_ALERT_DIALOG && resultCode == ResultCode.DOWNLOAD_ALERT_DIALOG){
            String cid = result.getStringExtra("cid");
            boolean download = result.getBooleanExtra("download", false);
            if(download && StrUtil.isNotBlank(cid)){
                Intent intent = getIntent(getActivity(), CourseDialogActivity.class);
                intent.putExtra("cid", new String[]{cid});
                startActivityForResult(intent, 21);
            }
        }else if(requestCode == 21 && resultCode == 21){
            refresh(uid);
        }else if(requestCode == 13 && resultCode == 13){
            refresh(uid);
        }

    }

    /**
     * Copies a Book into a course tile model; progress and max feed getRating, and the delete flag
     * starts false.
     */
    private Material getMaterialWithBook(Book book){
        Material material = new Material();
        material.setTitle(book.getTitle());
        material.setCid(book.getCid());
        material.setUid(book.getUid());
        material.setProgress(book.getProgress());
        material.setMax(book.getMax());
        material.setDelete(false);
        material.setType(TYPE_COURSE);
        return material;
    }

    /**
     * Copies a UserZhenti into a zhenti tile model; it carries the current and end times rather
     * than progress and max.
     */
    private Material getMaterialWithUserZhenti(UserZhenti userZhenti){
        Material material = new Material();
        material.setUid(userZhenti.getUid());
        material.setCid(userZhenti.getCid());
        material.setTitle(userZhenti.getTitle());
        material.setDelete(false);
        material.setCurrentTime(userZhenti.getCurrentTime());
        material.setEndTime(userZhenti.getEndTime());
        material.setType(TYPE_ZHENTI);
        return material;
    }

    /**
     * Callback from the confirm dialog opened by a long press; the dialog intent carries the
     * tapped Material under "material". Courses with the two fixed cids checked below are refused
     * with a toast, and every other entry goes to delete with the group title that is its key in
     * map.
     */
    @Override
    public void onAlertDialogResult(boolean confirm, Intent intent) {
        if(confirm){
            Material material = (Material) intent.getSerializableExtra("material");
            int type = material.getType();
            String cid = material.getCid();

            if(type == TYPE_COURSE){
                if(StringUtil.equals(cid, "10000052") || StringUtil.equals(cid, "def_wordbook_10001")){
                    toast("不允许删除该课程");
                }else{
                    String key = getResources().getString(R.string.page_learn_main_course);
                    delete(cid, key, type);
                }
            }else{
                String key = getResources().getString(R.string.page_learn_main_zhenti);
                delete(cid, key, type);
            }
        }
    }

    /**
     * Looks for cid among the rows stored under key; only a match sends the removal to DeleteTask,
     * otherwise a failure toast is shown. index is the match's position within its row and serves
     * only as a found flag, so the inner break and the outer check together stop at the first
     * match.
     */
    private void delete(String cid, String key, int type){
        List<List<Material>> list = map.get(key);

        Material material = null;
        int index = -1;
        for(List<Material> materials : list){
            if(materials != null){
                for(int i = 0; i < materials.size(); i++){
                    material = materials.get(i);
                    if(material != null && StringUtil.equals(material.getCid(), cid)){
                        index = i;
                        break;
                    }
                }
            }
            if(index != -1) break;
        }

        // type travels as a string because DeleteTask takes only String parameters; DeleteTask
        // parses it back.
        if(index != -1){
            new DeleteTask().execute(uid, cid, String.valueOf(type));
        }else{
            toast("删除失败");
        }
    }

    /**
     * Scales progress to the star count: progress 60 of max 60 with 5 stars gives 5, and progress
     * 0 gives 0. Any exception while computing leaves the rating at 0.
     */
    protected float getRating(Material material, int number){
        float f = 0;
        try {
            f = material.getProgress() * number /  material.getMax();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }

    /**
     * Works out where a tile's cover is cached: course and zhenti covers use different file names
     * under the cid's folder, and the local file name is Util.md5file of that URL inside
     * Common.PICTUREPATH/download. Only the local path is returned; the URL is not fetched here.
     */
    public String getPath(Material material){
        int type = material.getType();
        String cid = material.getCid();
        String url;
        if(type == TYPE_COURSE){
            url = "http://media.example/covers/" + cid + "/ck_cover.jpg";
        }else{
            url = "http://media.example/covers/" + cid + "/tk_cover.jpg";
        }

        String path = Common.PICTUREPATH + "/download/" + Util.md5file(url);
        return path;
    }

    /**
     * Builds the grouped rows for the given uid off the main thread and binds them; DeleteTask
     * reuses this load after removing a record.
     */
    private class MaterialTask extends ProgressDialogAsyncTask<String, Void, Map<String , List<List<Material>>>>{

        public MaterialTask() {
            super(getActivity());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Closed again by dismissProgressBar at the end of onPostExecute.
            showProgressBar();
        }

        @Override
        protected Map<String, List<List<Material>>> doInBackground(String... strings) {
            // Stays null if creating the map throws; a failure later on returns a map holding only
            // the groups already put. LinkedHashMap keeps courses ahead of zhenti, which the
            // adapter's position lookups depend on.
            Map<String, List<List<Material>>> map = null;

            try {
                map = new LinkedHashMap<String, List<List<Material>>>();
                String uid = strings[0];

                List<Book> books = DBBookStatus.getInstance().getNormalBooks(uid);
                List<UserZhenti> userZhentis = DBZhentiMaterial.getInstance().getUserZhentis(uid);

                int row;
                List<List<Material>> course = new ArrayList<List<Material>>();
                List<List<Material>> zhenti = new ArrayList<List<Material>>();

                // course
                if(books != null && !books.isEmpty()){
                    // Rows are sized for the books plus one add tile, three per row: 5 books give
                    // number 6 and 2 rows, [b0,b1,b2] and [b3,b4,add]; 3 books give number 4 and 2
                    // rows, the last holding only the add tile; 2 books give 1 row, [b0,b1,add].
                    int size = books.size();
                    int number = size + 1;
                    int differ = 3;
                    if(number % differ == 0){
                        row = number / differ;
                    }else{
                        row = number / differ + 1;
                    }

                    List<Material> materials;
                    int next;
                    for(int i = 0; i < row; i++){
                        materials = new ArrayList<Material>();
                        for(int j = 0; j < differ; j++){
                            next = i * differ + j;
                            if(next < size){
                                materials.add(getMaterialWithBook(books.get(next)));
                            }else{
                                break;
                            }
                        }
                        // The add tile, a null entry, goes only at the end of the last row; the
                        // sizing above leaves that row at most two books, so it never exceeds
                        // three entries.
                        if(i == (row - 1)){
                            materials.add(null);
                        }

                        course.add(materials);
                    }
                }else{
                    // With no books the group still gets one row holding just the add tile, so the
                    // user can always add one.
                    List<Material> materials = new ArrayList<Material>();
                    materials.add(null);
                    course.add(materials);
                }
                // The key is the localized group title, which is also what onAlertDialogResult
                // looks up and what the group header shows.
                map.put(getResources().getString(R.string.page_learn_main_course), course);

                // zhenti
                if(userZhentis != null && !userZhentis.isEmpty()){
                    // Same row layout as the course block, applied to the user's zhenti entries.
                    int size = userZhentis.size();
                    int number = size + 1;
                    int differ = 3;
                    if(number % differ == 0){
                        row = number / differ;
                    }else{
                        row = number / differ + 1;
                    }

                    List<Material> materials;
                    int next;
                    for(int i = 0; i < row; i++){
                        materials = new ArrayList<Material>();
                        for(int j = 0; j < differ; j++){
                            next = i * differ + j;
                            if(next < size){
                                materials.add(getMaterialWithUserZhenti(userZhentis.get(next)));
                            }else{
                                break;
                            }
                        }
                        if(i == (row - 1)){
                            materials.add(null);
                        }

                        zhenti.add(materials);
                    }
                }else{
                    List<Material> materials = new ArrayList<Material>();
                    materials.add(null);
                    zhenti.add(materials);
                }
                map.put(getResources().getString(R.string.page_learn_main_zhenti), zhenti);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return map;
        }

        @Override
        protected void onPostExecute(Map<String, List<List<Material>>> stringListMap) {
            super.onPostExecute(stringListMap);
            // Publishes the new data to the fragment field before building the adapter, since the
            // adapter reads map directly rather than keeping its own copy.
            MaterialFragment.this.map = stringListMap;
            materials.setAdapter(new MaterialAdapter());
            // Every group starts expanded; the count comes from the adapter just set.
            for(int i = 0; i < materials.getExpandableListAdapter().getGroupCount(); i++){
                materials.expandGroup(i);
            }

            dismissProgressBar();
        }
    }

    /**
     * Inherits the progress dialog and rebinding from MaterialTask; its doInBackground removes the
     * record first and then runs the normal load, so the list shows the state after the removal.
     */
    private class DeleteTask extends MaterialTask{

        @Override
        protected Map<String, List<List<Material>>> doInBackground(String... strings) {
            String uid = strings[0];
            String cid = strings[1];
            // strings carries uid, cid and type as text, matching the call in delete; the parent
            // load reads only strings[0].
            int type = Integer.valueOf(strings[2]);
            if(type == TYPE_COURSE){
                DBBookStatus.getInstance().remove(uid, cid);
            }else{
                DBZhentiMaterial.getInstance().delete(uid, cid);
            }
            return super.doInBackground(strings);
        }

        @Override
        protected void onPostExecute(Map<String, List<List<Material>>> stringListMap) {
            super.onPostExecute(stringListMap);
            // Runs after the parent has rebound the list, then reports success.
            toast("删除成功");
        }
    }

    /**
     * Adds or revives a course book for uid and cid, then offers a download when the book has no
     * content yet.
     */
    private class AddBookTask extends ProgressDialogAsyncTask<String, Void, Book>{

        public AddBookTask() {
            super(getActivity());
        }

        @Override
        protected void onPostExecute(Book book) {
            super.onPostExecute(book);
            // A max of 0 or less is taken as nothing to study yet; the prompt's answer returns
            // through onActivityResult under RequestCode.DOWNLOAD_ALERT_DIALOG. A book with
            // content gets no prompt.
            if(book != null && book.getMax() <= 0){
                Intent intent = getIntent(getActivity(), DownloadAlertDialogActivity.class);
                intent.putExtra("title", "提示");
                intent.putExtra("message", "亲,您是否马上下载\"" + book.getTitle() + "\"");
                intent.putExtra("cid", book.getCid());
                startActivityForResult(intent, RequestCode.DOWNLOAD_ALERT_DIALOG);
            }
        }

        @Override
        protected Book doInBackground(String... params) {
            String uid = params[0];
            String cid = params[1];
            String title = params[2];

            // An existing record for the same uid and cid is reused with its stored fields; only a
            // new one takes the passed title and the current time as its last time.
            Book book = DBBookStatus.getInstance().getBook(uid, cid);
            if(book == null){
                book = new Book();
                book.setCid(cid);
                book.setUid(uid);
                book.setTitle(title);
                book.setLastTime(System.currentTimeMillis());
            }

            // Set on new and existing records alike before saving through addOrUpdate.
            book.setSynchronize(1);

            DBBookStatus.getInstance().addOrUpdate(book);
            return book;
        }
    }

    /**
     * Serves map to the ExpandableListView: groups are map keys in insertion order, and children
     * are rows of up to three tiles. It reads the fragment's map field on each call, so it
     * reflects whatever the latest task published.
     */
    private class MaterialAdapter extends BaseExpandableListAdapter{

        /**
         * Decoded once per adapter; used only for its width and height, which size the covers
         * through ScaleBitmapDisplayer.
         */
        private Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.page_material_picture);

        public MaterialAdapter(){

        }

        @Override
        public int getGroupCount() {
            // Zero until a load has finished.
            return map != null ? map.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int size = 0;
            if(map != null){
                try{
                    // A map has no index access, so the position is found by walking the keys in
                    // LinkedHashMap order; a position past the end leaves size at 0. getGroup and
                    // getChild use the same walk.
                    Iterator<String> iterator = map.keySet().iterator();
                    String key;
                    int i = 0;
                    while(iterator.hasNext()){
                        key = iterator.next();
                        if(i == groupPosition){
                            List<List<Material>> list = map.get(key);
                            size = list == null ? 0 : list.size();
                            break;
                        }
                        i++;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            return size;
        }

        @Override
        public String getGroup(int groupPosition) {
            if(map != null){
                try{
                    Iterator<String> iterator = map.keySet().iterator();
                    String key;
                    int i = 0;
                    while(iterator.hasNext()){
                        key = iterator.next();
                        if(i == groupPosition){
                            return key;
                        }
                        i++;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Returns the row at childPosition of the matching group, or null if the group is not
         * found; an out-of-range childPosition throws inside the try and also yields null.
         */
        @Override
        public List<Material> getChild(int groupPosition, int childPosition) {
            List<Material> materialList = null;
            try{
                if(map != null){
                    Iterator<String> iterator = map.keySet().iterator();
                    String key;
                    int i = 0;
                    while(iterator.hasNext()){
                        key = iterator.next();
                        if(i == groupPosition){
                            List<List<Material>> list = map.get(key);
                            if(list != null){
                                materialList = list.get(childPosition);
                            }
                            break;
                        }
                        i++;
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return materialList;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return groupPosition * 3 + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            GroupView groupView;
            if(view == null){
                view = getActivity().getLayoutInflater().inflate(R.layout.page_main_9, null);

                groupView = new GroupView();
                groupView.text = (TextView) view.findViewById(R.id.page_material_group_text);
            }else{
                // Recycled views carry their holder as the tag, which is set at the end of this
                // method.
                groupView = (GroupView) view.getTag();
            }

            String key = getGroup(groupPosition);
            groupView.text.setText(StringUtil.getString(key));

            view.setTag(groupView);
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            ChildView childView;
            if(view == null){
                view = getActivity().getLayoutInflater().inflate(R.layout.page_main_10, null);
                childView = new ChildView();

                childView.parent[0] = view.findViewById(R.id.page_main_material_0);
                childView.parent[1] = view.findViewById(R.id.page_main_material_1);
                childView.parent[2] = view.findViewById(R.id.page_main_material_2);

                childView.picture[0] = (ImageView) view.findViewById(R.id.page_main_material_picture_0);
                childView.picture[1] = (ImageView) view.findViewById(R.id.page_main_material_picture_1);
                childView.picture[2] = (ImageView) view.findViewById(R.id.page_main_material_picture_2);

                childView.title[0] = (TextView) view.findViewById(R.id.page_main_material_title_0);
                childView.title[1] = (TextView) view.findViewById(R.id.page_main_material_title_1);
                childView.title[2] = (TextView) view.findViewById(R.id.page_main_material_title_2);

                childView.progress[0] = (RatingBar) view.findViewById(R.id.page_main_material_progress_0);
                childView.progress[1] = (RatingBar) view.findViewById(R.id.page_main_material_progress_1);
                childView.progress[2] = (RatingBar) view.findViewById(R.id.page_main_material_progress_2);

                childView.indicator[0] = view.findViewById(R.id.page_main_material_indicator_0);
                childView.indicator[1] = view.findViewById(R.id.page_main_material_indicator_1);
                childView.indicator[2] = view.findViewById(R.id.page_main_material_indicator_2);
            }else{
                childView = (ChildView) view.getTag();
            }

            List<Material> materialList = getChild(groupPosition, childPosition);
            // A row is drawn into three fixed slots; slots past the row's length fall to the
            // INVISIBLE branch below.
            int size = Math.min(3, materialList.size());
            for(int k = 0; k < 3; k++){

                if(k < size){
                    Material material = materialList.get(k);
                    childView.parent[k].setVisibility(View.VISIBLE);
                    // A null entry is the add tile, which hides the indicator; real materials show
                    // it.
                    childView.indicator[k].setVisibility(material == null ? View.INVISIBLE : View.VISIBLE);

                    if(material != null){
                        childView.title[k].setText(material.getTitle());
                        childView.progress[k].setRating(getRating(material, childView.progress[k].getNumStars()));

                        // The material rides on the slot's tag so the handlers below read it from
                        // the view; a recycled slot gets a new tag and new listeners on each bind.
                        childView.parent[k].setTag(material);
                        childView.parent[k].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Material material = (Material) v.getTag();
                                int type = material.getType();
                                // Courses open LearnActivity directly; zhenti entries open
                                // ZhentiDataActivity only when the base fragment's vip flag is
                                // set, otherwise goVipActivity is called.
                                if(type == 0){
                                    Intent intent = getIntent(getActivity(), LearnActivity.class);
                                    intent.putExtra("cid", material.getCid());
                                    startActivity(intent);
                                }else{
                                    if(vip){
                                        Intent intent = getIntent(getActivity(), ZhentiDataActivity.class);
                                        intent.putExtra("cid", material.getCid());
                                        intent.putExtra("title", material.getTitle());
                                        startActivity(intent);
                                    }else{
                                        goVipActivity();
                                    }
                                }
                            }
                        });

                        childView.parent[k].setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                Material material = (Material) v.getTag();
                                // Sends the material through the dialog extras; the answer comes
                                // back to onAlertDialogResult, which this fragment implements.
                                // Returning true consumes the press so no click follows.
                                Map<String, Serializable> extras = new HashMap<String, Serializable>();
                                extras.put("material", material);

                                String title = "删除";
                                String message = "请问是否删除\"" + material.getTitle() + "\"?";
                                showAlertDialog(title, message, extras, MaterialFragment.this);
                                return true;
                            }
                        });

                        // Placeholder and failure images are both the default cover, and the cover
                        // is read from the cached file path from getPath, not from its URL.
                        DisplayImageOptions options = ImageLoader.getDisplayImageOptions(R.drawable.page_material_picture, R.drawable.page_material_picture,
                                ImageScaleType.EXACTLY, new ScaleBitmapDisplayer(getActivity(), defaultBitmap.getWidth(), defaultBitmap.getHeight()));
                        imageLoader.displayImage(new File(getPath(material)), childView.picture[k], options);
                    }else{
                        // Add tile: the tag becomes the group position as an Integer, replacing
                        // any Material left on a recycled view, and the long-press listener is
                        // cleared so add tiles offer no delete.
                        childView.picture[k].setImageResource(R.drawable.page_main_add);
                        childView.parent[k].setTag(groupPosition);
                        childView.parent[k].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int index = (Integer) view.getTag();
                                goMaterialActivity(index);
                            }
                        });
                        childView.parent[k].setOnLongClickListener(null);
                    }
                }else{
                    // INVISIBLE rather than GONE keeps the slot's width, so tiles stay aligned
                    // across rows.
                    childView.parent[k].setVisibility(View.INVISIBLE);
                }
            }

            // Stores the holder so the recycled-view branch above can find it.
            view.setTag(childView);
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private class GroupView{
            TextView text;
        }

        /**
         * Holds the views of the three slots of one row; index k is the slot position in both
         * these arrays and the row list.
         */
        private class ChildView{
            View[] parent = new View[3];
            ImageView[] picture = new ImageView[3];
            TextView[] title = new TextView[3];
            RatingBar[] progress = new RatingBar[3];
            View[] indicator = new View[3];
        }
    }

}
