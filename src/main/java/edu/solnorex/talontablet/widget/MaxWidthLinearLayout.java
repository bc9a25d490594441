package edu.solnorex.talontablet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import edu.solnorex.talontablet.R;

public class MaxWidthLinearLayout extends LinearLayout {
	private int mMaxWidth = Integer.MAX_VALUE;

	public MaxWidthLinearLayout(Context context) {
		super(context);
	}

	public MaxWidthLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads attribute index 0 of the styleable. Without it the width is capped at
		// Integer.MAX_VALUE, which means no cap.
		mMaxWidth = getContext().obtainStyledAttributes(attrs, R.styleable.MaxWidthLinearLayout)
				.getDimensionPixelSize(0, Integer.MAX_VALUE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width is capped only after a normal measure. Children are then measured again with at
		// most the capped width, so none reports a wider size.
		if (getMeasuredWidth() > mMaxWidth) {
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mMaxWidth, View.MeasureSpec.AT_MOST);
			setMeasuredDimension(mMaxWidth, getMeasuredHeight());
		}
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}
}
