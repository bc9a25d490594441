/*
 * Shows a row of page indicator dots with one drawn as selected. Both setters store their value
 * and call redraw, which throws away every dot and builds totalDots new image views, so nothing is
 * shown until a setter is called.
 */
package edu.solnorex.talontablet.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import edu.solnorex.talontablet.R;

public class PagerDots extends LinearLayout {

	protected Context context;
	private int totalDots = 1;
	private int selected = 0;
	private int padding = 0;

	public PagerDots(Context context) {
		super(context);
		this.context = context;
		configure();
	}

	public PagerDots(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		configure();
	}

	public PagerDots(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	this.context = context;
	configure();
	}

	public void setTotalDots(int total) {
		totalDots = total;
		redraw();
	}

	public void setSelected(int position) {
		selected = position;
		redraw();
	}

	private void redraw() {		
		removeAllViews();
		// A selected index outside 0 to totalDots minus 1 leaves every dot unselected, and a count
		// of 0 or less leaves the row empty.
		for (int i=0; i < totalDots; i++) {
			ImageView image = new ImageView(context);
			image.setAdjustViewBounds(true);
			image.setPadding(padding, 0, padding, 0);
			image.setLayoutParams(new Gallery.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			if (i == selected) {
				image.setImageResource(R.drawable.dot_selected);
			}
			else {
				image.setImageResource(R.drawable.dot_notselected);
			}
			addView(image);
		}
	}


	private void configure() {
		Drawable drawable = getResources().getDrawable(R.drawable.dot_selected);
		// Each dot gets half the selected dot's width on either side; the integer division
		// truncates before rounding, so a 9 px wide drawable gives 4 px.
		padding = Math.round(drawable.getIntrinsicWidth() / 2);
	}


}
