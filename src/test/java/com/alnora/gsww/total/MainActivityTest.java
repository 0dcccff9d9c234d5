/*
 * Checks MainActivity's home list against the data TestServer returns for this month. The items
 * must appear in section order home, scene, city. Each tap must open DetailActivity with that
 * item's id and type, and the search entry must open SearchActivity. With the server stopped, the
 * network notice must show its text. The expected names, ids and types come from calling rmHome
 * directly and flattening its three arrays.
 */
package com.alnora.gsww.total;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alnora.gsww.R;
import com.alnora.gsww.TestServer;
import com.alnora.gsww.total.network.ConnectServerObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsTheMonthsRecommendationsTapOpensDetailAndSearchEntryOpensSearch() throws Exception {
        TestServer.start();
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12; March is 2 + 1 = 3.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        JSONObject home = new JSONObject(new ConnectServerObject().rmHome(month, "", "0.0", "0.0").getRaw());
        // {name, id, type}: home items carry their type, scenes are 2, cities 0
        List<Object[]> expected = new ArrayList<>();
        String[] sections = {"home", "scene", "city"};
        for (String section : sections) {
            JSONArray a = home.getJSONArray(section);
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                // Home entries carry their own type, while scene entries get 2 and city entries
                // get 0, the values the list is expected to pass on as the "type" extra.
                expected.add(new Object[]{o.getString("name"), o.getInt("id"), section.equals("home") ? o.getInt("type") : section.equals("scene") ? 2 : 0});
            }
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv_home);
        TestServer.waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        // The 4000-pixel height makes the list lay out every row as a child; a shorter height
        // would leave later rows unbound and the count short.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);

        List<View> items = new ArrayList<>();
        // Only children with a click listener count as items; any other child is left out of the
        // comparison.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).hasOnClickListeners()) items.add(rv.getChildAt(i));
        }
        assertEquals(expected.size(), items.size());
        for (int i = 0; i < items.size(); i++) {
            // Each item view is itself the TextView showing the name.
            assertEquals(expected.get(i)[0], ((TextView) items.get(i)).getText().toString());
            items.get(i).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(expected.get(i)[1], started.getIntExtra("id", -1));
            assertEquals(expected.get(i)[2], started.getIntExtra("type", -1));
        }

        activity.findViewById(R.id.tv_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withTheServerStoppedShowsTheNetworkText() throws Exception {
        // Starting then stopping leaves the server down while the screen loads; finally restarts
        // it so later tests find it running.
        TestServer.start().stop();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestServer.waitUntil(() -> activity.findViewById(R.id.tv_network_status).getVisibility() == View.VISIBLE);
            assertEquals(activity.getString(R.string.txt_network_status_info),
                    ((TextView) activity.findViewById(R.id.tv_network_status)).getText().toString());
        } finally {
            TestServer.start();
        }
    }
}
