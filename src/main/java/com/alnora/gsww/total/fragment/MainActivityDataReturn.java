/*
 * Holds the outcome of the home-page request: a status plus lists of top recommendations, scenes,
 * cities, themed play items and routes. The status-only constructor leaves every list empty rather
 * than null, so callers can iterate after a failure. The full constructor stores the given lists
 * by reference.
 */
package com.alnora.gsww.total.fragment;

import com.alnora.gsww.total.model.CityObject;
import com.alnora.gsww.total.model.RouteObject;
import com.alnora.gsww.total.model.SceneObject;
import com.alnora.gsww.total.model.ThemePlayObject;
import com.alnora.gsww.total.model.TopRecommendObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页请求返回的数据
 */
public class MainActivityDataReturn {
    /**
     * The two status values this class defines; getStatus returns whichever the constructor
     * received.
     */
    public static final int STATUS_OK = 111;
    public static final int STATUS_FAIL = 222;

    private int status;
    /**
     * Initialized empty so that the status-only constructor still yields non-null lists.
     */
    private List<TopRecommendObject> topRecommendObjects = new ArrayList<>();
    private List<SceneObject> sceneObjects = new ArrayList<>();
    private List<CityObject> cityObjects = new ArrayList<>();
    private List<ThemePlayObject> themePlayObjects = new ArrayList<>();
    private List<RouteObject> routeObjects = new ArrayList<>();

    public MainActivityDataReturn(int status) {
        this.status = status;
    }

    /**
     * 中间三个列表是首页不再使用的栏目，保留参数位置
     */
    public MainActivityDataReturn(int status, List<TopRecommendObject> topRecommendObjects, List<SceneObject> sceneObjects,
                                  List<CityObject> cityObjects, List<ThemePlayObject> themePlayObjects,
                                  List<Object> unused1, List<Object> unused2, List<Object> unused3,
                                  List<RouteObject> routeObjects) {
        this.status = status;
        this.topRecommendObjects = topRecommendObjects;
        this.sceneObjects = sceneObjects;
        this.cityObjects = cityObjects;
        this.themePlayObjects = themePlayObjects;
        this.routeObjects = routeObjects;
    }

    public int getStatus() {
        return status;
    }

    public List<TopRecommendObject> getTopRecommendObjects() {
        return topRecommendObjects;
    }

    public List<SceneObject> getSceneObjects() {
        return sceneObjects;
    }

    public List<CityObject> getCityObjects() {
        return cityObjects;
    }

    public List<ThemePlayObject> getThemePlayObjects() {
        return themePlayObjects;
    }

    public List<RouteObject> getRouteObjects() {
        return routeObjects;
    }
}
