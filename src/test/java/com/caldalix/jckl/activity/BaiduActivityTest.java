/*
 * Checks that the BaiduActivity companion starters build intents whose activity loads the expected
 * page into its WebView: the given URL when one is passed, otherwise a Baidu Baike item URL made
 * from the name.
 */
package com.caldalix.jckl.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.caldalix.jckl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaiduActivityTest {

    /**
     * A bare Activity serves only as the context whose started intents its shadow records.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    private String loadedPage(Intent intent) {
        BaiduActivity activity = Robolectric.buildActivity(BaiduActivity.class, intent).setup().get();
        // Reads the URL the shadow WebView recorded as last loaded; no page is fetched.
        return shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl();
    }

    @Test
    public void opensTheGivenUrl() {
        BaiduActivity.Companion.startWithUrl(host, "鲫鱼", "https://example.org/fish");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("https://example.org/fish", loadedPage(intent));
    }

    @Test
    public void withoutUrlOpensTheEncyclopediaPageOfTheName() {
        BaiduActivity.Companion.startByName(host, "鲫鱼");
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The name is appended to the item path as is, without percent-encoding.
        assertEquals("https://baike.baidu.com/item/鲫鱼", loadedPage(intent));
    }
}
