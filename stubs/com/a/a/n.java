package com.a.a;

/**
 * Stand-in for an old obfuscated Sina microblog OAuth SDK (outside code that can't be had here):
 * the request token of a sign-in; a() is the token text.
 */
public class n {

	private final String token;

	public n(String token) {
		this.token = token;
	}

	public String a() {
		return token;
	}
}
