/*
 * Fetches the user's favourites in the background, parses them, and on success replaces MyApp's
 * shared favourites list before telling the caller. The progress bar is shown in onPreExecute and
 * hidden in onPostExecute, both on the main thread, while the request and the parsing run in
 * doInBackground. The status returned from doInBackground drives onPostExecute: 111 means
 * collectList is filled, and any other code means it is null.
 */
package com.alnora.gsww.total.user;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.alnora.gsww.MyApp;
import com.alnora.gsww.total.model.CollectReturnObject;
import com.alnora.gsww.total.model.DecodeJSONObject;
import com.alnora.gsww.total.network.ConnectServerObject;
import com.alnora.gsww.total.network.IOStatusObject;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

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
    private List<CollectReturnObject> collectList;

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
    protected void onPreExecute() {
        super.onPreExecute();
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        IOStatusObject ioStatusObject = new ConnectServerObject().getCollectList(u_type, name, pw);
        // Connection and server failure codes pass straight through, leaving collectList null.
        if (ioStatusObject.getStatus() != 111) {
            return ioStatusObject.getStatus();
        }
        try {
            JSONArray jsonArray = new JSONArray(ioStatusObject.getRaw());
            collectList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Elements without an id are skipped, so the list may be shorter than the array.
                CollectReturnObject collectReturnObject = DecodeJSONObject.getCollectReturnObject(jsonArray.getJSONObject(i));
                if (collectReturnObject != null) {
                    collectList.add(collectReturnObject);
                }
            }
            return 111;
        } catch (JSONException e) {
            // 不是收藏数组（如 {"status":181}）
            e.printStackTrace();
            collectList = null;
            // A reply that is not an array, or that holds a non-object element, is reported as a
            // server error, 333.
            return 333;
        }
    }

    @Override
    protected void onPostExecute(Integer status) {
        super.onPostExecute(status);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (status == 111) {
            // Clearing first drops stale entries before the fetched ones are added.
            MyApp.getInstance().getCollectList().clear();
            for (CollectReturnObject collectReturnObject : collectList) {
                MyApp.getInstance().addCollectToCollectList(collectReturnObject);
            }
        }
        if (onFinish != null) {
            // 收藏列表为空时回调 null
            onFinish.onRouteLineCollectAsyncTaskFinish(status, status == 111 && !collectList.isEmpty() ? collectList : null);
        }
    }
}
