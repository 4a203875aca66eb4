/*
 * Shows an article in a web view on an ad-bearing screen. Callers start it with one of two
 * serializable extras, and init reads whichever is present, sets the title and hands HTML to
 * loadContent. loadContent cleans that HTML with Jsoup on a worker thread and posts the result
 * back to the UI thread for the web view.
 */
package com.caldalix.jckl.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.caldalix.jckl.R;
import com.caldalix.jckl.ad.AdActivity;
import com.caldalix.jckl.entity.DataModel;
import com.caldalix.jckl.entity.GongNueModel;
import com.caldalix.jckl.view.ProgressWebView1;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import PreRecordCallback.app.ui.network.ArticleFetcher;

public class ArticleDetailActivity extends AdActivity {
    /**
     * The extra's key must match the one init reads back, or the screen opens with no title and no
     * content.
     */
    public static void startForGongNue(Context context, GongNueModel gongNueModel) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("gongNueModel", gongNueModel);
        context.startActivity(intent);
    }

    public static void startForFish(Context context, DataModel model) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("fishModel", model);
        context.startActivity(intent);
    }

    @BindView(R.id.topBar)
    public QMUITopBarLayout topBar;

    @BindView(R.id.webView)
    public ProgressWebView1 webView;

    @BindView(R.id.banner_view)
    public ViewGroup bannerView;

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_article_detail;
    }

    /**
     * Shows a loading indicator, then parses on a new thread; the view updates must go back
     * through post.
     */
    public final void loadContent(String body) {
        showLoading("加载中...");

        new Thread() {
            @Override
            public void run() {
                super.run();
                // Wrapping the body in a div of class content gives one element whose inner HTML
                // can be pulled out later, leaving behind the html and body tags Jsoup adds.
                String htmlStr = "<div class='content'>" + body + "</div>";
                Document doc = Jsoup.parse(htmlStr);
                Elements contentElements = doc.getElementsByClass("content");

                // Inline styles are stripped and images forced to full width so they fit the web
                // view; links lose their href, so taps on them go nowhere.
                Elements imgs = doc.getElementsByTag("img");
                for (Element item : imgs) {
                    item.removeAttr("style");
                    item.attr("width", "100%").attr("height", "auto");
                }

                Elements aTagList = doc.getElementsByTag("a");
                for (Element item : aTagList) {
                    item.removeAttr("href");
                }

                Elements replyElements = doc.getElementsByClass("reply-read");
                if (replyElements != null) replyElements.remove();
                // Returns the wrapper's inner markup after all the edits above, without the
                // wrapper div itself.
                String content = contentElements.html();

                topBar.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                    }
                });
            }
        }.start();
    }

    @Override
    public void init() {

        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);

        // Both extras are checked independently; if both were set, the fish content would load
        // second and its title would replace the first.
        GongNueModel gongNueModel = (GongNueModel) getIntent().getSerializableExtra("gongNueModel");
        if (gongNueModel != null) {
            topBar.setTitle(gongNueModel.title);
            loadContent(ArticleFetcher.fetchHtml(gongNueModel.url));
        }

        // Unlike the guide entry, the url field is passed straight in as the HTML body rather than
        // fetched.
        DataModel fishModel = (DataModel) getIntent().getSerializableExtra("fishModel");
        if (fishModel != null) {
            topBar.setTitle(fishModel.title);
            loadContent(fishModel.url);
        }
    }
}
