/*
 * Runs automatic guiding while it exists: onCreate loads the object named by the intent's type and
 * id, makes it MyApp's main guide object, shows its name and starts the float-window and location
 * services. onDestroy stops them again and clears the flag that other code reads through
 * getEnterGuideUI.
 */
package com.alnora.gsww;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alnora.gsww.data.DataLoad;
import com.alnora.gsww.data.ITourData;
import com.alnora.gsww.floatwindow.FloatWindowService;
import com.alnora.gsww.service.LocalLocationService;
import com.alnora.gsww.total.DetailActivity;
import com.alnora.gsww.total.MyActivity;

/**
 * 导游界面：打开时自动导游运行
 */
public class NewGuidMapActivity_SdkMapNew extends MyActivity {
    /**
     * 模拟播报
     */
    public static boolean isAnalogPlay = false;

    /**
     * True only between this activity's onCreate and onDestroy.
     */
    private static boolean enterGuideUI = false;

    public static boolean getEnterGuideUI() {
        return enterGuideUI;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("type", 0);
        int id = getIntent().getIntExtra("id", 0);
        // TYPE_CITY loads a city, TYPE_SCENE a scene and any other type a spot; a missing data
        // file gives null, which shows as an empty name.
        ITourData tourData = type == DetailActivity.TYPE_CITY ? DataLoad.loadCityObject(id)
                : type == DetailActivity.TYPE_SCENE ? DataLoad.loadSceneObject(id) : DataLoad.loadSpotPlace(id);
        MyApp.getInstance().setMainTourData(tourData);
        // Creates the TTS service now, before any speaking starts.
        MyApp.getInstance().getTtsServcie();

        TextView tv_name = new TextView(this);
        tv_name.setPadding(dp2Px(16), dp2Px(16), dp2Px(16), dp2Px(16));
        tv_name.setTextSize(20);
        tv_name.setText(tourData == null ? "" : tourData.getTourName());
        setContentView(tv_name);

        enterGuideUI = true;
        startService(new Intent(this, FloatWindowService.class));
        FloatWindowService.startSpeakService();
        startService(new Intent(this, LocalLocationService.class));
    }

    @Override
    protected void onDestroy() {
        // Teardown undoes each step that onCreate took.
        enterGuideUI = false;
        FloatWindowService.stopSpeakService();
        stopService(new Intent(this, FloatWindowService.class));
        stopService(new Intent(this, LocalLocationService.class));
        super.onDestroy();
    }
}
