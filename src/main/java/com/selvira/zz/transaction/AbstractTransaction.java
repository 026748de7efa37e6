/*
 * Abstract base Transaction that stores the user id for subclasses and implements none of the
 * hooks.
 */
package com.selvira.zz.transaction;

public abstract class AbstractTransaction implements Transaction{

	protected String uid;
	
	public AbstractTransaction(String uid) {
		this.uid = uid;
	}

}
