package com.selvira.zz.net;

/**
 * 同步请求的回调，与其它 ApiTask 回调相同
 */
public interface SyncListener extends ResponseListener {
}
