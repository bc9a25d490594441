/*
 * Binds each week label string into the checkable text view of a jump-to-week row, with no other
 * per-row state.
 */
package edu.solnorex.talontablet.adapters;

import android.view.View;

import com.telritia.ui.talon.adapters.TalonBaseAdapter;

import edu.solnorex.talontablet.R;

public class JumpToWeekAdapter extends TalonBaseAdapter<String> {
	public JumpToWeekAdapter() {
		super(R.layout.jumptoweek_row);
	}
	
	@Override
	public void populateView(View view, String viewData) {
		setCheckedTextViewsText(R.id.jumptoweekText, viewData);
	}
}
