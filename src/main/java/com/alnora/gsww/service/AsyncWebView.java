/*
 * Wraps a WebView in a RelativeLayout with a full-size colored cover and a centered loading
 * animation drawn above it. setUrl shows the overlays and loads the page. When the WebViewClient
 * installed by addSubView reports the page finished, webviewLoadFinish notifies the end listener,
 * fades both overlays out and hides them, and the URL listener then receives the finished URL.
 * addSubView must come before setUrl, because no page loads while no WebView is attached.
 */
package com.alnora.gsww.service;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnora.gsww.R;
import com.alnora.gsww.animal.LoadAnimationView;

public class AsyncWebView extends RelativeLayout {
    protected Context mContext;
    protected ImageView mImageView;
    protected WebView mWebView;
    LoadAnimationView mLoadAnimationView;
    /**
     * Fade-out duration of the overlays, in milliseconds.
     */
    protected int loadHideAnimTimer = 1000;

    private OnWebViewLoadEndListener mend = null;

    private String TAG = "AsyncWebView";

    public AsyncWebView(Context ctx) {
        super(ctx);
        this.mContext = ctx;
        init();
    }

    public AsyncWebView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.mContext = ctx;
        init();
    }

    public void setOnWebViewLoadEndListener(OnWebViewLoadEndListener end) {
        this.mend = end;
    }

    /**
     * The order matters: the cover is added first and the animation second, so the animation draws
     * above the cover.
     */
    protected void init() {
        /** 状态显示 */
        mImageView = new ImageView(mContext);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(param);

        /** 其他底部颜色 */
        int color = getResources().getColor(R.color.endsurebackbg);
        mImageView.setBackgroundColor(color);
        this.addView(mImageView);

        mLoadAnimationView = new LoadAnimationView(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLoadAnimationView.setLayoutParams(params);
        this.addView(mLoadAnimationView);
    }

    public void clear() {
        mContext = null;
    }

    /**
     * WebView页面加载完成时调用此方法
     */
    public void webviewLoadFinish() {
        if (mend != null) {
            mend.OnEnd();
        }
        // One animation instance runs on both views, so they fade from opaque to transparent in
        // step.
        AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setDuration(loadHideAnimTimer);
        // Fill-after keeps the views transparent until onAnimationEnd sets them to GONE; the next
        // setUrl clears it.
        anim.setFillAfter(true);
        mImageView.startAnimation(anim);
        mLoadAnimationView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Hiding the views after the fade keeps the transparent overlays from staying in
                // the layout over the page.
                mImageView.setVisibility(GONE);
                mLoadAnimationView.stopAnim();
                mLoadAnimationView.setVisibility(GONE);
            }
        });
    }

    public void addSubView(WebView webview) {
        if (webview == null) {
            return;
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        webview.setLayoutParams(params);
        // This replaces any WebViewClient the caller had set on the view.
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                webviewLoadFinish();

                if (mListener != null) {
                    mListener.getUrl(url);
                }
            }
        });

        try {
            this.mWebView = webview;
            // Index 0 puts the WebView beneath both overlays, so it stays covered until the fade.
            this.addView(webview, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startAnim() {
        if (mLoadAnimationView != null) {
            mLoadAnimationView.setVisibility(VISIBLE);
            mLoadAnimationView.startAnim();
        }
    }

    public void setUrl(String url, boolean showmImage) {
        // 清掉上一页结束时的淡出（setFillAfter 会一直保持透明），遮罩才能再次显示
        mImageView.clearAnimation();
        mLoadAnimationView.clearAnimation();
        if (mLoadAnimationView != null) {
            mLoadAnimationView.setVisibility(VISIBLE);
        }
        // When showmImage is false, only the animation is hidden; the cover keeps whatever
        // visibility it had before.
        if (showmImage) {
            if (mImageView != null) {
                mImageView.setVisibility(VISIBLE);
            }
        } else {
            mLoadAnimationView.stopAnim();
            mLoadAnimationView.setVisibility(GONE);
        }

        if (mWebView != null) {
            mWebView.loadUrl(url);
            mLoadAnimationView.startAnim();
        }
    }

    /**
     * Runs the same finish path as a page load, including the listener call and the fade, without
     * any page having loaded.
     */
    public void setnull() {
        this.webviewLoadFinish();
    }

    public void setGetUrlListener(getUrlListener listener) {
        this.mListener = listener;
    }

    private getUrlListener mListener;

    public interface getUrlListener {
        public void getUrl(String url);
    }

    public interface OnWebViewLoadEndListener {
        public void OnEnd();
    }
}
