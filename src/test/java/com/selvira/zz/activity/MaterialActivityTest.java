/*
 * Follows the home page's course tiles into the material library and back. The test signs in
 * through MyWordsHome, opens home page 1, clicks the last tile of the course group and builds the
 * MaterialActivity that was asked for. It then picks the first bundled course and hands the
 * library's result back to the main activity. The book must then be stored for the user, and
 * because the course has no words yet, a DownloadAlertDialogActivity must be started with its cid.
 */
package com.selvira.zz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.bean.Data;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.dialog.DownloadAlertDialogActivity;
import com.selvira.zz.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The material library: the home page's "add" tile opens the course list, a course becomes my book. */
@RunWith(RobolectricTestRunner.class)
public class MaterialActivityTest {

	@Test
	public void aCourseFromTheLibraryBecomesMyBook() {
		String uid = MyWordsHome.signIn();
		MainActivity main = MyWordsHome.home(1);
		ExpandableListView materials = (ExpandableListView) main.findViewById(R.id.page_main_materials);
		ExpandableListAdapter tiles = materials.getExpandableListAdapter();
		// Two groups are expected; group 0 is the course group whose tiles are used.
		assertEquals(2, tiles.getGroupCount());
		// the last row of the course group ends with the "add" tile
		int row = tiles.getChildrenCount(0) - 1;
		// Builds the row view fresh (null convertView) so that its tile views can be clicked
		// directly.
		View last = tiles.getChildView(0, row, true, null, materials);
		// The child item is the list of entries in that row, so its size minus one is the last
		// tile's slot; for example, a row holding two entries gives slot 1.
		int slot = ((java.util.List<?>) tiles.getChild(0, row)).size() - 1;
		// A row has up to three tiles, mapped by slot to the material_0, _1 and _2 ids.
		last.findViewById(new int[] { R.id.page_main_material_0, R.id.page_main_material_1, R.id.page_main_material_2 }[slot]).performClick();

		ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MaterialActivity.class.getName(), ask.intent.getComponent().getClassName());
		MaterialActivity library = Robolectric.buildActivity(MaterialActivity.class, ask.intent).setup().get();
		// Gives the library's background loading time to fill the course list.
		MyWordsHome.settle(10);
		ListView courses = ((PullToRefreshListView) library.findViewById(R.id.page_material_refresh)).getRefreshableView();
		ListAdapter list = courses.getAdapter();
		// the blank book first, then the bundled course list
		assertEquals(4, list.getCount() - courses.getHeaderViewsCount() - courses.getFooterViewsCount());
		// Skipping the headers and then one more row passes the blank book and lands on the first
		// bundled course.
		int at = courses.getHeaderViewsCount() + 1;
		Data cet4 = (Data) list.getItem(at);
		assertEquals("10000011", cet4.getCid());
		// Inflates that row with a null convertView to read its word-count text and click its
		// parent view.
		View item = list.getView(at, null, courses);
		assertEquals("单词数:10", ((TextView) item.findViewById(R.id.page_material_information)).getText().toString());
		item.findViewById(R.id.page_material_parent).performClick();
		assertTrue(library.isFinishing());

		// The finished library's result code and intent are delivered by hand to the main activity
		// under the original request intent.
		shadowOf(main).receiveResult(ask.intent, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
		MyWordsHome.settle(10);
		assertEquals("四级核心词汇", DBBookStatus.getInstance().getBook(uid, "10000011").getTitle());
		// a course with no words yet offers its download
		ShadowActivity.IntentForResult download = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(DownloadAlertDialogActivity.class.getName(), download.intent.getComponent().getClassName());
		assertEquals("10000011", download.intent.getStringExtra("cid"));
	}
}
