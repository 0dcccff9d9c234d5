package com.alnora.gsww.total.user;

import android.os.AsyncTask;
import android.widget.ProgressBar;

/**
 * 获取用户的收藏列表
 */
public class GetRouteLineCollectAsyncTask extends AsyncTask<Void, Integer, Integer> {

    public interface OnRouteLineCollectAsyncTaskFinish {
        void onRouteLineCollectAsyncTaskFinish(int status, Object o);
    }

    private int u_type;
    private String name;
    private String pw;
    private OnRouteLineCollectAsyncTaskFinish onFinish;
    private ProgressBar progressBar;
    private int selector = Integer.MAX_VALUE;

    public GetRouteLineCollectAsyncTask(int u_type, String name, String pw, OnRouteLineCollectAsyncTaskFinish onFinish, ProgressBar progressBar) {
        this.u_type = u_type;
        this.name = name;
        this.pw = pw;
        this.onFinish = onFinish;
        this.progressBar = progressBar;
    }

    public void setSelector(int selector) {
        this.selector = selector;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // [detail-user] plain until the detail-user issue
        return null;
    }
}
