package com.a.a;

/**
 * Stand-in for an old obfuscated Sina microblog OAuth SDK (outside code that can't be had here):
 * the access token of a sign-in; a() is the token, c() its secret.
 */
public class b {

	private final String token;
	private final String secret;

	public b(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	public String a() {
		return token;
	}

	public String c() {
		return secret;
	}
}
