package com.alnora.gsww.total.network;

/**
 * 网络请求回调，返回解析后的对象
 */
public interface ServerConnectionReturn2
{
    /**
     * o is whatever the caller decoded, and the receiver must cast it.
     */
    void ServerConnectionReturn2(Object o);
}
