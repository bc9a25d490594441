/*
 * Pairs a category name with its array of Articles, with no JSON annotations. The name getter
 * strips HTML markup through Html.fromHtml, while the array is returned as stored.
 */
package com.telritia.services.talon.contracts;

import android.text.Html;

import java.io.Serializable;

public class Category implements Serializable {

	private static final long serialVersionUID = 7697201668170551451L;
	private String category;
	private Articles[] articles;
	
	public void setCategory(String category){
		this.category = category;
	}
	public String getCategory(){
		return Html.fromHtml(category).toString();
	}
	

	public void setArticles(Articles[] articlesarray){
		this.articles = articlesarray;
	}
	public Articles[] getArticles(){
		return articles;
	}
	
}
