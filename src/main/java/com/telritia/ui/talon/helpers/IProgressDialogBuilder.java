/*
 * Declares showing, hiding and re-showing a progress dialog; LogoutHandler calls loadershow before
 * its background work and loaderhide after it.
 */
package com.telritia.ui.talon.helpers;

public interface IProgressDialogBuilder {
	public void loadershow();
	public void loaderdisplay();
	public void loaderhide();
	public void loaderreshow();
	public void show();
	public void show(String message);
	public void hide();
	public void reshow();
	public void reshow(String message);


}
