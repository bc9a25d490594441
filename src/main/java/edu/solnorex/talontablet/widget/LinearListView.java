/*
 * Keeps a LinearLayout's children in step with a ListAdapter: setAdapter moves the observer to the
 * new adapter, and a new adapter or any change from it clears the children and adds a fresh view
 * per item.
 */
package edu.solnorex.talontablet.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Non-scrolling list: exactly one direct child per adapter item, in adapter order, rebuilt on
 * every data change. Views are not recycled.
 */
public class LinearListView extends LinearLayout {

    private ListAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        // A null adapter leaves the layout empty.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView asks for a new view every time; it goes in with this layout's
            // default params.
            addView(adapter.getView(i, null, this));
        }
    }
}
