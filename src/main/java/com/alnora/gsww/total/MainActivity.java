/*
 * Home screen. onCreate wires the search box, sets up a one-column list, adds
 * NewDestinationFragment on first creation and starts GetAllDataAsyncTask for the current month.
 * The task's callback passes the result to showData. On success, showData rebuilds dataList as a
 * flat list of section headers, each followed by its rows, and refreshes the adapter; on failure
 * it only shows the network-status label. HomeAdapter renders headers and rows with the same
 * TextView item and opens DetailActivity through toDetail when a row is tapped.
 */
package com.alnora.gsww.total;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnora.gsww.R;
import com.alnora.gsww.total.fragment.MainActivityDataReturn;
import com.alnora.gsww.total.fragment.NewDestinationFragment;
import com.alnora.gsww.total.model.CityObject;
import com.alnora.gsww.total.model.SceneObject;
import com.alnora.gsww.total.model.TopRecommendObject;
import com.alnora.gsww.total.network.GetAllDataAsyncTask;
import com.alnora.gsww.total.network.ServerConnectionReturn2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 首页
 */
public class MainActivity extends MyActivity {

    private TextView tv_network_status;
    private HomeAdapter homeAdapter;
    /**
     * 栏目标题（String）或者可以打开详情的一行（{id, type, name, thumb_id}）
     */
    private List<Object> dataList = new ArrayList<>();

    /**
     * 打开系统的网络设置
     */
    public static void gotoNetworkSetActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context without a new task fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tv_network_status = (TextView) findViewById(R.id.tv_network_status);
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
            }
        });

        RecyclerView rv_home = (RecyclerView) findViewById(R.id.rv_home);
        rv_home.setLayoutManager(new LinearLayoutManager(this));
        homeAdapter = new HomeAdapter();
        rv_home.setAdapter(homeAdapter);

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_destination, new NewDestinationFragment()).commit();
        }

        // Calendar.MONTH is zero-based, so January gives 0 and is sent as 1.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        new GetAllDataAsyncTask(month, new ServerConnectionReturn2() {
            @Override
            public void ServerConnectionReturn2(Object o) {
                showData((MainActivityDataReturn) o);
            }
        }, (ProgressBar) findViewById(R.id.progressBar)).execute();
    }

    private void showData(MainActivityDataReturn data) {
        // On failure the previous rows are kept and only the label is shown.
        if (data.getStatus() != MainActivityDataReturn.STATUS_OK) {
            tv_network_status.setVisibility(View.VISIBLE);
            return;
        }
        tv_network_status.setVisibility(View.GONE);
        // Cleared first so a repeated load replaces the rows instead of appending to them.
        dataList.clear();
        // An empty section gets neither rows nor its header.
        if (data.getTopRecommendObjects().size() > 0) {
            dataList.add(getString(R.string.home_recommend));
            for (TopRecommendObject o : data.getTopRecommendObjects()) {
                // Row arrays hold id (Integer), type (Integer), name (String) and thumb id
                // (String) in that order; toDetail and onBindViewHolder cast by these positions.
                dataList.add(new Object[]{o.getId(), o.getType(), o.getName(), o.getThumb_id()});
            }
        }
        if (data.getSceneObjects().size() > 0) {
            dataList.add(getString(R.string.hot_scene));
            for (SceneObject o : data.getSceneObjects()) {
                // Scene rows get type 2 and city rows type 0, the codes GlobalParam documents for
                // scene and city; top-recommend rows carry the server's own type.
                dataList.add(new Object[]{o.getId(), 2, o.getName(), o.getThumb_id()});
            }
        }
        if (data.getCityObjects().size() > 0) {
            dataList.add(getString(R.string.city));
            for (CityObject o : data.getCityObjects()) {
                dataList.add(new Object[]{o.getId(), 0, o.getName(), o.getThumb_id()});
            }
        }
        homeAdapter.notifyDataSetChanged();
    }

    private void toDetail(Object[] item) {
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("id", (Integer) item[0]);
        intent.putExtra("type", (Integer) item[1]);
        intent.putExtra("name", (String) item[2]);
        intent.putExtra("thumb_id", (String) item[3]);
        startActivity(intent);
    }

    private class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {

        @Override
        public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item layout's root must be a TextView, because HomeViewHolder casts itemView to
            // one.
            return new HomeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_item, parent, false));
        }

        @Override
        public void onBindViewHolder(HomeViewHolder holder, int position) {
            Object o = dataList.get(position);
            if (o instanceof String) {
                holder.textView.setText((String) o);
                holder.textView.setBackgroundResource(R.color.authorifbg);
                // Views are recycled, so every bind resets the background and listener; clearing
                // the listener here stops a header that reuses a row's view from still opening
                // that row's detail.
                holder.textView.setOnClickListener(null);
            } else {
                // Final so the click listener can capture this row.
                final Object[] item = (Object[]) o;
                holder.textView.setText((String) item[2]);
                holder.textView.setBackgroundResource(android.R.color.white);
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toDetail(item);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        class HomeViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            HomeViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView;
            }
        }
    }
}
