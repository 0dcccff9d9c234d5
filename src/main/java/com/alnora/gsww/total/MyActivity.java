package com.alnora.gsww.total;

import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 所有界面的基类
 */
public class MyActivity extends AppCompatActivity {

    public int dp2Px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public int screenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 读取保存在 dir/name 中的对象，没有时返回 null
     */
    public Object getObject(String dir, String name) {
        File file = new File(dir, name);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            Object o = in.readObject();
            in.close();
            return o;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveObject(Object object, String dir, String name) {
        File folder = new File(dir);
        folder.mkdirs();
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, name)));
            out.writeObject(object);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteFile(String dir, String name) {
        new File(dir, name).delete();
    }
}
