package edu.solnorex.talontablet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.telritia.services.talon.contracts.ExamIdStringPair;
import com.telritia.services.talon.contracts.ExamQuestionBase;
import com.telritia.services.talon.contracts.ExamQuestionMultipleChoice;
import com.telritia.services.talon.contracts.ExamQuestionTrueFalse;

import edu.solnorex.talontablet.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The adapter for selecting a single multiple choice or true/false answer for a question.
 */
public class QuizMultipleChoiceAdapter extends ArrayAdapter<ExamIdStringPair>
{
    private List<ExamIdStringPair> data;
    private Context context;
    /**
     * The question is held as the base type so that one adapter serves both multiple choice and
     * true/false questions.
     */
    private ExamQuestionBase question;

    /**
     * Constructor
     *
     * @param context Context
     */
    public QuizMultipleChoiceAdapter(Context context)
    {
        // The superclass list stays empty. Rows come only from data.
        super(context, 0, new ArrayList<ExamIdStringPair>());
        this.context = context;
    }

    /**
     * Sets the data for the adapter.
     *
     * @param question Question to display
     */
    public void setData(ExamQuestionBase question)
    {
        // Save question to answer.
        this.question = question;

        // Create text field pair.
        ExamIdStringPair pair = new ExamIdStringPair();
        pair.setText(question.getText());

        // Build data from question text and choices.
        data = new ArrayList<>();
        // Row 0 is always the question text, so choices start at position 1.
        data.add(pair);

        // Only these two subtypes add choices. Any other question type yields just the header row,
        // and getCount then returns 1.
        if (question instanceof ExamQuestionMultipleChoice) {
            data.addAll(Arrays.asList(((ExamQuestionMultipleChoice)question).getChoices()));
        } else if (question instanceof ExamQuestionTrueFalse) {
            data.addAll(Arrays.asList(((ExamQuestionTrueFalse)question).getChoices()));
        }
    }

    /**
     * Create the view corresponding to the given ExamIdStringPair.
     *
     * @param position      Position in row set
     * @param separatedView The previously created view to reuse, if possible
     * @param parentView    The parent view that this view will eventually be attached to
     * @return View
     */
    @Override
    public View getView(int position, View separatedView, ViewGroup parentView)
    {
        // Get the item corresponding to this row.
        ExamIdStringPair item = data.get(position);
        // Row 0 prefixes getOrder()+1, so order 2 shows "3. ".
        View view;

        // Create a layout inflater.
        LayoutInflater vi = LayoutInflater.from(context);

        // Is this first row (question text)?
        if (position == 0)
        {
            // Get the text view layout.
            view = vi.inflate(R.layout.quiz_question_text_row, parentView, false);

            // Populate the layout.
            ((TextView)view.findViewById(R.id.quizQuestionText)).setText(
                    (question.getOrder()+1) + ". " + item.getText());
            ((TextView)view.findViewById(R.id.quizPointsText)).setText(
                    "(" + context.getString(R.string.quizPoints) + " " + question.getPointsPossible() + ")");
        }
        else {
            // Get the multiple choice view layout.
            view = vi.inflate(R.layout.quiz_multiple_choice_row, parentView, false);

            // Populate the layout.
            ((CheckedTextView) view.findViewById(R.id.quizChoice)).setText(item.getText());
        }

        return view;
    }

    /**
     * Return the item count.
     *
     * @return Count
     */
    @Override
    public int getCount()
    {
        // This is the choice count plus the header row. setData must have run first.
        return data.size();
    }

    /**
     * Return the item corresponding to a position.
     *
     * @param pos Position to get
     * @return Corresponding item from data
     */
    @Override
    public ExamIdStringPair getItem(int pos)
    {
        return data.get(pos);
    }

    /**
     * Get the ID for an object.
     *
     * @param pos Position of object
     * @return Object ID
     */
    @Override
    public long getItemId(int pos)
    {
        // IDs are positions and shift if the question changes.
        return pos;
    }

    /**
     * Is this row selectable?
     * @param pos Row position
     * @return Selectable status
     */
    @Override
    public boolean isEnabled(int pos)
    {
        // The question header at position 0 is never selectable.
        return (pos != 0);
    }
}
