/*
 * Shows every scene of a city, or every sub-scene and spot of a scene, in a two-column grid, and
 * opens the detail screen for a tapped entry. onCreate reads id and type from the launching
 * intent, titles the toolbar, then starts LoadITourDataAsyncTask. Its callback builds the list
 * from whichever of CityObject or SceneObject arrives and attaches a SubSceneOrSpotAdapter. The
 * adapter is attached only when data returns, so the grid stays empty until then.
 */
package com.alnora.gsww.total.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.alnora.gsww.R;
import com.alnora.gsww.data.CityObject;
import com.alnora.gsww.data.ITourData;
import com.alnora.gsww.data.SceneObject;
import com.alnora.gsww.data.SpotPlace;
import com.alnora.gsww.total.DetailActivity;
import com.alnora.gsww.total.MyActivity;
import com.alnora.gsww.total.model.OnRecyclerOnClickListener;
import com.alnora.gsww.total.network.ServerConnectionReturn2;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部景区或景点：城市（type 0）的全部景区，景区（type 2）的全部子景区和景点
 */
public class MoreSceneOrSpotActivity extends MyActivity {
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_load_list);
        // Both extras default to -1 when absent. Any type other than TYPE_CITY gets the all_spot
        // title, including -1.
        int id = getIntent().getIntExtra("id", -1);
        int type = getIntent().getIntExtra("type", -1);
        initToolbar((Toolbar) findViewById(R.id.toolbar), getString(type == DetailActivity.TYPE_CITY ? R.string.all_scene : R.string.all_spot));

        recyclerView = (RecyclerView) findViewById(R.id.rv_detail_load_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        new LoadITourDataAsyncTask(id, type, new ServerConnectionReturn2() {
            @Override
            public void ServerConnectionReturn2(Object o) {
                // Any other result, including null, fails both instanceof checks and leaves the
                // list empty, so the grid shows no items.
                List<ITourData> list = new ArrayList<>();
                if (o instanceof CityObject) {
                    list.addAll(((CityObject) o).getAllITourData());
                } else if (o instanceof SceneObject) {
                    list.addAll(((SceneObject) o).getAllITourData());
                }
                SubSceneOrSpotAdapter adapter = new SubSceneOrSpotAdapter(MoreSceneOrSpotActivity.this, list, recyclerView);
                adapter.SetOnRecyclerOnClickListener(new OnRecyclerOnClickListener() {
                    @Override
                    public void onRecyclerOnClick(int position, Object... objects) {
                        // objects[0] is the ITourData that the adapter passes first.
                        openSubSceneOrSpot((ITourData) objects[0]);
                    }
                });
                recyclerView.setAdapter(adapter);
            }
        }).execute();
    }

    /**
     * 与 DetailActivity.openSubSceneOrSpot 相同的参数打开详情
     */
    private void openSubSceneOrSpot(ITourData iTourData) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", iTourData.getId());
        // Only SpotPlace maps to TYPE_SPOT; every other ITourData opens as TYPE_SCENE.
        bundle.putInt("type", iTourData instanceof SpotPlace ? DetailActivity.TYPE_SPOT : DetailActivity.TYPE_SCENE);
        bundle.putString("name", iTourData.getTourName());
        bundle.putString("thumb_id", iTourData.getThumbName());
        // Only a spot travels as a serialized object; a scene is identified by id and type alone.
        if (iTourData instanceof SpotPlace) {
            bundle.putSerializable("object", (SpotPlace) iTourData);
        }
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
