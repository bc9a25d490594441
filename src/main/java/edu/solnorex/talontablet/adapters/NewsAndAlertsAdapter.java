/*
 * Renders a news or alert item with its upper-cased subject, a "News" or "Alert" label, a relative
 * post time, and the message rendered from HTML.
 */
package edu.solnorex.talontablet.adapters;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Alert;
import com.telritia.services.talon.extensions.DateExtensions;
import com.telritia.services.talon.helpers.StringHelper;
import com.telritia.ui.talon.adapters.TalonBaseAdapter;

import edu.solnorex.talontablet.R;

public class NewsAndAlertsAdapter extends TalonBaseAdapter<Alert> {
	public NewsAndAlertsAdapter() {
		super(R.layout.news_and_alerts_row);
	}
	
	@Override
	public void populateView(View view, Alert viewData) {
		// Any category other than exactly "news" or "alert" leaves both strings empty, so the row
		// shows no label and no body.
		String message = "";
		String category = "";
		
		if (viewData.getCategory().equals("news")) {
			// News messages have their HTML stripped before the final fromHtml call, while alert
			// messages keep their markup for rendering.
			message = StringHelper.stripHtml(viewData.getMessage());
			category = "News";
		} else if (viewData.getCategory().equals("alert")) {
			message = viewData.getMessage();
			category = "Alert";
		}
		
		((TextView)view.findViewById(R.id.news_title)).setText(Html.fromHtml(viewData.getSubject().toUpperCase()));	
		setTextViewsText(R.id.news_type, category);
		setTextViewsText(R.id.news_ago, DateExtensions.toAgoFriendlyString(viewData.getPostDate()));
		((TextView)view.findViewById(R.id.news_content)).setText(Html.fromHtml(message));

	}
}
