package com.alnora.gsww.total.network;

/**
 * 网络请求回调
 */
public interface ServerConnectionReturn
{
    /**
     * ServerAsyncTask calls this from onPostExecute, on the main thread, so views can be updated
     * here.
     */
    void ServerConnectionReturn(IOStatusObject ioStatusObject);
}
