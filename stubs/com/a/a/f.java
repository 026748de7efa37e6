package com.a.a;

/**
 * Stand-in for an old obfuscated Sina microblog OAuth SDK (outside code that can't be had here):
 * the callback of a share, a() when it was posted, b() when it failed.
 */
public interface f {

	void a();

	void b();
}
