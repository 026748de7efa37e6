package com.a.a;

/**
 * Stand-in for an old obfuscated Sina microblog OAuth SDK (outside code that can't be had here):
 * the error of a sign-in step.
 */
public class l extends Exception {

	private static final long serialVersionUID = 1L;

	public l(String message) {
		super(message);
	}
}
