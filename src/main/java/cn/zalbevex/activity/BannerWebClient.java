/*
 * Keeps the banner page's progress bar in step with WebView loading: it is shown when a page
 * starts and hidden when it finishes. Links clicked inside the page are loaded into the activity's
 * own mWebView.
 */
package cn.zalbevex.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 运营图Web控制器
 *
 */
final class BannerWebClient extends WebViewClient {
    final BannerWebActivity activity;

    BannerWebClient(BannerWebActivity bannerweb) {
        this.activity = bannerweb;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.bar.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.bar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.mWebView.loadUrl(url);
        return super.shouldOverrideUrlLoading(view, url);
    }
}
