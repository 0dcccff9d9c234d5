/*
 * ServerAsyncTask whose request step asks ConnectServerObject.downloadInfo about one object; the
 * callback is handed to the base class.
 */
package com.alnora.gsww.total.detail;

import com.alnora.gsww.total.network.ConnectServerObject;
import com.alnora.gsww.total.network.IOStatusObject;
import com.alnora.gsww.total.network.ServerAsyncTask;
import com.alnora.gsww.total.network.ServerConnectionReturn;

/**
 * 查询对象的离线包
 */
public class CheckHaveDownloadPackageAsyncTask extends ServerAsyncTask {
    private int type, id;

    public CheckHaveDownloadPackageAsyncTask(int type, int id, ServerConnectionReturn serverConnectionReturn) {
        super(serverConnectionReturn);
        this.type = type;
        this.id = id;
    }

    @Override
    protected IOStatusObject request(ConnectServerObject connectServerObject) {
        // Note the order: downloadInfo takes id then type, while the constructor takes type then
        // id.
        return connectServerObject.downloadInfo(id, type);
    }
}
