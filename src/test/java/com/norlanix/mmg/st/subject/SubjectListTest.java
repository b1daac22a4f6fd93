/*
 * Tests SubjectListActivity from the bottom bar: the first 10 rows and their covers, and paging up
 * to 25 rows, where the failed page can be requested again. They also cover pull to refresh,
 * recovery when the first page fails, and a footer row that opens nothing when tapped.
 */
package com.norlanix.mmg.st.subject;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.norlanix.mmg.st.R;


import org.junit.Test;

public class SubjectListTest extends SubjectScreens {
	@Test
	public void bottomBarOpensFirstPageOfSubjects() throws Exception {
		SubjectListActivity list = openList();
		assertEquals("主题", text(list, R.id.text_titlebar));
		View top = row(list, 0);
		assertEquals("简约家居", text(top, R.id.text_subject_name));
		assertEquals("为你挑选的简约家居，一起来看看吧。", text(top, R.id.text_subject_intro));
		assertEquals("浏览:4484", text(top, R.id.text_subject_see));
		assertEquals("喜欢:538", text(top, R.id.text_subject_like));
		assertEquals("周末出游好物", text(row(list, 9), R.id.text_subject_name));
		waitFor("covers", () -> hasImageFile(row(list, 0).findViewById(R.id.image_subject_cover))
				&& hasImageFile(row(list, 9).findViewById(R.id.image_subject_cover)));
	}

	@Test
	public void scrollingToTheEndLoadsPagesUntilTheLast() throws Exception {
		SubjectListActivity list = openList();
		serverDown();
		scrollToEnd(listView(list));
		// canLoad turning true again shows the failed page was given back for another attempt.
		waitFor("failed page given back", () -> list.canLoad);
		serverUp();
		// A small scroll lets the next scroll to the end trigger a load again.
		listView(list).scrollListBy(-1);
		scrollForRows(list, 20);
		// Row 10 is the first row of the second page.
		assertEquals("碎花季", text(row(list, 10), R.id.text_subject_name));
		scrollForRows(list, 25);
		waitForToast(list.getString(R.string.text_loaddatacomplete));
		assertEquals("复古风潮", text(row(list, 24), R.id.text_subject_name));
		assertEquals(0, listView(list).getFooterViewsCount());
	}

	@Test
	public void pullToRefreshAddsOnlyUnseenSubjects() throws Exception {
		SubjectListActivity list = openList();
		// Between pulls, subject 25 is viewed five times; afterwards the list starts with a new
		// row ahead of the former first subject.
		pullListThrice(list, () -> {
			for (int k = 0; k < 5; k++)
				fetch("/api.php/v2/activity/show/25?access_token=");
		});
		assertEquals("碎花季", text(row(list, 0), R.id.text_subject_name));
		assertEquals("简约家居", text(row(list, 1), R.id.text_subject_name));
	}

	@Test
	public void firstPageOfflineOrFailedShowsMessageAndRetries() throws Exception {
		SubjectListActivity list = openOfflineThenRetry(() -> launch(SubjectListActivity.class));
		waitFor("first page", () -> rows(list) == 10);
	}

	@Test
	public void tappingTheFooterRowOpensNothing() throws Exception {
		SubjectListActivity list = openList();
		ListView lv = listView(list);
		// The last adapter position is the footer, so clicking it must start no activity.
		int footer = lv.getCount() - 1;
		lv.performItemClick(lv.getAdapter().getView(footer, null, lv), footer, footer);
		assertNull(shadowOf(list).getNextStartedActivity());
	}
}
