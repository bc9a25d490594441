/*
 * Contract for typed key-value reads and for writes and removals that take effect only after
 * commit.
 */
package com.telritia.services.talon.helpers;

public interface ISharedPreferencesWrapper {
	String getString(String key, String defaultValue);
	Long getLong(String key, Long defaultValue);
	Boolean getBoolean(String key, Boolean defaultValue);
	void putString(String key, String value);
	void putLong(String key, Long value);
	void remove(String key);
	void commit();
}
