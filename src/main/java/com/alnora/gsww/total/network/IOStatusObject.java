/*
 * Mutable holder filled by the connection code. status says how the request went and raw holds the
 * body text; the shown callers parse raw only when status is 111.
 */
package com.alnora.gsww.total.network;

/**
 * 网络请求结果：状态 111 成功，222 连接失败，333 服务器返回错误
 */
public class IOStatusObject
{
    private int status;
    private String raw;

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getRaw()
    {
        return raw;
    }

    public void setRaw(String raw)
    {
        this.raw = raw;
    }
}
