package com.alnora.gsww.floatwindow;

import com.alnora.gsww.data.ITourData;

import java.util.ArrayList;
import java.util.List;

/**
 * 景点围栏：当前位置在其播报半径内的景点
 */
public class FenceSpot {

    public static List<ITourData> getPointPlayList() {
        // [autotour] plain until the auto-tour issue
        return new ArrayList<>();
    }
}
