/*
 * Wraps SharedPreferences. Reads go straight to the stored values, while puts and removals
 * accumulate on a single Editor that is created lazily and shared across calls. commit writes all
 * staged changes at once and then discards the editor. Values staged but not yet committed are not
 * visible to the getters.
 */
package com.telritia.services.talon.helpers;

import android.content.SharedPreferences;

import com.google.inject.Inject;

public class SharedPreferencesWrapper implements ISharedPreferencesWrapper {

	protected SharedPreferences preferences;
	protected SharedPreferences.Editor editor;
	
	//region Constructor
	@Inject
	public SharedPreferencesWrapper(SharedPreferences preferences) {
		this.preferences = preferences;
	}
	//endregion
	
	//region Helpers
	protected void initializeEditor() {
		// Reusing one editor lets several puts and removals be committed together.
		if(this.editor == null) {
			this.editor = this.preferences.edit();
		}
	}
	//endregion
	
	//region Public Methods
	public String getString(String key, String defaultValue) {
		return this.preferences.getString(key, defaultValue);
	}
	
	public Long getLong(String key, Long defaultValue) {
		return this.preferences.getLong(key, defaultValue);
	}

	public Boolean getBoolean(String key, Boolean defaultValue) {
		return this.preferences.getBoolean(key, defaultValue);
	}
	
	public void putString(String key, String value) {
		this.initializeEditor();
		this.editor.putString(key, value);
	}
	
	public void putLong(String key, Long value) {
		this.initializeEditor();
		this.editor.putLong(key, value);
	}
	
	public void remove(String key) {
		this.initializeEditor();
		this.editor.remove(key);
	}
	
	public void commit() {
		if(this.editor != null) {
			// Editor.commit writes synchronously. If nothing was staged, this whole method does
			// nothing.
			this.editor.commit();
		}
		
		// Dropping the editor makes the next put or remove start a fresh batch.
		this.editor = null;
	}
	//endregion
}
