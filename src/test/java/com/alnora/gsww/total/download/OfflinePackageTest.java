/*
 * Exercises the offline-package flow against TestServer. It covers the detail screen's download
 * bar, DownloadService's queue, DownloadActivity's list, and SelectSubDownloadActivity for picking
 * a city's sub-packages. Tapping the bar answers the mobile-network dialog and leads either to a
 * queued download or, for a city, to the selection screen. Packages are queued by a broadcast on
 * one action, with ctrl 1 and the package object. Robolectric only records a started service, so
 * tests that need the queue to run build DownloadService themselves and tearDown destroys it.
 */
package com.alnora.gsww.total.download;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alnora.gsww.MyApp;
import com.alnora.gsww.R;
import com.alnora.gsww.TestServer;
import com.alnora.gsww.happytour.utils.DefinitionAdv;
import com.alnora.gsww.total.DetailActivity;
import com.alnora.gsww.total.model.DownloadDataPackageObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail screen's download bar, DownloadService and DownloadActivity, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflinePackageTest {
    /**
     * Set only by tests that build the service; null otherwise, which tearDown checks.
     */
    private ServiceController<DownloadService> service;

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    private static DetailActivity openDetail(int type, int id) throws Exception {
        // Opens without a name extra; the bar's text comes from the package data.
        Intent intent = new Intent(MyApp.getInstance(), DetailActivity.class).putExtra("type", type).putExtra("id", id);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /** The AMap SDK starts its own service too: look for DownloadService among the started ones. */
    private static boolean startedDownloadService(Application app) {
        // Intents without a component are skipped, and only a DownloadService class name counts.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent() != null && DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static View bar(Activity activity) {
        return activity.findViewById(R.id.rl_download);
    }

    private static String barText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_download_text)).getText().toString();
    }

    private static void waitForBar(Activity activity) throws Exception {
        // Each round advances the main looper 50 ms, so delayed work on the screen runs before the
        // visibility check.
        TestServer.waitUntil(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return bar(activity).getVisibility() == View.VISIBLE;
        });
    }

    /** Taps the bar and answers the mobile-network question with "download". */
    private static void tapBar(Activity activity) {
        bar(activity).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the dialog button posted, so the bar's request is sent before the caller
        // continues.
        ShadowLooper.idleMainLooper();
    }

    private static void enqueue(DownloadDataPackageObject object) {
        // Sends the same broadcast the bar uses; ctrl 1 is the value the selection test expects on
        // every enqueue broadcast.
        MyApp.getInstance().sendBroadcast(new Intent("com.alnora.gsww.download_broad_cast_receiver")
                .putExtra("com.alnora.gsww.download_broad_cast_receiver_ctrl", 1).putExtra("object", object));
    }

    @Test
    public void cityShowsItsPackageAndSceneWithoutPackageShowsNone() throws Exception {
        DetailActivity none = openDetail(2, 23);
        DetailActivity city = openDetail(0, 1);
        // the package checks run one after another, so the scene's has answered once the city's has
        waitForBar(city);
        // The bar names the city's package with its size in brackets, here 7.9K.
        assertEquals("下载：北京离线包(7.9K)", barText(city));
        assertEquals(View.GONE, bar(none).getVisibility());
    }

    @Test
    public void queuedPackageEndsDownloadedWhileAnotherDownloads() throws Exception {
        DetailActivity detail = openDetail(2, 21);
        waitForBar(detail);
        tapBar(detail);
        Application app = MyApp.getInstance();
        // The tap started DownloadService by intent, but Robolectric only records that, so the
        // service is built here to run the queue.
        assertTrue(startedDownloadService(app));
        service = Robolectric.buildService(DownloadService.class).create();
        DownloadDataPackageObject beihai = new DownloadDataPackageObject(new JSONObject(
                "{id:24,type:2,name:'北海公园',datasize:418,data_url:'/tour/package?file=beihai_data.zip',audio_url:''}"));
        // Built with only id, type and name; the test relies on it equalling the object the bar
        // sends.
        DownloadDataPackageObject gugong = new DownloadDataPackageObject(new JSONObject("{id:21,type:2,name:'故宫'}"));
        // its place right when the bar's request reaches the service: 1 behind beihai, or 0 once beihai is done
        int[] place = {-2};
        // Listens on the service's action and records gugong's queue place at the moment its
        // request is delivered.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (gugong.equals(intent.getSerializableExtra("object"))) {
                    place[0] = DownloadService.isInDownloadQueue(gugong);
                }
            }
        }, new IntentFilter("com.alnora.gsww.download_broad_cast_receiver"));
        enqueue(beihai);
        // Idling 500 ms delivers both broadcasts; a place of 0 or more proves gugong was queued
        // while beihai was also handled.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(place[0] >= 0);

        // -1 means gugong has left the queue, finished either way; the next lines show it ended
        // downloaded.
        TestServer.waitUntil(() -> DownloadService.isInDownloadQueue(gugong) == -1);
        assertEquals(app.getString(R.string.finish_download), barText(detail));
        assertTrue(MyApp.getInstance().isThisObjectIsDownload(gugong));
        assertTrue(MyApp.getInstance().isThisObjectIsDownload(beihai));
        String folder = DefinitionAdv.getFootfolder();
        // a spot of the scene, which only the package brought, and the audio
        assertTrue(new File(folder, "data/3_301.json").exists());
        assertTrue(new File(folder, "audio/gugong.txt").exists());

        // the bar now opens the download manager, which lists both packages as finished
        bar(detail).performClick();
        Intent manager = shadowOf(detail).getNextStartedActivity();
        Activity downloads = Robolectric.buildActivity(DownloadActivity.class, manager).setup().get();
        // The download list is the first RecyclerView found under the window's decor view.
        RecyclerView list = findRecycler(downloads.getWindow().getDecorView());
        assertEquals(2, list.getAdapter().getItemCount());
        TextView status = (TextView) list.getChildAt(0).findViewById(R.id.tv_status);
        assertEquals(app.getString(R.string.finish_download), status.getText().toString());
    }

    @Test
    public void packageWhoseFileTheServerLacksEndsInTheFailureToast() throws Exception {
        // Built before the screen opens so the bar's request reaches a running service.
        service = Robolectric.buildService(DownloadService.class).create();
        DetailActivity detail = openDetail(2, 22);
        waitForBar(detail);
        tapBar(detail);
        TestServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast gives the package name and the reason. After the failure the package is out of
        // the queue and not marked downloaded.
        assertEquals("天坛下载失败：服务器错误", ShadowToast.getTextOfLatestToast());
        DownloadDataPackageObject tiantan = new DownloadDataPackageObject(new JSONObject("{id:22,type:2,name:'天坛'}"));
        assertEquals(-1, DownloadService.isInDownloadQueue(tiantan));
        assertFalse(MyApp.getInstance().isThisObjectIsDownload(tiantan));
    }

    /**
     * The h1000dp qualifier gives a tall screen, so each row the test touches has a view holder.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void selectingSubPackagesShowsTheBarWhichQueuesJustTheTickedOnes() throws Exception {
        DetailActivity city = openDetail(0, 1);
        waitForBar(city);
        tapBar(city);
        // For a city, the bar opens SelectSubDownloadActivity for a result instead of queueing.
        Intent select = shadowOf(city).getNextStartedActivityForResult().intent;
        Activity activity = Robolectric.buildActivity(SelectSubDownloadActivity.class, select).setup().get();
        RecyclerView list = findRecycler(activity.getWindow().getDecorView());
        // The action bar is the second child of the list's parent; the select-all CheckBox sits in
        // the first child of the grandparent.
        View bar = ((ViewGroup) list.getParent()).getChildAt(1);
        settle(activity);
        // Nothing ticked yet, so the bar is hidden.
        assertEquals(View.GONE, bar.getVisibility());
        ViewGroup toolbar = (ViewGroup) ((ViewGroup) list.getParent().getParent()).getChildAt(0);
        CheckBox all = find(toolbar, CheckBox.class);
        // Select-all ticks every row and shows the bar; a second tap clears them all and hides it
        // again.
        all.performClick();
        settle(activity);
        assertEquals(View.VISIBLE, bar.getVisibility());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            assertTrue(find(row(list, i), CheckBox.class).isChecked());
        }
        all.performClick();
        settle(activity);
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(find(row(list, 0), CheckBox.class).isChecked());
        // One row ticked shows the bar and unticking it hides it; rows 1 and 2 are then ticked
        // together.
        row(list, 1).performClick();
        settle(activity);
        assertEquals(View.VISIBLE, bar.getVisibility());
        row(list, 1).performClick();
        settle(activity);
        assertEquals(View.GONE, bar.getVisibility());
        row(list, 1).performClick();
        row(list, 2).performClick();
        settle(activity);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // The bar closes the screen and starts the service. Each recorded enqueue broadcast must
        // carry ctrl 1, and the ticked rows give 故宫 then 北海公园, in row order.
        bar.performClick();
        assertTrue(activity.isFinishing());
        Application app = MyApp.getInstance();
        assertTrue(startedDownloadService(app));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        List<String> queued = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.alnora.gsww.download_broad_cast_receiver".equals(intent.getAction())) {
                assertEquals(1, intent.getIntExtra("com.alnora.gsww.download_broad_cast_receiver_ctrl", 0));
                queued.add(((DownloadDataPackageObject) intent.getSerializableExtra("object")).getName());
            }
        }
        assertEquals(Arrays.asList("故宫", "北海公园"), queued);
    }

    private static View row(RecyclerView list, int position) {
        // Uses rl_main inside the row, the view that toggles the row's tick.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_main);
    }

    /** Lets the bar's slide animations run to their end. */
    private static void settle(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Each round advances the looper 100 ms and draws the window onto an offscreen bitmap so
        // the animations progress; 5 rounds cover 500 ms.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            decor.draw(canvas);
        }
    }

    private static RecyclerView findRecycler(View view) {
        return find(view, RecyclerView.class);
    }

    /**
     * Depth-first search that returns the first match, starting with view itself, or null when no
     * view of that type is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
