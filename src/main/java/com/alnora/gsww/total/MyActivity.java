/*
 * Base activity with helpers shared by the screens: dp-to-pixel conversion, screen width, object
 * files read and written through MyApp, file deletion and a standard back-navigating toolbar.
 */
package com.alnora.gsww.total;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alnora.gsww.MyApp;
import com.alnora.gsww.R;

import java.io.File;

/**
 * 所有界面的基类
 */
public class MyActivity extends AppCompatActivity {

    public int dp2Px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // and adding 0.5 gives 5.
        return (int) (dp * scale + 0.5f);
    }

    public int screenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 读取保存在 dir/name 中的对象，没有时返回 null
     */
    public Object getObject(String dir, String name) {
        return MyApp.readObject(new File(dir, name));
    }

    public void saveObject(Object object, String dir, String name) {
        MyApp.writeObject(object, new File(dir, name));
    }

    public void deleteFile(String dir, String name) {
        // The boolean returned by delete is ignored, so a missing file passes silently.
        new File(dir, name).delete();
    }

    /**
     * 子界面共用的 ToolBar：标题、白字、返回键
     */
    protected void initToolbar(Toolbar toolbar, String title) {
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow behaves like the system back key.
                onBackPressed();
            }
        });
    }
}
