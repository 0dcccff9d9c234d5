/*
 * Base fragment with pixel helpers that read display metrics from MyApp's resources rather than
 * the fragment's own context.
 */
package com.alnora.gsww.total.fragment;

import android.support.v4.app.Fragment;

import com.alnora.gsww.MyApp;

/**
 * 所有 Fragment 的基类
 */
public class MyFragment extends Fragment {

    public int dp2Px(float dp) {
        final float scale = MyApp.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }

    public int screenWidth() {
        return MyApp.getInstance().getResources().getDisplayMetrics().widthPixels;
    }
}
