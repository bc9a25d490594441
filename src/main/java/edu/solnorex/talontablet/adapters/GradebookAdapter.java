/*
 * Renders one row per gradebook item, showing its title and a nested GradeAdapter holding that
 * item's grades, fetched by course id and item title. Each nested adapter gets the shared flyout
 * panel and a reference back to this adapter. This adapter's highlighted row and grade fields hold
 * the single selection across all nested lists.
 */
package edu.solnorex.talontablet.adapters;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.telritia.services.talon.contracts.Grade;
import com.telritia.services.talon.contracts.GradebookItem;
import com.telritia.services.talon.models.IGradeDb;
import com.telritia.ui.talon.adapters.TalonBaseAdapter;
import com.google.inject.Inject;

import edu.solnorex.talontablet.R;
import edu.solnorex.talontablet.widget.AbsoluteListWidget;

import roboguice.inject.ContextScopedProvider;

public class GradebookAdapter extends TalonBaseAdapter<GradebookItem> {
	@Inject protected ContextScopedProvider<GradeAdapter> gradeAdapterProvider;
	@Inject protected IGradeDb gradeStorage;
	@Inject protected Context context;
	/**
	 * Must be assigned before rows are populated, since each nested GradeAdapter receives this
	 * same panel.
	 */
	public LinearLayout flyout_wrapper;
	protected TableLayout highlightedRow;
	protected Grade highlightedGrade;
	
	public GradebookAdapter() {
		super(R.layout.gradebook_row);
	}

	@Override
	public void populateView(View view, GradebookItem viewData) {
		setTextViewsText(R.id.weekText, viewData.getTitle());

		// Initialize grade list for each gradebook
		GradeAdapter gradeAdapter = gradeAdapterProvider.get(context);
		gradeAdapter.flyout_wrapper = flyout_wrapper;
		gradeAdapter.parent = this;
		gradeAdapter.addData(gradeStorage.fetchGradesPerCourseAndParentTitle(viewData.getCourseId(), viewData.getTitle()));

		AbsoluteListWidget gradeList = (AbsoluteListWidget)view.findViewById(R.id.grade_list);
		gradeList.setAdapter(gradeAdapter);
	}

	public TableLayout getHighlightedRow() {
		return highlightedRow;
	}

	public void setHighlightedRow(TableLayout highlightedRow) {
		this.highlightedRow = highlightedRow;
	}

	public Grade getHighlightedGrade() {
		return highlightedGrade;
	}

	public void setHighlightedGrade(Grade highlightedGrade) {
		this.highlightedGrade = highlightedGrade;
	}
}
