package edu.solnorex.talontablet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.telritia.services.talon.contracts.ExamIdIdPair;
import com.telritia.services.talon.contracts.ExamIdStringPair;
import com.telritia.services.talon.contracts.ExamQuestionMatching;

import edu.solnorex.talontablet.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The adapter for the matching screen.
 */
public class QuizMatchingAdapter extends ArrayAdapter<ExamIdStringPair>
{
    private List<ExamIdStringPair> data;
    private Context context;
    private ExamQuestionMatching question;

    /**
     * Constructor
     * @param context Context
     */
    public QuizMatchingAdapter(Context context)
    {
        // The superclass list stays empty. All rows come from data, which setData builds.
        super(context, 0, new ArrayList<ExamIdStringPair>());
        this.context = context;
    }

    /**
     * Sets the data for the adapter.
     * @param question Question to display
     */
    public void setData(ExamQuestionMatching question)
    {
        // Save question reference
        this.question = question;

        // Create text field pair.
        ExamIdStringPair pair = new ExamIdStringPair();
        pair.setText(question.getText());

        // Build data from question text and choices.
        data = new ArrayList<>();
        // Row 0 is the question text and the choices follow from position 1. The answer lookup in
        // getView subtracts 1 to get back to a zero-based index.
        data.add(pair);
        data.addAll(Arrays.asList(question.getChoices()));
    }

    /**
     * Create the view corresponding to the given ExamIdStringPair.
     *
     * @param position	Position in row set
     * @param separatedView The previously created view to reuse, if possible
     * @param parentView The parent view that this view will eventually be attached to
     * @return View
     */
    @Override
    public View getView(int position, View separatedView, ViewGroup parentView)
    {
        // Get the item corresponding to this row.
        ExamIdStringPair item = data.get(position);
        // A fresh view is inflated on every call, so each row's answer text is rebuilt from
        // question each time.
        View view;

        // Create a layout inflater.
        LayoutInflater vi = LayoutInflater.from(context);

        // Is this first row (question text)?
        if (position == 0)
        {
            // Get the matching question view layout.
            view = vi.inflate(R.layout.quiz_matching_question_row, parentView, false);

            // Populate the layout.
            ((TextView)view.findViewById(R.id.quizQuestionText)).setText(
                    (question.getOrder()+1) + ". " + item.getText());
            ((TextView)view.findViewById(R.id.quizPointsText)).setText(
                    "(" + context.getString(R.string.quizPoints) + " " + question.getPointsPossible() + ")");

            // Add premise 'choices'
            String premises = "";
            int count = 0;

            // Premises are numbered from 1 and each ends with a newline. For example, two premises
            // give "1: A\n2: B\n". An empty array leaves the text empty.
            for (ExamIdStringPair pair : question.getPremises()) {
                count++;
                premises += count + ": " + pair.getText() + "\n";
            }

            ((TextView)view.findViewById(R.id.quizPremisesText)).setText(premises);
        }
        else {
            // Get the text view layout.
            view = vi.inflate(R.layout.quiz_matching_row, parentView, false);

            // Populate the layout.
            ((TextView) view.findViewById(R.id.quizChoiceText)).setText(item.getText());

            // Get user answer (stored as ID's); build mapping.
            if (question.getAnswer() != null) {
                // Answers are stored as ID pairs. Row p holds choices[p-1], and its field shows the
                // 1-based number of the premise paired with that choice, as it was typed. If none
                // match, the field keeps its inflated content.
                for (ExamIdIdPair answer : question.getAnswer()) {
                    // Map the answer to the correct position.
                    if (answer.getChoiceId() == question.getChoices()[position-1].getId()) {
                        for (int premise = 0; premise < question.getPremises().length; premise++) {
                            if (question.getPremises()[premise].getId() == answer.getPremiseId()) {
                                ((EditText) view.findViewById(R.id.quizAnswer)).setText
                                        (Integer.toString(premise + 1));
                            }
                        }
                    }
                }
            }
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
        // This is the choice count plus one for the question row.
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
        // IDs are positions, so they are not stable across setData calls.
        return pos;
    }

    /**
     * Is this row selectable?
     *
     * @param pos Row position
     * @return Selectable status
     */
    @Override
    public boolean isEnabled(int pos)
    {
        // The header row holding the question and premises cannot be selected.
        return (pos != 0);
    }
}
