package edu.solnorex.talontablet.editor;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * TypefaceSpan that draws with a given Typeface (for example one loaded from assets) while
 * getFamily() still reports the generic family name.
 */
public class RichTypefaceSpan extends TypefaceSpan {
	private final Typeface typeface;

	public RichTypefaceSpan(String family, Typeface typeface) 
	{
		super(family);
		this.typeface = typeface;
	}
	@Override
	public void updateDrawState(TextPaint ds) 
	{
		apply(ds);
	}
	@Override
	public void updateMeasureState(TextPaint paint) 
	{
		apply(paint);
	}
	// Bold or italic asked by an earlier StyleSpan but missing from the typeface is faked.
	private void apply(Paint paint)
	{
		Typeface old = paint.getTypeface();
		int oldStyle = old == null ? 0 : old.getStyle();
		int fake = oldStyle & ~typeface.getStyle();
		if((fake & Typeface.BOLD) != 0)
			paint.setFakeBoldText(true);
		if((fake & Typeface.ITALIC) != 0)
			paint.setTextSkewX(-0.25f);
		paint.setTypeface(typeface);
	}
}
