package com.tencent.tauth;

import org.json.JSONObject;

/**
 * Stand-in for the QQ/Tencent open SDK, an older obfuscated build (outside code that can't be had
 * here): the callback of a QQ sign-in (a(JSONObject) on success, a(e) on error). The stand-in
 * sign-in d only ever calls a(e).
 */
public interface c {

	void a(JSONObject response);

	void a(e error);
}
