/*
 * Loads a city, scene or spot object by id off the main thread and hands it to a
 * ServerConnectionReturn2 callback on the main thread. doInBackground picks the DataLoad call by
 * type and stores the result in iTourData. onPostExecute passes that result on unless the task was
 * cancelled or no callback was given. A type matching none of the three constants delivers null.
 */
package com.alnora.gsww.total.detail;

import android.os.AsyncTask;

import com.alnora.gsww.data.DataLoad;
import com.alnora.gsww.data.ITourData;
import com.alnora.gsww.total.DetailActivity;
import com.alnora.gsww.total.network.ServerConnectionReturn2;

public class LoadITourDataAsyncTask extends AsyncTask<Void, Integer, Integer> {
    private ITourData iTourData;
    private ServerConnectionReturn2 serverConnectionReturn2;
    private int type, id;

    public LoadITourDataAsyncTask(int id, int type, ServerConnectionReturn2 serverConnectionReturn2) {
        this.id = id;
        this.type = type;
        this.serverConnectionReturn2 = serverConnectionReturn2;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        if (!isCancelled()) {
            if (type == DetailActivity.TYPE_CITY) {
                iTourData = DataLoad.loadCityObject(id);
            } else if (type == DetailActivity.TYPE_SCENE) {
                iTourData = DataLoad.loadSceneObject(id);
            } else if (type == DetailActivity.TYPE_SPOT) {
                iTourData = DataLoad.loadSpotPlace(id);
            }
        }
        // The Integer result is unused, because the loaded data travels through the iTourData
        // field instead.
        return null;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        if (!isCancelled() && serverConnectionReturn2!= null) {
            serverConnectionReturn2.ServerConnectionReturn2(iTourData);
        }
    }
}
