/*
 * Base activity for full-screen modals. Whenever a subclass sets its layout, a click on that
 * layout's header closes the activity, and setTitle shows HTML titles as plain text.
 */
package edu.solnorex.talontablet;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

/**
 * A Modal behavior Activity base class. This class provides a full
 * screen modal behavior for inheriting classes.
 */
public class FullScreenModalActivity extends TrackingActivity {
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		View view = findViewById(R.id.fullscreen_modal_header);
		// Layouts without the header view are left untouched, so this override works for any
		// layout.
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FullScreenModalActivity.this.finish();
				}
			});
		}
	}

	/**
	 * Sets the title of the fullscreen modal activity.
	 * 
	 * @param title
	 *            The title to use, which can include HTML text.
	 */
	public void setTitle(String title) {
		TextView view = (TextView) findViewById(R.id.fullscreen_modal_title);
		if (view != null) {
			// The title is parsed as HTML and then flattened to a plain string, so tags are
			// dropped and entities decoded, e.g. "A &amp; B" shows as "A & B".
			view.setText(Html.fromHtml(title).toString());
		}
	}
}
