package edu.solnorex.talontablet.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

import edu.solnorex.talontablet.R;

/**
 * Builds its rows and columns from the adapter every time the data changes. Adapter views are
 * neither recycled nor scrolled.
 */
public class CourseHomeGridView extends LinearLayout {

  private Adapter adapter;
  private Context context;
  private Observer observer = new Observer(this);
  private int numColumns = 2;
  private int numLargeBoxes = 0;

  public CourseHomeGridView(Context context) {
    super(context);
    this.context = context;
  }

  public CourseHomeGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public CourseHomeGridView(Context context, AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
  this.context = context;
}

  public void setNumLargeBoxes(int numLargeBoxes) {
    this.numLargeBoxes = numLargeBoxes;
  }

  /**
   * The adapter must not be null. The grid is rebuilt at once, not on the first data change.
   */
  public void setAdapter(Adapter adapter) {
    if (this.adapter != null) {
      this.adapter.unregisterDataSetObserver(observer);
    }
    this.adapter = adapter;
    this.adapter.registerDataSetObserver(observer);
    observer.onChanged();
  }

  public int getNumColumns() {
    return numColumns;
  }

  public void setNumColumns(int numColumns) {
    this.numColumns = numColumns;
    // Changing the column count rebuilds everything once an adapter is set. The count must be at
    // least 1, because item placement takes the index modulo it.
    if (adapter != null) {
      observer.onChanged();
    }
  }

  private class Observer extends DataSetObserver {
    CourseHomeGridView view;

    public Observer(CourseHomeGridView view) {
      this.view = view;
    }

    @Override
    public void onChanged() {
      view.removeAllViews();

      LinearLayout ll = new LinearLayout(context);
      ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
      ll.setOrientation(LinearLayout.HORIZONTAL);
      view.addView(ll);

      // Columns have width 0 and weight 1, so they split the row's width equally.
      LinearLayout llColumns[] = new LinearLayout[getNumColumns()];
      for (int i=0; i < getNumColumns(); i++) {
        llColumns[i] = new LinearLayout(context);
        llColumns[i].setLayoutParams(new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1));
        llColumns[i].setOrientation(LinearLayout.VERTICAL);
        ll.addView(llColumns[i]);
      }

      int column = 0;
      int skip = 0; // index offset once the large box has taken an extra item
      // Items go to the columns in turn, and column starts again at 0 at each multiple of the
      // column count, not counting the item stacked under the large box.
      for (int i=0; i < view.adapter.getCount(); i++) {
        if ((i-skip)%getNumColumns() == 0) {
          column = 0;
        }
        // A null convertView means a new view is created on every rebuild.
        View v = view.adapter.getView(i, null, llColumns[column]);
        // After the large box has taken an extra item, skip moves later divider positions back by
        // one.
        removeRightDivider(i-skip, v);
        llColumns[column].addView(v);
        // When the large-box index doesn't start a row, the next item is stacked in the same
        // column and used up here.
        if (i == numLargeBoxes) {
          int temp_i = i + 1;
          if (temp_i < view.adapter.getCount()) {
            if (getNumColumns() > 1) {
              if (numLargeBoxes % getNumColumns() != 0) {
                View v2 = view.adapter.getView(temp_i, null, llColumns[column]);
                removeRightDivider(i, v2);
                llColumns[column].addView(v2);
                i = temp_i;
                if (i%getNumColumns() == 0) {
                  // Set to -1 so the column++ at the end of the loop brings it back to column 0.
                  column = -1;
                }
                skip = 1;
              }
            }
          }
        }
        column++;
      }
      super.onChanged();
    }

    @Override
    public void onInvalidated() {
      view.removeAllViews();
      super.onInvalidated();
    }
    /**
     * Hides the divider on the last item of each row. With 3 columns that is index 2, 5, 8.
     */
    void removeRightDivider(int index, View v) {
      if ((index + 1) % getNumColumns() == 0) {
        LinearLayout rightDivider = (LinearLayout) v.findViewById(R.id.rightDivider);
        if (rightDivider != null) {
          rightDivider.setVisibility(View.GONE);
        }
      }
    }
  }
}
