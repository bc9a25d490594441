/*
 * Renders each category row with its title in upper case and a nested list of that category's
 * articles. Tapping an article builds a download address from the config, shows a horizontal
 * progress dialog and starts a DownloadFile task that saves the file under the external Download
 * folder and then opens it as a PDF. The task reports progress through the handler field: what 0
 * carries a percentage and what 1 switches the dialog to indeterminate. The article and
 * mProgressDialog fields are shared by the click listener, the task and the handler, so a later
 * tap replaces them while an earlier download may still be running.
 */
package edu.solnorex.talontablet.adapters;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.telritia.services.talon.contracts.Articles;
import com.telritia.services.talon.contracts.Category;
import com.telritia.services.talon.helpers.IConfig;
import com.telritia.ui.talon.adapters.TalonBaseAdapter;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.telritia.ui.talon.helpers.IIntentProxy;
import com.google.inject.Inject;

import edu.solnorex.talontablet.R;
import edu.solnorex.talontablet.widget.AbsoluteListWidget;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

import roboguice.inject.ContextScopedProvider;

public class CategoryAdapter extends TalonBaseAdapter<Category> {
	@Inject
	protected ContextScopedProvider<ArticleAdapter> articleAdapterProvider;
	@Inject
	protected Context context;
	@Inject
	protected IConfig config;
	@Inject
	protected IActivityStarter activityStarter;
	@Inject
	protected IIntentProxy intentProxy; 


	private Articles article;
	private Intent intent;


	protected ProgressDialog mProgressDialog;

	@Inject
	public CategoryAdapter() {
		super(R.layout.category_row);
	}

	@Override
	public void populateView(View currentView, Category currentCategory) {
		setTextViewsText(R.id.categoryTitle, currentCategory.getCategory().toUpperCase());

		ArticleAdapter articleAdapter = articleAdapterProvider.get(context);
		// The article array is copied into a new list for the nested adapter, which is taken fresh
		// from the provider for every row.
		articleAdapter.addData(new ArrayList<Articles>(Arrays.asList(currentCategory.getArticles())));

		final AbsoluteListWidget listView = (AbsoluteListWidget) currentView.findViewById(R.id.article_list);
		listView.setAdapter(articleAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> currentSelectedList, View arg1, int pos,
					long id) {
				article = (Articles) currentSelectedList.getItemAtPosition(pos);
				// The address is the config base, then month, then "/" and the file name, with all
				// whitespace removed, including inside names; for month "May" and file "a b.pdf"
				// the tail becomes "May/ab.pdf".
				String url =  config.getJPOCUrl() + article.getMonth() + "/" + article.getFile();
				url = url.replaceAll("\\s+", "");
				mProgressDialog = new ProgressDialog(context);
				mProgressDialog.setMessage("Downloading article " + article.getFile());
				// A maximum of 100 matches the percentage the task sends in message.arg1.
				mProgressDialog.setMax(100);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

				mProgressDialog.show();
				DownloadFile downloadFile = new DownloadFile();

				// Start downloading article
				downloadFile.execute(url);

			}		        	
		});
	}


	private class DownloadFile extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... sUrl) {
			File file = null;
			InputStream input = null;
			OutputStream output = null;
			try {
				// A file that already exists is not downloaded again. A null result means the name
				// resolves outside the Download folder, so nothing is fetched and onPostExecute
				// opens nothing.
				file = resolveDownloadFile(article.getFile());
				if(file != null && !file.exists()){

			        URL url = new URL(sUrl[0]);
			        URLConnection connection = url.openConnection();
			        connection.connect();
			        // this will be useful so that you can show a typical 0-100% progress bar
			        int fileLength = connection.getContentLength();
			        // A content length of -1 means the size is unknown, so no percentage can be
			        // computed and the dialog is made indeterminate instead.
			        if(fileLength == -1){
						handler.sendEmptyMessage(1);
			        }

			        // download the file
			        input = new BufferedInputStream(url.openStream());
			        output = new FileOutputStream(file);

			        byte data[] = new byte[1024];
			        long total = 0;
			        int count;
			        while ((count = input.read(data)) != -1) {
			            total += count;
			            // updating progress bar
			            if(fileLength != -1){
				            Message message = new Message();
				            message.what=0;
				            // The product is computed as a long, so total * 100 cannot overflow an
				            // int; 512 of 2048 bytes gives 25.
				            message.arg1=(int) (total * 100 / fileLength);							
			            	handler.sendMessage(message);
			            }
			            output.write(data, 0, count);
			        }

			        output.flush();
			        output.close();
			        input.close();

				}

			} catch (Exception e) {
				// A failed download closes its streams and deletes the partial file, so it is
				// fetched again next time instead of being opened.
				try {
					if (output != null) output.close();
					if (input != null) input.close();
				} catch (IOException closeError) {
				}
				// Output is only non-null once the FileOutputStream has been created, so only then
				// does a partial file exist to delete.
				if (output != null) file.delete();
			}
			// The result is not used; onPostExecute checks whether the file exists instead.
			return null;

		}


		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			// The path is resolved again, and the file exists either from an earlier download or
			// from a completed one; it is then handed to any viewer for "application/pdf". If no
			// activity can handle it, the exception is swallowed and nothing opens.
			File file = resolveDownloadFile(article.getFile());
			if(file != null && file.exists()){
		    	Uri path = Uri.fromFile(file);
		    	intent = intentProxy.getIntent(Intent.ACTION_VIEW);
		    	intent.setDataAndType(path, "application/pdf");
		    	try {
					activityStarter.startActivity(intent);		    	    
		    	} 
				catch (ActivityNotFoundException e) {

		    	}

			}

		}
	}

	/**
	 * Keeps downloads inside the Download folder by comparing canonical paths. A name such as
	 * "../x.pdf" canonicalizes outside that prefix and yields null. An IOException also yields
	 * null.
	 */
	private static File resolveDownloadFile(String name) {
		File base = new File(Environment.getExternalStorageDirectory() + "/Download/");
		File file = new File(base, name);
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			if (file.getCanonicalPath().startsWith(basePath)) {
				return file;
			}
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter, so
	 * progress updates sent from the background task run on that thread.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {     
			switch (msg.what) {
			case 0: mProgressDialog.setProgress(msg.arg1); break;
			case 1: mProgressDialog.setIndeterminate(true); break;
			}         
		}
	};
}
