package edu.solnorex.talontablet.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that reports selection changes to a SelectionChangedListener.
 */
public class WriterEditText extends EditText {
	private SelectionChangedListener selectionChangedListener;

	public WriterEditText(Context context) 
	{
		super(context);
	}
	public WriterEditText(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	public WriterEditText(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	public void setOnSelectionChangedListener(SelectionChangedListener listener)
	{
		selectionChangedListener = listener;
	}
	// TextView calls this during its own construction, before the listener field is set.
	@Override
	protected void onSelectionChanged(int selStart, int selEnd) 
	{
		super.onSelectionChanged(selStart, selEnd);
		if(selectionChangedListener != null)
			selectionChangedListener.onSelectionChanged(selStart, selEnd);
	}
}
