package edu.solnorex.talontablet.editor;

/**
 * Receives the editor's selection; start may be greater than end.
 */
public interface SelectionChangedListener {
	void onSelectionChanged(int start, int end);
}
