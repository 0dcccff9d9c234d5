/*
 * Covers one AsyncWebView page cycle. setUrl hands the URL to the added WebView and shows an
 * overlay image and load animation. The page-finished callback fires OnEnd and starts a fade that
 * leaves both views gone. A second setUrl then checks that the overlay returns fully shown, with
 * no animation attached.
 */
package com.alnora.gsww.service;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AsyncWebViewTest {

    @Test
    public void setUrlLoadsThePageAndItsEndFadesTheOverlayAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AsyncWebView asyncWebView = new AsyncWebView(activity);
        activity.setContentView(asyncWebView);
        WebView webView = new WebView(activity);
        asyncWebView.addSubView(webView);
        final boolean[] ended = {false};
        asyncWebView.setOnWebViewLoadEndListener(new AsyncWebView.OnWebViewLoadEndListener() {
            @Override
            public void OnEnd() {
                ended[0] = true;
            }
        });

        asyncWebView.setUrl("http://127.0.0.1/page.html", true);
        // addSubView made this WebView the one that setUrl loads into.
        assertEquals("http://127.0.0.1/page.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, asyncWebView.mImageView.getVisibility());
        assertEquals(View.VISIBLE, asyncWebView.mLoadAnimationView.getVisibility());

        finishPage(asyncWebView, webView, "http://127.0.0.1/page.html");
        assertTrue(ended[0]);

        // the next page shows the overlay again, not held transparent by the last fade
        asyncWebView.setUrl("http://127.0.0.1/next.html", true);
        assertEquals(View.VISIBLE, asyncWebView.mImageView.getVisibility());
        assertNull(asyncWebView.mImageView.getAnimation());
        assertNull(asyncWebView.mLoadAnimationView.getAnimation());
        finishPage(asyncWebView, webView, "http://127.0.0.1/next.html");
    }

    /** Ends the page and lets the fade run out: the overlay is gone. */
    private static void finishPage(AsyncWebView asyncWebView, WebView webView, String url) {
        // The client read from the shadow is the one AsyncWebView installed, so calling it here
        // ends the page load.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        // Thirty 100 ms steps give the fade three seconds. Each draw is needed because a view
        // Animation only advances when its view is drawn.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            asyncWebView.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888)));
        }
        assertEquals(View.GONE, asyncWebView.mImageView.getVisibility());
        assertEquals(View.GONE, asyncWebView.mLoadAnimationView.getVisibility());
    }
}
