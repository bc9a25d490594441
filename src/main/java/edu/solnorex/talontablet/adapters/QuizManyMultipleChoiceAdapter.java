package edu.solnorex.talontablet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.telritia.services.talon.contracts.ExamIdStringPair;
import com.telritia.services.talon.contracts.ExamQuestionManyMultipleChoice;

import edu.solnorex.talontablet.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The adapter for selecting many multiple choice answers for a question.
 */
public class QuizManyMultipleChoiceAdapter extends ArrayAdapter<ExamIdStringPair>
{
    private List<ExamIdStringPair> data;
    private Context context;
    private ExamQuestionManyMultipleChoice question;

    /**
     * Constructor
     * @param context Context
     */
    public QuizManyMultipleChoiceAdapter(Context context)
    {
        // The empty list given to the superclass is never filled. Rows come from data, so
        // getCount, getItem and getView are all overridden to read it.
        super(context, 0, new ArrayList<ExamIdStringPair>());
        this.context = context;
    }

    /**
     * Sets the data for the adapter.
     * @param question Question to display
     */
    public void setData(ExamQuestionManyMultipleChoice question)
    {
        // Save question reference
        this.question = question;

        // Create text field pair.
        ExamIdStringPair pair = new ExamIdStringPair();
        // Only the text is set on this pair. The header row is never selectable, so its ID is not
        // read.
        pair.setText(question.getText());

        // Build data from question text and choices.
        data = new ArrayList<>();
        // Row 0 is always the question text, so choice i sits at position i+1. getView and
        // isEnabled rely on this offset.
        data.add(pair);
        data.addAll(Arrays.asList(question.getChoices()));
    }

    /**
     * Create the view corresponding to the given ExamIdStringPair.
     * @param position	Position in row set
     * @param separatedView The previously created view to reuse, if possible
     * @param parentView The parent view that this view will eventually be attached to
     *
     * @return View
     */
    @Override
    public View getView(int position, View separatedView, ViewGroup parentView)
    {
        // Get the item corresponding to this row.
        ExamIdStringPair item = data.get(position);
        // Row 0 shows getOrder()+1, so a question with order 0 is labelled "1. ".
        View view;

        // Create a layout inflater.
        LayoutInflater vi = LayoutInflater.from(context);

        // Is this first row (question text)?
        if (position == 0) {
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
            view = vi.inflate(R.layout.quiz_many_multiple_choice_row, parentView, false);

            // Populate the layout.
            ((CheckedTextView) view.findViewById(R.id.quizChoice)).setText(item.getText());
        }

        return view;
    }

    /**
     * Return the item count.
     * @return Count
     */
    @Override
    public int getCount()
    {
        // This is one more than the number of choices, because the question row is counted.
        // setData must run before the adapter is attached, because data is only created there.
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
        // IDs are plain positions, so they change whenever setData replaces the question.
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
        // Row 0 is the question header, so it cannot be checked or clicked.
        return (pos != 0);
    }
}
