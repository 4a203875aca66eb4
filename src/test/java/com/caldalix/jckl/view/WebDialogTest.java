/*
 * Robolectric tests of WebDialog, which loads a page named after the given word and closes from
 * its button. They also cover ProgressWebView1, whose client takes over both tested links but
 * loads only the web one. Its first child, a progress bar, hides once loading reaches 100.
 */
package com.caldalix.jckl.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.caldalix.jckl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebDialogTest {

    @Test
    public void showsTheNamedPageUntilClosed() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebDialog.showWebDialog(host, "鲫鱼");
        WebDialog dialog = (WebDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The word is appended to the URL as given, without encoding.
        assertEquals("https://baike.baidu.com/item/鲫鱼", shadowOf((WebView) dialog.findViewById(R.id.webview)).getLastLoadedUrl());

        dialog.findViewById(R.id.button_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void webViewOpensOnlyWebLinksAndHidesTheBarWhenLoaded() {
        ProgressWebView1 web = new ProgressWebView1(Robolectric.buildActivity(Activity.class).setup().get());
        // The client returns true for both links, so the WebView does not load them by itself; the
        // view then loads only the https one.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bdapp://open"));
        assertEquals(null, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/a"));
        assertEquals("https://example.org/a", shadowOf(web).getLastLoadedUrl());

        // The progress bar is the web view's first child; at 50 it shows, and at 100 it is gone.
        View bar = web.getChildAt(0);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }
}
