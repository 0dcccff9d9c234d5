package com.alnora.gsww.total.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnora.gsww.R;
import com.alnora.gsww.TestServer;
import com.alnora.gsww.total.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewDestinationFragmentTest {

    private static List<String> names(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewWithTag("name")).getText().toString());
        }
        return names;
    }

    // a short screen: the grid shows one row of cells, so the end of a page needs a scroll
    @Config(qualifiers = "w320dp-h300dp-mdpi")
    @Test
    public void continentsFillTheGridPageByPageALateOldPageIsDroppedAndAnEmptyContinentEmptiesIt() throws Exception {
        TestServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup root = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.fl_destination).getView();
        RecyclerView left = (RecyclerView) ((ViewGroup) root.getChildAt(0)).getChildAt(1);
        RecyclerView grid = (RecyclerView) root.getChildAt(1);

        TestServer.waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(Arrays.asList("中国", "日本"), names(grid));

        grid.scrollBy(0, 10000);
        TestServer.waitUntil(() -> grid.getAdapter().getItemCount() == 7);
        grid.scrollBy(0, 10000);
        assertEquals(Arrays.asList("印度"), names(grid));

        left.getChildAt(1).performClick();
        TestServer.waitUntil(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("法国", "意大利"), names(grid));

        // Europe's next page is asked for, then America is picked before it answers
        grid.scrollBy(0, 10000);
        left.getChildAt(2).performClick();
        TestServer.waitUntil(() -> names(grid).contains("美国"));
        assertEquals(4, grid.getAdapter().getItemCount());
        // America's own second page follows
        grid.scrollBy(0, 10000);
        TestServer.waitUntil(() -> grid.getAdapter().getItemCount() == 5);

        // Oceania, the last row, has nothing yet
        left.scrollBy(0, 10000);
        left.getChildAt(left.getChildCount() - 1).performClick();
        TestServer.waitUntil(() -> grid.getAdapter().getItemCount() == 0);
        // the next frame lays the grid out again
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(0, grid.getChildCount());
    }
}
