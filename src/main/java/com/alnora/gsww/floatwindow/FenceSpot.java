/*
 * Finds the spots whose broadcast circle contains the last known position. It walks the main guide
 * object's scenes breadth-first through every level of sub-scene. Each spot is measured with
 * DataLoad.distance against GlobalParam's last position, and the hits come back nearest first.
 */
package com.alnora.gsww.floatwindow;

import com.alnora.gsww.MyApp;
import com.alnora.gsww.data.CityObject;
import com.alnora.gsww.data.DataLoad;
import com.alnora.gsww.data.ITourData;
import com.alnora.gsww.data.SceneObject;
import com.alnora.gsww.data.SpotPlace;
import com.alnora.gsww.service.GlobalParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 景点围栏：当前位置在其播报半径内的景点
 */
public class FenceSpot {

    /**
     * 主导游对象（城市的景区、景区及其子景区）中最近位置在其半径内的景点，近的在前；
     * 没有半径的景点用 MyApp 的城市模式播报半径
     */
    public static List<ITourData> getPointPlayList() {
        List<ITourData> list = new ArrayList<>();
        GlobalParam gp = GlobalParam.getInstance();
        ITourData td = MyApp.getInstance().getMainTourData();
        // Without a usable location, nothing is in range.
        if (!gp.locationReady()) {
            return list;
        }
        List<SceneObject> scenes = new ArrayList<>();
        // A spot or a null main object adds no scenes, which gives an empty result.
        if (td instanceof CityObject) {
            scenes.addAll(((CityObject) td).sceneList);
        } else if (td instanceof SceneObject) {
            scenes.add((SceneObject) td);
        }
        final Map<ITourData, Double> distances = new HashMap<>();
        // scenes grows by the sub-scenes of each scene visited
        for (int i = 0; i < scenes.size(); i++) {
            scenes.addAll(scenes.get(i).getSubSceneList());
            for (SpotPlace spot : scenes.get(i).getSpotList()) {
                // Example: a spot radius of 0 with a city-mode radius of 50 and the spot 30 m away
                // is included; if both radii are 0, only a spot exactly at the position matches.
                double radius = spot.getTourRadius() > 0 ? spot.getTourRadius() : MyApp.getInstance().getCityModeRadius();
                double distance = DataLoad.distance(gp.getLastLat(), gp.getLastLng(), spot.getTourLat(), spot.getTourLng());
                if (distance <= radius) {
                    list.add(spot);
                    distances.put(spot, distance);
                }
            }
        }
        Collections.sort(list, new Comparator<ITourData>() {
            @Override
            public int compare(ITourData lhs, ITourData rhs) {
                // Uses the distances recorded above, so the nearest spot comes first.
                return Double.compare(distances.get(lhs), distances.get(rhs));
            }
        });
        return list;
    }
}
