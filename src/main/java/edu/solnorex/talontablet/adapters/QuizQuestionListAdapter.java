package edu.solnorex.talontablet.adapters;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.telritia.services.talon.contracts.ExamQuestionBase;
import com.telritia.ui.talon.adapters.TalonBaseAdapter;

import edu.solnorex.talontablet.R;

import java.util.HashMap;

/**
 * Lists quiz questions. A negative ID marks a non-question row that has no answered indicator.
 */
public class QuizQuestionListAdapter extends TalonBaseAdapter<ExamQuestionBase> {

	private HashMap<Long, Boolean> answered;
	/**
	 * Construct the object such that it uses the quiz question row layout
	 */
	public QuizQuestionListAdapter(){
		super(R.layout.quiz_question_row);
	}

	public void setAnswered(HashMap<Long, Boolean> answered){
		this.answered = answered;
	}
	
	/**
	 * Takes an ExamQuestionBase element and populates the view accordingly
	 * 
	 * @param view View to populate
	 * @param element ExamQuestionBase to use for population
	 * @param position Row position
	 */
	@Override
	public void populateViewWithPosition(View view, ExamQuestionBase element, int position){
		// ID -1 marks a header row. It gets a coloured background and a white title, and isEnabled
		// rejects it.
		if(element.getId() == -1){
			view.setBackgroundColor(contextProvider.get().getResources().getColor(R.color.secondary));
			//Setting color to white
			((TextView)view.findViewById(R.id.questionTitle)).setTextColor(Color.WHITE);
			view.setMinimumHeight(40);
		}
		// ID -2 shows its text with no number. All other IDs, including -1, get an order+1 prefix,
		// so order 4 shows "5. ".
		if(element.getId() == -2){
			setTextViewsText(R.id.questionTitle, element.getText());
		}
		else{
			setTextViewsText(R.id.questionTitle, (element.getOrder() + 1) + ". "
				+ element.getText());
				 
		}
		if(element.getId() < 0){
			setViewVisibility(R.id.questionAnswered, View.GONE);
			setViewVisibility(R.id.questionNotAnswered, View.GONE);
		}
		else{
			// answered must hold an entry for every non-negative question ID. It is set through
			// setAnswered before rows are drawn.
			if(!answered.get(element.getId())){
				setViewVisibility(R.id.questionAnswered, View.GONE);
				setViewVisibility(R.id.questionNotAnswered, View.VISIBLE);
			}
			else{
				setViewVisibility(R.id.questionAnswered, View.VISIBLE);
				setViewVisibility(R.id.questionNotAnswered, View.GONE);
			}
		}
	}
	
	/**
	 * Rows are filled by populateViewWithPosition, so this override stays empty.
	 */
	@Override
	public void populateView(View view, ExamQuestionBase element) {
		//Do nothing
	}
	
	@Override
    public boolean isEnabled(int pos)
    {
        return ((getItem(pos)).getId() != -1);
    }

}
