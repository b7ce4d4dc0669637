/*
 * Contract for storing and retrieving Serializable values by string key, with single-key remove
 * and clear.
 */
package com.solletor.android.ilove.service.persistence;

import java.io.Serializable;

public interface PersistentLocalStorage {

	public <T extends Serializable> T get (Class<T> type, String key);
	
	<T extends Serializable> T remove(Class<T> type, String key);

	void clear(String key);
	
	void put(String key, Serializable value);
}
