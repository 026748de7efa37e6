package com.tencent.mm.sdk.a;

/**
 * Stand-in for the WeChat open SDK, an obfuscated build (outside code that can't be had here): a
 * request WeChat sends to the app (BaseReq). It carries nothing the code reads.
 */
public abstract class a {
}
