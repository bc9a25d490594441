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

/**
 * Reads the journal index and each month's index over URL connections. It returns the journals and
 * writes nothing locally.
 */
public class JPOCClient implements IJPOCClient {

	@Inject
	protected IConfig config;
	private BufferedReader rd;

	private StringBuilder sb;
	private OutputStreamWriter wr;
	private Object line;
	private String jsonText;

	@Override
	public Journal[] FetchAndPersist() throws Exception {
		Journal journal = null;
		List<Journal> jArray = new ArrayList<Journal>();
		try {
			URL url = new URL(config.getJPOCUrl()+"/index.json");
			
			URLConnection conn = url.openConnection();
			// With doOutput set, opening the output stream sends an HTTP request as a POST with an
			// empty body.
			conn.setDoOutput(true); 
			wr = new OutputStreamWriter(conn.getOutputStream()); 
			wr.flush();
			rd = new BufferedReader(new InputStreamReader(conn.getInputStream())); 
			sb = new StringBuilder();
			line = null; 
			while ((line = rd.readLine()) != null) { sb.append((String) line); }
			wr.close();
			rd.close();
			jsonText = sb.toString();
			
			// The index is read as text, not parsed as JSON. Quotes and brackets are stripped and
			// the rest is split on commas, so month names must not contain them. Example: ["Spring
			// Issue","Fall Issue"] yields Spring Issue and Fall Issue.
			jsonText = jsonText.replaceAll("\"|\\[|\\]","");
			
			String[] result = jsonText.split(",");
			
			for(int i=0; i < result.length; i++){
				String months = result[i];
				try{
					journal = new Journal();
					 // Every journal gets the full month list, not just its own month.
					 journal.setMonths(result);
					 // Spaces become %20, so "Spring Issue" becomes "Spring%20Issue" in the path.
					 months = months.replaceAll(" ", "%20");
					 // The month is appended straight to the configured URL, with no slash added
					 // before it.
					 URL urlCate = new URL((config.getJPOCUrl()+months+"/index.json").replaceAll("^\\s+","").replace("\t", ""));
					 URLConnection conn1 = urlCate.openConnection();
					 conn1.setDoOutput(true); 
					 wr = new OutputStreamWriter(conn1.getOutputStream()); 
					 wr.flush();
					 rd = new BufferedReader(new InputStreamReader(conn1.getInputStream())); 
					 sb = new StringBuilder();
					 line = null; 
					 while ((line = rd.readLine()) != null) { sb.append((String) line); }
					 wr.close();
					 rd.close();
					jsonText = sb.toString();
					
					JSONObject json = new JSONObject(jsonText);
					 String volume = json.getString("volume");
					 String date = json.getString("date");
					 String issue = json.getString("issue");
					 journal.setDate(date);
					 journal.setVolume(volume);
					 journal.setIssue(issue);
					 List<String> categoryTiles = new ArrayList<String>();
					 JSONArray j = json.getJSONArray("categories");
					 List<Articles> listArticles = new ArrayList<Articles>();
					 for(int k=0; k < j.length(); k++){
						 JSONObject article = j.getJSONObject(k);
						 String title = article.getString("title");
						 categoryTiles.add(title);
						 JSONArray a = article.getJSONArray("articles");
						 for(int p=0; p < a.length(); p++){
							 JSONObject articles = a.getJSONObject(p);
							 String title1 = articles.getString("title");
							 String file = articles.getString("file");
							
							 JSONArray authors = articles.getJSONArray("authors");
							 // Authors are joined with " and ". For example, [A, B, C] gives "A
							 // and B and C", and an empty list gives "".
							 sb = new StringBuilder();
							
							 String author = null;
							 for(int m =0; m < authors.length(); m++){
								 author = authors.getString(m);
								 if(m < authors.length()-1){
									 sb.append(author+" and ");
								 }else{
									 sb.append(author);
								 }
							 }
							 Articles article1 = new Articles();
							 article1.setTitle(title1);
							 article1.setFile(file);
							 article1.setMonth(months);
							 article1.setAuthor(sb.toString());
							 article1.setCategoryTitle(title);
							 listArticles.add(article1);
						 }
						
					 }
					 journal.setArticles(listArticles.toArray(new Articles[listArticles.size()]));
					 journal.setCategoryTitles(categoryTiles.toArray(new String[categoryTiles.size()]));
					 jArray.add(journal);
				}catch(Exception e){
					 // A failure in any month discards all results. The thrown exception carries
					 // no message or cause.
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
		return jArray.toArray(new Journal[jArray.size()]);
	}
}
