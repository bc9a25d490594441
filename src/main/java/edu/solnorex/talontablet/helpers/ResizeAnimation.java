package edu.solnorex.talontablet.helpers;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the view's layout width and height, so its real size (getWidth/getHeight) is the
 * target size once the animation ends.
 */
public class ResizeAnimation extends Animation {

	private static final long DURATION = 300;

	private final View view;
	private final int fromWidth;
	private final int fromHeight;
	private final int toWidth;
	private final int toHeight;

	public ResizeAnimation(View view, int fromWidth, int fromHeight, int toWidth, int toHeight) {
		this.view = view;
		this.fromWidth = fromWidth;
		this.fromHeight = fromHeight;
		this.toWidth = toWidth;
		this.toHeight = toHeight;
		setDuration(DURATION);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = (int) (fromWidth + (toWidth - fromWidth) * interpolatedTime);
		params.height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
