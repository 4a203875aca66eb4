/*
 * Checks the article list screen and the article detail screen under Robolectric. MoreActivity is
 * built with a "type" extra that chooses which articles it lists. Taps go straight to the
 * adapter's click listener, and the activity started by a tap, if any, is returned. The detail's
 * HTML is read back from its web view after a parsing thread finishes, so the page helper polls
 * for it. No TestHost.setUp() runs before these tests.
 */
package com.caldalix.jckl.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldalix.jckl.R;
import com.caldalix.jckl.TestHost;
import com.caldalix.jckl.entity.DataModel;
import com.caldalix.jckl.entity.GongNueModel;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    private static MoreActivity open(int type) {
        return Robolectric.buildActivity(MoreActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    /**
     * Returns null when the tap starts no activity, as for an article past the free limit.
     */
    private static Intent tap(MoreActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, list, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The page the article screen put in its web view, once its parsing thread is done. */
    private static String page(ArticleDetailActivity activity) throws InterruptedException {
        // Polls up to 100 times, draining the main looper and sleeping 20 ms each round. That is
        // about two seconds before failing, and the most recent page loaded is returned.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowWebView.LoadDataWithBaseURL data = shadowOf(activity.webView).getLastLoadDataWithBaseURL();
            if (data != null) return data.data;
            Thread.sleep(20);
        }
        throw new AssertionError("no page loaded");
    }

    @Test
    public void eachTypeListsItsArticles() {
        List<DataModel> tips = DataModel.getFishingTips();
        RecyclerView list = open(4).findViewById(R.id.rv);
        // Type 4 lists the fishing tips, type 2 the spot guides, and type 3 lists 20 items. The
        // first row shows the first model's title or text.
        assertEquals(tips.size(), list.getAdapter().getItemCount());
        assertEquals(tips.get(0).title, ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        List<GongNueModel> guides = GongNueModel.getSpotGuides();
        list = open(2).findViewById(R.id.rv);
        assertEquals(guides.size(), list.getAdapter().getItemCount());
        assertEquals(guides.get(0).text, ((TextView) list.getChildAt(0).findViewById(R.id.tv_describe)).getText().toString());

        assertEquals(20, ((RecyclerView) open(3).findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void aFreeTapOpensTheArticleAndATapPastTheLimitShowsTheAdDialog() throws Exception {
        MoreActivity more = open(2);
        Intent article = tap(more, 1);
        GongNueModel guide = GongNueModel.getSpotGuides().get(1);
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, article).setup().get();
        List<String> bar = new ArrayList<>();
        TestHost.texts(detail.topBar, bar);
        assertTrue(bar.contains(guide.title));
        // The guide opened from row 1 shows its title in the top bar, and its body reduces to a
        // single h3 heading after trimming.
        assertEquals("<h3>" + guide.title + "</h3>", page(detail).trim());

        // Row 2 starts nothing and instead shows a dialog with the no-ad-available message.
        assertNull(tap(more, 2));
        assertTrue(TestHost.dialogTexts().contains("暂时没有可观看的广告，请稍后再试"));
    }

    @Test
    public void theArticleBodyIsCleanedBeforeItIsShown() throws Exception {
        DataModel fish = DataModel.getFishingTips().get(0);
        Intent intent = new Intent().putExtra("fishModel", fish);
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        assertTrue(page(detail).contains(fish.title));

        // The img loses its inline style and gets a 100% width with auto height. The link keeps
        // its text but loses its href, the reply-read block is removed, and attribute quotes come
        // out doubled.
        detail.loadContent("<p><img src='a.png' style='width:900px'><a href='http://x'>link</a></p>"
                + "<div class='reply-read'>more</div>");
        String page = page(detail);
        assertTrue(page.contains("<img src=\"a.png\" width=\"100%\" height=\"auto\">"));
        assertTrue(page.contains("<a>link</a>"));
        assertFalse(page.contains("reply-read"));
    }
}
