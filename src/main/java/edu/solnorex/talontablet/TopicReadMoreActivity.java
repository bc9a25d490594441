/*
 * Shows a topic's title and HTML body in a full-screen modal, reading the topic from the "topic"
 * intent extra. When the body is null or empty, it hides the scroll view and shows a no-content
 * message instead.
 */
package edu.solnorex.talontablet;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Topic;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class TopicReadMoreActivity extends FullScreenModalActivity {

	@InjectView(R.id.topicBody)
	private WebView topicBody;
	
	@InjectView(R.id.scrollView)
	private ScrollView scrollView;
	
	@InjectView(R.id.noContentText)
	private TextView noContentText;
	
	@InjectExtra("topic")
	private Topic topic;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.topic_read_more);
		
		setTitle(topic.getTitle());
	
		String body = topic.getBody();
		
		// The null test comes first so equals is never called on null, and both cases lead to the
		// no-content view.
		if ( body == null || body.equals("") ) {
		
			noContentText.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			
		} else {
			
			topicBody.getSettings().setJavaScriptEnabled(true);
			topicBody.loadDataWithBaseURL("", topic.getBody(), "text/html", "utf-8", null);
			topicBody.setBackgroundColor(Color.TRANSPARENT);
			
		}
				
	}


}
