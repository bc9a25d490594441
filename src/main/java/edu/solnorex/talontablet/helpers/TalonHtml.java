package edu.solnorex.talontablet.helpers;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the rich editor's text as HTML. Runs with an alignment go in a div, and every run between
 * two span transitions opens and closes its own inline tags, so the nesting is always valid.
 * Characters above 0x7E become numeric entities (a bullet is &#8226;) and newlines become br.
 */
public final class TalonHtml {

	private TalonHtml() {
	}

	public static String toHtml(Spanned text) {
		StringBuilder out = new StringBuilder();
		int len = text.length();
		for (int i = 0, next; i < len; i = next) {
			next = text.nextSpanTransition(i, len, AlignmentSpan.class);
			String align = null;
			for (AlignmentSpan span : text.getSpans(i, next, AlignmentSpan.class)) {
				if (text.getSpanStart(span) < text.getSpanEnd(span)) {
					align = alignment(span.getAlignment());
				}
			}
			if (align != null) {
				out.append("<div align=\"").append(align).append("\">");
			}
			withinAlignment(out, text, i, next);
			if (align != null) {
				out.append("</div>");
			}
		}
		return out.toString();
	}

	private static String alignment(Layout.Alignment alignment) {
		if (alignment == Layout.Alignment.ALIGN_CENTER) {
			return "center";
		}
		return alignment == Layout.Alignment.ALIGN_OPPOSITE ? "right" : "left";
	}

	private static void withinAlignment(StringBuilder out, Spanned text, int start, int end) {
		for (int i = start, next; i < end; i = next) {
			next = text.nextSpanTransition(i, end, CharacterStyle.class);
			List<String> closing = new ArrayList<String>();
			for (CharacterStyle span : text.getSpans(i, next, CharacterStyle.class)) {
				String[] tags = tags(span);
				if (tags != null && text.getSpanStart(span) < text.getSpanEnd(span)) {
					out.append(tags[0]);
					closing.add(0, tags[1]);
				}
			}
			escape(out, text, i, next);
			for (String tag : closing) {
				out.append(tag);
			}
		}
	}

	/**
	 * Opening and closing tag of a span, or null for spans that are not written.
	 */
	private static String[] tags(CharacterStyle span) {
		if (span instanceof StyleSpan) {
			switch (((StyleSpan) span).getStyle()) {
			case Typeface.BOLD:
				return new String[] { "<b>", "</b>" };
			case Typeface.ITALIC:
				return new String[] { "<i>", "</i>" };
			case Typeface.BOLD_ITALIC:
				return new String[] { "<b><i>", "</i></b>" };
			default:
				return null;
			}
		}
		if (span instanceof UnderlineSpan) {
			return new String[] { "<u>", "</u>" };
		}
		if (span instanceof AbsoluteSizeSpan) {
			return new String[] { "<span style=\"font-size:" + ((AbsoluteSizeSpan) span).getSize() + "px;\">", "</span>" };
		}
		if (span instanceof ForegroundColorSpan) {
			int color = ((ForegroundColorSpan) span).getForegroundColor() & 0xFFFFFF;
			return new String[] { String.format("<font color=\"#%06X\">", color), "</font>" };
		}
		if (span instanceof TypefaceSpan && ((TypefaceSpan) span).getFamily() != null) {
			return new String[] { "<font face=\"" + ((TypefaceSpan) span).getFamily() + "\">", "</font>" };
		}
		return null;
	}

	private static void escape(StringBuilder out, Spanned text, int start, int end) {
		for (int i = start; i < end; i++) {
			char c = text.charAt(i);
			if (c == '\n') {
				out.append("<br>");
			}
			else if (c == '<') {
				out.append("&lt;");
			}
			else if (c == '>') {
				out.append("&gt;");
			}
			else if (c == '&') {
				out.append("&amp;");
			}
			else if (c == ' ' && i > 0 && text.charAt(i - 1) == ' ') {
				out.append("&nbsp;");
			}
			else if (Character.isHighSurrogate(c) && i + 1 < end && Character.isLowSurrogate(text.charAt(i + 1))) {
				out.append("&#").append(Character.toCodePoint(c, text.charAt(++i))).append(';');
			}
			else if (c > 0x7E || c < ' ') {
				out.append("&#").append((int) c).append(';');
			}
			else {
				out.append(c);
			}
		}
	}
}
