package edu.solnorex.talontablet.editor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Row of buttons labelled 1 to 7. A tap reports the label's pixel size and the label, then
 * dismisses the dialog.
 */
public class TextSizeDialog extends Dialog {
	// Index i holds the px size of label i+1; label 2 (16 px) is the editor's default.
	private static final int[] SIZES = {14, 16, 20, 24, 28, 36, 46};
	private final OnSizeChangedListener listener;

	public interface OnSizeChangedListener {
		void sizeChanged(int newSize, int type);
	}

	public TextSizeDialog(Context context, OnSizeChangedListener listener) 
	{
		super(context);
		this.listener = listener;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		for(int i = 0; i < SIZES.length; i++)
		{
			final int type = i + 1;
			final int size = SIZES[i];
			Button button = new Button(getContext());
			button.setText(String.valueOf(type));
			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					if(listener != null)
						listener.sizeChanged(size, type);
					dismiss();
				}
			});
			row.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		setContentView(row);
	}
}
