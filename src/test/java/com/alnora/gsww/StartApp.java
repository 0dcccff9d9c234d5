/*
 * Starts the local tour server, opens the main screen, waits for it to show data or a network
 * message, and prints each row that was laid out.
 */
package com.alnora.gsww;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alnora.gsww.total.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * The start command: runs the launcher against the tour-server stand-in and prints what its
 * screen lists. mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv_home);
        TextView status = (TextView) activity.findViewById(R.id.tv_network_status);
        // Either outcome ends the wait, so the printout shows a network failure instead of timing
        // out.
        TestServer.waitUntil(() -> rv.getAdapter().getItemCount() > 0 || status.getVisibility() == View.VISIBLE);
        // An explicit 480 by 4000 pixel measure and layout make the list create child rows for the
        // printout.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);

        StringBuilder screen = new StringBuilder("\n" + activity.getString(R.string.app_name) + "\n");
        if (status.getVisibility() == View.VISIBLE) screen.append(status.getText()).append('\n');
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            String text = ((TextView) row).getText().toString();
            // Clickable rows are indented and the others are put in brackets; every row is cast to
            // a TextView.
            screen.append(row.hasOnClickListeners() ? "  " + text : "[" + text + "]").append('\n');
        }
        System.out.println(screen);
        // Passes only when at least one row was laid out.
        assertTrue(rv.getChildCount() > 0);
    }
}
