/*
 * Image button with a checked state shown by its background: checked sets the btn_unselected
 * drawable, unchecked clears it with resource id 0.
 */
package edu.solnorex.talontablet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import edu.solnorex.talontablet.R;

public class ToolbarButton extends ImageView {
  int backgroundResourceId = R.drawable.btn_unselected;
  boolean autoCheck = true;
  boolean checked = false;

  public ToolbarButton(Context context) {
    super(context);
  }

  public ToolbarButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ToolbarButton(Context context, AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (autoCheck) {
      // Toggles on every release, before the superclass handles it, so a click listener run from
      // this release already sees the new state; a cancelled gesture does not toggle.
      if (event.getAction() == MotionEvent.ACTION_UP) {
        toggleButton();
      }
    }
    return super.onTouchEvent(event);
  }

  public void setAutoCheck(boolean value) {
    autoCheck = value;
  }

  /**
   * Sets the state without touching autoCheck, so a later release still toggles from here.
   */
  public void setChecked(boolean value) {
    checked = value;
    if (value) {
      setBackgroundResource(backgroundResourceId);
    }
    else {
      setBackgroundResource(0);
    }
  }

  public boolean isChecked() {
    return checked;
  }

  private void toggleButton() {
    if (checked) {
      setBackgroundResource(0);
      checked = false;
    }
    else {
      setBackgroundResource(backgroundResourceId);
      checked = true;
    }
  }
}
