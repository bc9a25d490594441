package edu.solnorex.talontablet.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/*
 * A TextView that always reports itself as focused, so that a marquee
 * set on it keeps running without the view actually holding focus.
 */

public class TextWidget extends TextView {

	public TextWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TextWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextWidget(Context context) {
		super(context);
	}

	// these next three overrides are for the marquee
	// it must *always* think it has focus and it must stay that way
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// Loss of focus is dropped, so the marquee never stops. Gaining focus is still passed on.
		if (focused == true) { 
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean focused) {
		// Window focus loss is dropped too, so the marquee keeps running when the window goes to
		// the background.
		if (focused == true) { 
			super.onWindowFocusChanged(focused);
		}
	}

	@Override
	public boolean isFocused() {
		// Always true, so TextView treats this view as focused and keeps the marquee running.
		return true;
	}



}
