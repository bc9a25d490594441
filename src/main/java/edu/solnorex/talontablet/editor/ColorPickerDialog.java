package edu.solnorex.talontablet.editor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * Grid of colour swatches. x and y are the column and row of a swatch; the swatch at the given
 * x,y is framed when it holds the initial colour. The top-left swatch holds the default colour.
 * A tap reports the colour with its column and row, then dismisses the dialog.
 */
public class ColorPickerDialog extends Dialog {
	private static final int[][] PALETTE = {
		{Color.BLACK, 0xFF444444, 0xFF888888, 0xFFCCCCCC, Color.WHITE, 0xFF663300},
		{0xFFFF0000, 0xFFFF8800, 0xFFFFFF00, 0xFF00CC00, 0xFF0000FF, 0xFF8800CC},
		{0xFF990000, 0xFF994C00, 0xFF999900, 0xFF006600, 0xFF000099, 0xFF4C0066},
		{0xFFFF9999, 0xFFFFCC99, 0xFFFFFF99, 0xFF99FF99, 0xFF9999FF, 0xFFFF99FF},
	};
	private final OnColorChangedListener listener;
	private final int x;
	private final int y;
	private final int initialColor;
	private final int defaultColor;

	public interface OnColorChangedListener {
		void colorChanged(int color, int x, int y);
	}

	public ColorPickerDialog(Context context, OnColorChangedListener listener, int x, int y, int initialColor, int defaultColor) 
	{
		super(context);
		this.listener = listener;
		this.x = x;
		this.y = y;
		this.initialColor = initialColor;
		this.defaultColor = defaultColor;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = getContext().getResources().getDisplayMetrics().density;
		int swatchSize = (int) (40 * density);
		int margin = (int) (4 * density);
		LinearLayout grid = new LinearLayout(getContext());
		grid.setOrientation(LinearLayout.VERTICAL);
		grid.setPadding(margin, margin, margin, margin);
		for(int row = 0; row < PALETTE.length; row++)
		{
			LinearLayout line = new LinearLayout(getContext());
			line.setOrientation(LinearLayout.HORIZONTAL);
			for(int column = 0; column < PALETTE[row].length; column++)
			{
				final int color = (row == 0 && column == 0) ? defaultColor : PALETTE[row][column];
				final int swatchX = column;
				final int swatchY = row;
				boolean marked = column == x && row == y && color == initialColor;
				GradientDrawable background = new GradientDrawable();
				background.setColor(color);
				background.setStroke(marked ? (int) (3 * density) : 1, marked ? Color.DKGRAY : Color.LTGRAY);
				View swatch = new View(getContext());
				swatch.setBackgroundDrawable(background);
				swatch.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						if(listener != null)
							listener.colorChanged(color, swatchX, swatchY);
						dismiss();
					}
				});
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(swatchSize, swatchSize);
				lp.setMargins(margin, margin, margin, margin);
				line.addView(swatch, lp);
			}
			grid.addView(line);
		}
		setContentView(grid);
	}
}
