package com.telritia.ui.talon.adapters;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <T> the type of data stored in the adapter
 */
public abstract class TalonBaseAdapter<T> extends ArrayAdapter<T> {
  /**
   * Resource inflated for each new row.
   */
  protected int layout; // Layout ID
  /**
   * getView sets this before the populate hooks run. The set* helpers below act on this field, so
   * they only reach the row being populated. Before the first getView it is null.
   */
  protected View row; // Reference to row

  @Inject
  protected LayoutInflater inflater;

  /**
   * Static, so it must be injected before the first adapter is constructed.
   */
  @Inject
  protected static Provider<Context> contextProvider;

  /**
   * Creates an adapter using a given layout id for an item.
   * 
   * @param layoutId the ID of the layout resource
   */
  public TalonBaseAdapter(int layoutId) {
    // Resource id 0 is passed because getView is overridden and inflates layout itself. A mutable
    // ArrayList is needed so insert and clear work.
    super(contextProvider.get(), 0, new ArrayList<T>());
    this.layout = layoutId;
  }

  /**
   * Returns the row for a position, inflating it if needed, and populates it.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled row is reused. A new row is inflated only when none is given, and not attached,
    // because the list adds it to parent.
    row = convertView;

    if (row == null)
      row = inflater.inflate(layout, parent, false);

    T item = getItem(position);

    // Both hooks run on every call, populateView first.
    populateView(row, item);
    populateViewWithPosition(row, item, position);

    return row;
  }

  /**
   * This method will populate the View with your data
   * 
   * @param view The view with which to populate.
   * @param item The item that contains the data to populate the view with.
   */
  public abstract void populateView(View view, T item);

  /**
   * This optional method will also provide the position to the populate view.
   * 
   * @param view The view with which to populate.
   * @param item The item that contains the data to populate the view with.
   * @param position The position of where this view is in the list.
   */
  public void populateViewWithPosition(View view, T item, int position) {
    // No-op so we don't have to implement in child adapters
  }

  /**
   * Sets the text of a TextView in this row
   * 
   * @param viewId the ID of the view to be edited
   * @param text the text to set in the view
   */
  public void setTextViewsText(int viewId, String text) {
    TextView view = (TextView) row.findViewById(viewId);
    view.setText(text);
  }

  /**
   * Sets the text of a Button in this row
   * 
   * @param viewId the ID of the view to be edited
   * @param text the text to set in the view
   */
  public void setButtonsText(int viewId, String text) {
    Button view = (Button) row.findViewById(viewId);
    view.setText(text);
  }

  /**
   * Sets the text of an EditText in this row
   * 
   * @param text the text to be set
   * @param isSpanned true to keep the spans, false to set plain text
   * @param viewId the ID of the view to be edited
   */
  public void setEditTextText(int viewId, Spanned text, boolean isSpanned) {
    // true keeps formatting spans, false sets plain text via toString.
    if (isSpanned) {
      EditText view = (EditText) row.findViewById(viewId);
      view.setText(text);
    } else {
      EditText view = (EditText) row.findViewById(viewId);
      view.setText(text.toString());
    }
  }

  /**
   * Sets the text of a CheckedTextView in this row
   * 
   * @param viewId the ID of the view to be edited
   * @param text the text to set in the view
   */
  public void setCheckedTextViewsText(int viewId, String text) {
    CheckedTextView view = (CheckedTextView) row.findViewById(viewId);
    view.setText(text);
  }

  /**
   * Sets the visibility of a View in this row
   * 
   * @param viewId the ID of the view to be edited
   * @param visibility the visibility value to apply to the view
   */
  public void setViewVisibility(int viewId, int visibility) {
	row.findViewById(viewId).setVisibility(visibility);
  }

  /**
   * Sets the resource of an ImageView
   * 
   * @param viewId the ID of the view to be edited
   * @param res the resource to be used
   */
  public void setImageResource(int viewId, int res) {
    ImageView view = (ImageView) row.findViewById(viewId);
    view.setImageResource(res);
  }

  /**
   * Add a collection of items to the adapter
   * 
   * @param collection a collection of items to be added
   */
  public void addData(List<T> collection) {
    // Items go in at indices 0, 1, 2..., so the list keeps its order but lands ahead of existing
    // items. For example, adding [C, D] to [A, B] gives [C, D, A, B]. A null list throws here;
    // setData checks for it.
    int count = 0;
    for (T item : collection) {
      this.insert(item, count++);
    }
  }

  /**
   * Set the data of the adapter.
   * 
   * @param collection A collection of items to be added
   */
  public void setData(List<T> collection) {

    // clear runs even for null, so setData(null) empties the adapter.
    this.clear();
    if (collection != null) {
      this.addData(collection);
    }
  }

}
