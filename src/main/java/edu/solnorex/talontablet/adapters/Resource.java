package edu.solnorex.talontablet.adapters;

import android.content.Intent;

/**
 * A class that houses necessary objects for creating a resource in the resources home page
 *
 */
public class Resource {
	/**
	 * imageId is the drawable that ResourcesAdapter shows for this resource.
	 */
	private int imageId;
	private int highlightImageId;
	private int width;
	private Intent intent;
	
	public void setImageId(int imageId){
		this.imageId = imageId;
	}
	
	public int getImageId(){
		return imageId;
	}
	
	public int getHighlightImageId(){
		return highlightImageId;
	}
	
	public void setHighlightImageId(int highlightImageId){
		this.highlightImageId = highlightImageId;
	}
	
	public void setWidth(int width){
		this.width = width;
	}
	
	public int getWidth(){
		return width;
	}
	
	public void setIntent(Intent intent){
		this.intent = intent;
	}
	
	public Intent getIntent(){
		return intent;
	}
}
