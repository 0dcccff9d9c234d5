/*
 * Asks for one page of comments on the item given by id and type. The constructor hands the
 * ServerConnectionReturn to ServerAsyncTask, and request supplies the commentList call made on the
 * ConnectServerObject.
 */
package com.alnora.gsww.total.detail;

import com.alnora.gsww.total.network.ConnectServerObject;
import com.alnora.gsww.total.network.IOStatusObject;
import com.alnora.gsww.total.network.ServerAsyncTask;
import com.alnora.gsww.total.network.ServerConnectionReturn;

/**
 * 获取对象的一页评论
 */
public class GetCommentAsyncTask extends ServerAsyncTask {
    private int id, type, page;

    public GetCommentAsyncTask(int id, int type, int page, ServerConnectionReturn serverConnectionReturn) {
        super(serverConnectionReturn);
        this.id = id;
        this.type = type;
        this.page = page;
    }

    @Override
    protected IOStatusObject request(ConnectServerObject connectServerObject) {
        return connectServerObject.commentList(id, type, page);
    }
}
