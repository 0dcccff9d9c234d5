/*
 * Base class for one background request. Subclasses only build the request in request(), which
 * runs off the main thread, and the result is handed to the callback on the main thread.
 */
package com.alnora.gsww.total.network;

import android.os.AsyncTask;

/**
 * 在后台发出一个服务器请求，结果交给 ServerConnectionReturn
 */
public abstract class ServerAsyncTask extends AsyncTask<Void, Integer, Integer> {
    private ServerConnectionReturn serverConnectionReturn;
    private IOStatusObject ioStatusObject;

    protected ServerAsyncTask(ServerConnectionReturn serverConnectionReturn) {
        this.serverConnectionReturn = serverConnectionReturn;
    }

    protected abstract IOStatusObject request(ConnectServerObject connectServerObject);

    @Override
    protected Integer doInBackground(Void... params) {
        if (!isCancelled()) {
            ioStatusObject = request(new ConnectServerObject());
        }
        // The result travels in the ioStatusObject field, not in the return value.
        return null;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        // No callback is made when the task was cancelled or when request returned null.
        if (!isCancelled() && serverConnectionReturn != null && ioStatusObject != null) {
            serverConnectionReturn.ServerConnectionReturn(ioStatusObject);
        }
    }
}
