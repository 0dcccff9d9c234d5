package com.alnora.gsww;

import com.alnora.gsww.total.MyActivity;

/**
 * 导游界面：打开时自动导游运行
 */
public class NewGuidMapActivity_SdkMapNew extends MyActivity {
    /**
     * 模拟播报
     */
    public static boolean isAnalogPlay = false;

    private static boolean enterGuideUI = false;

    public static boolean getEnterGuideUI() {
        return enterGuideUI;
    }
    // [autotour] the screen itself comes with the auto-tour issue
}
