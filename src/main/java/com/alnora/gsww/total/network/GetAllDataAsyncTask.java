/*
 * Loads all content for the home screen with one rmHome request and hands the decoded result to a
 * callback on the main thread. onPreExecute shows the progress bar, and doInBackground sends the
 * request with the month and the current location, then decodes the five JSON arrays and stores
 * either a success or a failure object in mainActivityDataReturn. onPostExecute passes that stored
 * object to the callback and hides the progress bar.
 */
package com.alnora.gsww.total.network;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.alnora.gsww.MyApp;
import com.alnora.gsww.service.AmapWifiInfo;
import com.alnora.gsww.service.GlobalParam;
import com.alnora.gsww.total.fragment.MainActivityDataReturn;
import com.alnora.gsww.total.model.CityObject;
import com.alnora.gsww.total.model.DecodeJSONObject;
import com.alnora.gsww.total.model.RouteObject;
import com.alnora.gsww.total.model.SceneObject;
import com.alnora.gsww.total.model.ThemePlayObject;
import com.alnora.gsww.total.model.TopRecommendObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求首页所有内容Task
 */
public class GetAllDataAsyncTask extends AsyncTask<Void,Integer,Integer>
{
    /**
     * 网络请求回调
     */
    private ServerConnectionReturn2 serverConnectionReturn;
    /**
     * 要查询的月份
     */
    private int month;
    //准备进度条
    private ProgressBar progressBar;
    //请求返回后缓存的返回数据
    private MainActivityDataReturn mainActivityDataReturn;
    /**
     * @param month 查询月份
     * @param serverConnectionReturn 网络请求回调
     * @param progressBar 请求数据时显示的加载圈圈
     */
    public GetAllDataAsyncTask(int month,ServerConnectionReturn2 serverConnectionReturn,ProgressBar progressBar)
    {
        this.month = month;
        this.serverConnectionReturn = serverConnectionReturn;
        this.progressBar = progressBar;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // When the task has already been cancelled, the progress bar is not shown, so there is
        // nothing to hide afterwards.
        if (!isCancelled())
        {
            if (progressBar != null)
            {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected Integer doInBackground(Void... params)
    {
        // If the task is cancelled before this point, mainActivityDataReturn stays null; AsyncTask
        // then calls onCancelled instead of onPostExecute, so the null is never delivered.
        if (!isCancelled())
        {
            String city_id = MyApp.getInstance().getLastKnownLocationCityId();
            if (city_id != null)
            {
                Log.e("GetAllDataAsyncTask", "城市id:" + city_id);
            } else
            {
                Log.e("GetAllDataAsyncTask", "没有获取到城市id");
            }
            
            AmapWifiInfo amapWifiInfo = GlobalParam.getInstance().getAmapWifiInfo();
            // The coordinates are turned into text with +"", and a missing city name is replaced
            // with "" inside rmHome.
            IOStatusObject rmHome = new ConnectServerObject().rmHome(month, amapWifiInfo.getCityName(), amapWifiInfo.getLat()+"", amapWifiInfo.getLng()+"");
            // Status 111 means the server answered 200 and the body text is available.
            if(rmHome.getStatus() == 111)
            {
                String raw = rmHome.getRaw();
                try
                {
                    JSONObject jsonObject = new JSONObject(raw);
                    // getJSONArray throws when a key is missing, so the absence of any one of
                    // these five arrays makes the whole load fail.
                    JSONArray home = jsonObject.getJSONArray("home");
                    JSONArray scene = jsonObject.getJSONArray("scene");
                    JSONArray city = jsonObject.getJSONArray("city");
                    JSONArray subject = jsonObject.getJSONArray("subject");
                    JSONArray routeline = jsonObject.getJSONArray("routeline");
                    List<TopRecommendObject> topRecommendObjectList = DecodeJSONObject.decodeTopRecommendObject(home);
                    List<SceneObject> sceneObjectList = DecodeJSONObject.decodeSceneObject(scene);
                    List<CityObject> cityObjectList = DecodeJSONObject.decodeCityObject(city);
                    List<ThemePlayObject> themePlayObjectList = DecodeJSONObject.decodeThemePlayObejct(subject);
                    List<RouteObject> routeObjectList = DecodeJSONObject.decodeRouteObejct(routeline);
                    // The three empty lists fill the result slots that this response does not
                    // supply.
                    mainActivityDataReturn = new MainActivityDataReturn(MainActivityDataReturn.STATUS_OK,
                            topRecommendObjectList,
                            sceneObjectList,
                            cityObjectList,
                            themePlayObjectList,
                            new ArrayList<>(),
                            new ArrayList<>(),
                            new ArrayList<>(),
                            routeObjectList);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    fail();
                }
            }else
            {
                fail();
            }

        }
        // The result value is not used, since the outcome travels through mainActivityDataReturn.
        return null;
    }

    private void fail()
    {
        mainActivityDataReturn = new MainActivityDataReturn(MainActivityDataReturn.STATUS_FAIL);
    }

    @Override
    protected void onPostExecute(Integer integer)
    {
        super.onPostExecute(integer);
        // The callback is called only when the task was not cancelled, and it always receives a
        // non-null object on this path.
        if (!isCancelled())
        {
        	//返回网络回调数据
            if (serverConnectionReturn != null) serverConnectionReturn.ServerConnectionReturn2(mainActivityDataReturn);
            if (progressBar != null)
            {
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
