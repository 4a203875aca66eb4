/*
 * Extends WebView to overlay a thin progress bar as a child view, run JavaScript, prefer cached
 * content and keep navigation inside itself. Every constructor chains to the three-argument one,
 * which stores the context and calls init. init builds the bar, applies the settings and installs
 * the two client classes. The chrome client shares the outer progressView field to show loading
 * progress and hides the bar once loading reaches 100.
 */
package com.caldalix.jckl.view;

import androidx.core.content.ContextCompat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caldalix.jckl.R;

import common.view.util.screen.DisplayUtils;

public  class ProgressWebView1 extends WebView {

    private final Context context;
    private ProgressView progressView;

    public ProgressWebView1(Context context) {
        this(context, null);
    }

    public ProgressWebView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWebView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init(){

        //初始化进度条
        progressView = new ProgressView(context);
        // The bar spans the full width and is 2 dp tall; the starting progress of 10 shows some
        // bar before the first progress callback arrives.
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context,2.0F)));
        progressView.setColor(ContextCompat.getColor(context,R.color.md_theme_onPrimary));
        progressView.setProgress(10);
        addView(progressView);

        initWebSettings();
        setWebChromeClient(new MyWebChromeClient());
        setWebViewClient(new MyWebViewClient());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings(){
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);//支持JS调用
        // LOAD_CACHE_ELSE_NETWORK serves cached resources even when they have expired and goes to
        // the network only when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }



    /**
     * Returns true when it consumed a back press by stepping back in its own history, and false
     * when there is no history so the caller can handle the press.
     */
    public boolean onBack(){
        if (canGoBack()){
            goBack();
            return true;
        }else{
            return false;
        }

    }

    /**
     * Declared non-static so it can reach the enclosing view's progressView.
     */
    public class MyWebChromeClient extends WebChromeClient {

        private MyWebChromeClient() {}

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            System.out.println("onProgressChanged: "+newProgress);
            if (newProgress == 100) {
                progressView.setVisibility(GONE);
            } else {
                progressView.setVisibility(VISIBLE);
                progressView.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    public static class MyWebViewClient extends WebViewClient {

        private MyWebViewClient() {}

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            System.out.println(url);
            String scheme = Uri.parse(url).getScheme();
            // Returning true tells the WebView the URL was handled, so links with any scheme other
            // than http or https load nothing.
            if (!scheme.equals("http") && !scheme.equals("https")) {
                return true;
            } else {
                // http and https links are loaded into this same view instead of leaving it.
                view.loadUrl(url);
                return true;
            }

        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling makes pages with certificate errors stop loading.
            handler.cancel();
        }
    }
}
