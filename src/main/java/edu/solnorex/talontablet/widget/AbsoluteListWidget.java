package edu.solnorex.talontablet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

// This will dynamically show all of the list items and will not allow scrolling
// thus not needing a scroll view within the scroll view
public class AbsoluteListWidget extends ListView {

	public AbsoluteListWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFadingEdgeLength(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An UNSPECIFIED height makes ListView measure only its first item, plus list padding and
		// both fading edges, so the next lines can work out one item's height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

		// Example: measured 70 with padding 5 and 5 and no fading edge gives 60 per item. With 4
		// items the estimate is 10 + 240 = 250.
		int itemHeight = getMeasuredHeight()
				- (getListPaddingTop() + getListPaddingBottom() + getVerticalFadingEdgeLength() * 2);
		int numItemsMaxHeight = getListPaddingTop() + getListPaddingBottom() + (itemHeight * getCount());

		int totalHeight = 0;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View listItem = getChildAt(i);
			if (listItem != null) {
				totalHeight += listItem.getHeight();
			}
		}

		// Children exist only after a layout pass. Until then, or while fewer items are laid out
		// than the adapter holds, the estimate based on the first item is used instead.
		if (totalHeight != 0 && childCount == getCount()) {
			totalHeight = getListPaddingTop() + getListPaddingBottom() + totalHeight;
		} else {
			totalHeight = numItemsMaxHeight;
		}

		setMeasuredDimension(getMeasuredWidth(), totalHeight);
	}
}
