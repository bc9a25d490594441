/*
 * Builds an array of Journal objects from JSON documents at the configured JPOC address. It first
 * reads index.json and flattens it into a comma-separated list of month names. For each month it
 * then reads that month's index.json and fills one Journal with volume, date, issue, category
 * titles and a flat list of articles with joined author names. The reader, writer and text buffers
 * are instance fields reused by every request, so calls on one instance share them. A failure
 * anywhere is rethrown as a plain Exception and no journals are returned.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Articles;
import com.telritia.services.talon.contracts.Journal;
import com.telritia.services.talon.helpers.IConfig;
import com.google.inject.Inject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPOCClient implements IJPOCClient {

	@Inject
	protected IConfig config;
	private BufferedReader rd;

	private StringBuilder sb;
	private OutputStreamWriter wr;
	private String line;
	private String jsonText;

	@Override
	public Journal[] FetchAndPersist() throws Exception {
		Journal journal = null;
		List<Journal> journals = new ArrayList<Journal>();
		try {
			URL url = new URL(config.getJPOCUrl()+"/index.json");
			
			URLConnection conn = url.openConnection();
			// For an HTTP URL, opening the output stream with doOutput set sends the request as a
			// POST with an empty body; the same pattern is repeated for each month.
			conn.setDoOutput(true); 
			wr = new OutputStreamWriter(conn.getOutputStream()); 
			wr.flush();
			rd = new BufferedReader(new InputStreamReader(conn.getInputStream())); 
			sb = new StringBuilder();
			line = null; 
			while ((line = rd.readLine()) != null) { sb.append(line); }
			wr.close();
			rd.close();
			jsonText = sb.toString();
			
			// Strips every double quote and square bracket, so a reply of ["A","B C"] becomes A,B
			// C and then splits into A and B C; names are split at every comma.
			jsonText = jsonText.replaceAll("\"|\\[|\\]","");
			
			String[] months = jsonText.split(",");
			
			for(int i=0; i < months.length; i++){
				String month = months[i];
				try{
					journal = new Journal();
					 // Every journal receives the complete month list, not only its own month.
					 journal.setMonths(months);
					 month = month.replaceAll(" ", "%20");
					 // Unlike the index request, no slash is inserted, so the base address is
					 // joined directly to the encoded month, as in B%20C/index.json; leading
					 // whitespace and tabs are then removed.
					 URL monthUrl = new URL((config.getJPOCUrl()+month+"/index.json").replaceAll("^\\s+","").replace("\t", ""));
					 URLConnection monthConnection = monthUrl.openConnection();
					 monthConnection.setDoOutput(true); 
					 wr = new OutputStreamWriter(monthConnection.getOutputStream()); 
					 wr.flush();
					 rd = new BufferedReader(new InputStreamReader(monthConnection.getInputStream())); 
					 sb = new StringBuilder();
					 line = null; 
					 while ((line = rd.readLine()) != null) { sb.append(line); }
					 wr.close();
					 rd.close();
					jsonText = sb.toString();
					
					// getString and getJSONArray throw when a key is missing or holds another
					// type, which aborts the whole fetch.
					JSONObject json = new JSONObject(jsonText);
					 String volume = json.getString("volume");
					 String date = json.getString("date");
					 String issue = json.getString("issue");
					 journal.setDate(date);
					 journal.setVolume(volume);
					 journal.setIssue(issue);
					 List<String> categoryTitles = new ArrayList<String>();
					 JSONArray categories = json.getJSONArray("categories");
					 List<Articles> listArticles = new ArrayList<Articles>();
					 for(int k=0; k < categories.length(); k++){
						 JSONObject category = categories.getJSONObject(k);
						 String categoryTitle = category.getString("title");
						 categoryTitles.add(categoryTitle);
						 JSONArray articles = category.getJSONArray("articles");
						 for(int p=0; p < articles.length(); p++){
							 JSONObject articleJson = articles.getJSONObject(p);
							 String articleTitle = articleJson.getString("title");
							 String file = articleJson.getString("file");
							
							 JSONArray authors = articleJson.getJSONArray("authors");
							 sb = new StringBuilder();
							
							 String author = null;
							 // Authors are joined with and: [X, Y, Z] gives X and Y and Z, a
							 // single author stays as is, and no authors gives an empty author
							 // text.
							 for(int m =0; m < authors.length(); m++){
								 author = authors.getString(m);
								 if(m < authors.length()-1){
									 sb.append(author+" and ");
								 }else{
									 sb.append(author);
								 }
							 }
							 Articles article = new Articles();
							 article.setTitle(articleTitle);
							 article.setFile(file);
							 // The month stored on each article is the %20-encoded form.
							 article.setMonth(month);
							 article.setAuthor(sb.toString());
							 article.setCategoryTitle(categoryTitle);
							 listArticles.add(article);
						 }
						
					 }
					 journal.setArticles(listArticles.toArray(new Articles[listArticles.size()]));
					 journal.setCategoryTitles(categoryTitles.toArray(new String[categoryTitles.size()]));
					 journals.add(journal);
				}catch(Exception e){
					 throw new Exception();
				 }
				
			}
			
		} catch (Exception e) { 
			throw new Exception();
		} finally {
			// A request that failed partway leaves its writer and reader open; close them here.
			if (wr != null) {
				wr.close();
			}
			if (rd != null) {
				rd.close();
			}
		}
		return journals.toArray(new Journal[journals.size()]);
	}
}
