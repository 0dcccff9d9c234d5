/*
 * An indeterminate progress circle that spins from construction; startAnim and stopAnim turn the
 * spin on and off and set the flag that isRunning returns.
 */
package com.alnora.gsww.animal;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载动画：转动的进度圈，startAnim 开始转动，stopAnim 停止
 */
public class LoadAnimationView extends ProgressBar {
    private boolean running = false;

    public LoadAnimationView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public void startAnim() {
        running = true;
        setIndeterminate(true);
    }

    public void stopAnim() {
        running = false;
        setIndeterminate(false);
    }

    public boolean isRunning() {
        return running;
    }
}
