/*
 * Sends one addBeen request for the item given by id and type. The constructor hands the
 * ServerConnectionReturn to ServerAsyncTask, and request supplies the call to make on the
 * ConnectServerObject.
 */
package com.alnora.gsww.total.detail;

import com.alnora.gsww.total.network.ConnectServerObject;
import com.alnora.gsww.total.network.IOStatusObject;
import com.alnora.gsww.total.network.ServerAsyncTask;
import com.alnora.gsww.total.network.ServerConnectionReturn;

/**
 * 提交“我去过”
 */
public class SubmitWOQUGUOAsyncTask extends ServerAsyncTask {
    private int id, type;

    public SubmitWOQUGUOAsyncTask(int id, int type, ServerConnectionReturn serverConnectionReturn) {
        super(serverConnectionReturn);
        this.id = id;
        this.type = type;
    }

    @Override
    protected IOStatusObject request(ConnectServerObject connectServerObject) {
        return connectServerObject.addBeen(id, type);
    }
}
