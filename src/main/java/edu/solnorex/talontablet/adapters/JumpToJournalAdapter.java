/*
 * Binds each plain string into the checkable text view of a jump-to-journal row; no other per-row
 * state is set.
 */
package edu.solnorex.talontablet.adapters;

import android.view.View;

import com.telritia.ui.talon.adapters.TalonBaseAdapter;

import edu.solnorex.talontablet.R;

public class JumpToJournalAdapter extends TalonBaseAdapter<String> {
	public JumpToJournalAdapter() {
		super(R.layout.jumptojournal_row);
	}
	
	@Override
	public void populateView(View view, String viewData) {
		setCheckedTextViewsText(R.id.jumptojournalText, viewData);
	}
}
