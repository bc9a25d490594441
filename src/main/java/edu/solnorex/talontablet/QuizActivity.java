/*
 * Runs one exam attempt for a course unit, from instructions through answering to a results
 * summary. AttemptFetchingTask loads the latest attempt at creation. The footer button, whose
 * label holds the state, then chains AttemptStartTask when needed, SectionsFetchingTask and
 * QuestionFetchingTask, ending in setQuizData, which flattens the per-section questions into
 * orderedQuestions. The left list and right column share currentPosition, offset by one for the
 * list header, and each question view's callbacks call saveAnswer, which sends changed answers
 * through AnswerQuestionTask. The answered map, keyed by question id, feeds the list marks and the
 * submit check, and ExamCompleteTask ends the attempt and shows the summary.
 */
package edu.solnorex.talontablet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.contracts.CourseHierarchyUnit;
import com.telritia.services.talon.contracts.Exam;
import com.telritia.services.talon.contracts.ExamAnswerBase;
import com.telritia.services.talon.contracts.ExamAnswerFillInTheBlank;
import com.telritia.services.talon.contracts.ExamAnswerLongEssay;
import com.telritia.services.talon.contracts.ExamAnswerManyMultipleChoice;
import com.telritia.services.talon.contracts.ExamAnswerMatching;
import com.telritia.services.talon.contracts.ExamAnswerMatchingAnswer;
import com.telritia.services.talon.contracts.ExamAnswerMultipleChoice;
import com.telritia.services.talon.contracts.ExamAnswerShortEssay;
import com.telritia.services.talon.contracts.ExamAnswerTrueFalse;
import com.telritia.services.talon.contracts.ExamAttempt;
import com.telritia.services.talon.contracts.ExamAttemptPassword;
import com.telritia.services.talon.contracts.ExamAttemptResponse;
import com.telritia.services.talon.contracts.ExamAttemptWithToken;
import com.telritia.services.talon.contracts.ExamIdIdPair;
import com.telritia.services.talon.contracts.ExamIdStringPair;
import com.telritia.services.talon.contracts.ExamPostToken;
import com.telritia.services.talon.contracts.ExamQuestionBase;
import com.telritia.services.talon.contracts.ExamQuestionFillInTheBlank;
import com.telritia.services.talon.contracts.ExamQuestionLongEssay;
import com.telritia.services.talon.contracts.ExamQuestionManyMultipleChoice;
import com.telritia.services.talon.contracts.ExamQuestionMatching;
import com.telritia.services.talon.contracts.ExamQuestionMultipleChoice;
import com.telritia.services.talon.contracts.ExamQuestionShortEssay;
import com.telritia.services.talon.contracts.ExamQuestionTrueFalse;
import com.telritia.services.talon.contracts.ExamQuestions;
import com.telritia.services.talon.contracts.ExamQuestionsResponse;
import com.telritia.services.talon.contracts.ExamSection;
import com.telritia.services.talon.contracts.ExamSectionsResponse;
import com.telritia.services.talon.models.ICoursesDb;
import com.telritia.services.talon.serviceclients.IExamAttemptsClient;
import com.telritia.services.talon.serviceclients.IExamQuestionsClient;
import com.telritia.services.talon.serviceclients.IExamSectionsClient;
import com.telritia.services.talon.serviceclients.IExamsClient;
import com.telritia.services.talon.serviceclients.ServiceResponse;
import com.telritia.ui.talon.errors.ErrorHandler;
import com.telritia.ui.talon.helpers.AlertBuilderButton;
import com.telritia.ui.talon.helpers.IAlertBuilder;
import com.telritia.ui.talon.helpers.IProgressDialogBuilder;
import com.google.inject.Inject;

import edu.solnorex.talontablet.adapters.QuizManyMultipleChoiceAdapter;
import edu.solnorex.talontablet.adapters.QuizMatchingAdapter;
import edu.solnorex.talontablet.adapters.QuizMultipleChoiceAdapter;
import edu.solnorex.talontablet.adapters.QuizQuestionListAdapter;
import edu.solnorex.talontablet.widget.LinearListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
* Controller for the functionality/ UI related to the selected exam.
* Also has controller code that is specific to the display of each type of exam question.
*/
public class QuizActivity extends FullScreenModalActivity
{

/**
 * Service clients and UI helpers supplied by Guice injection; alertBuilder and progressBuilder are
 * shared by the click handlers and the background tasks for modal messages and the loading
 * indicator.
 */
@Inject
private IExamAttemptsClient examAttemptsClient;
@Inject
private IExamSectionsClient examSectionsClient;
@Inject
private IExamsClient examsClient;
@Inject
private IAlertBuilder alertBuilder;
@Inject
private IProgressDialogBuilder progressBuilder;
@Inject
private LayoutInflater layoutInflater;
@Inject
private ErrorHandler errorHandler;
@Inject
private QuizQuestionListAdapter questionListAdapter;
@Inject
private IExamQuestionsClient examQuestionsClient;
@Inject
private ICoursesDb coursesDb;

/**
 * Exam passed with the launching intent. Its attempt slot 0 is replaced as fetch and complete
 * responses arrive and is read by displaySummary, and its sections are set by SectionsFetchingTask
 * before any question fetch.
 */
@InjectExtra("exam")
private Exam exam;

/**
 * Supplies the course id sent with every service call in this class and used to look up the course
 * for the gradebook.
 */
@InjectExtra("unit")
private CourseHierarchyUnit courseUnit;

/**
 * Measured on each layout pass to infer whether the soft keyboard is open.
 */
@InjectView(R.id.quizRootView)
private View quizRootView;

/**
 * Left-hand list: row 0 is the header (instructions), then one row per entry of orderedQuestions,
 * and the footer holds quizButton.
 */
@InjectView(R.id.questionList)
private ListView questionTitleList;

/**
 * Cleared and refilled for whichever row is selected; every inflate call in this class attaches to
 * it.
 */
@InjectView(R.id.quizRightColumn)
private LinearLayout rightColumn;

/**
 * Choice list of the multiple-choice, true/false or many-choice question on screen; the answer
 * handlers read its checked rows, so it must belong to the question being saved.
 */
private ListView questionListView;
/**
 * Rows of the matching question on screen; child 0 is a header row, so answer rows start at child
 * 1.
 */
private LinearListView matchingListView;
/**
 * Text box of the short essay, long essay or fill-in-the-blank question on screen.
 */
private EditText essayEditText;

/**
 * Its label is the quiz state: the click handler compares the text against the start, submit and
 * retake strings to choose a branch.
 */
private Button quizButton;

/**
 * Attempt in progress, with the exam token that every question fetch, answer and completion sends;
 * null until AttemptFetchingTask or AttemptStartTask stores one.
 */
private ExamAttemptWithToken attempt;

/**
 * When true, any non-header row click shows the summary instead of a question.
 */
private boolean inSummaryMode = false;
/**
 * True while questions are on screen; while it is set, the back button does nothing.
 */
private boolean inQuizMode = false;

/**
 * Row last clicked in questionTitleList; since row 0 is the header, currentPosition - 1 is the
 * orderedQuestions index that the answer callbacks save. Example: after clicking row 3,
 * orderedQuestions[2] is saved.
 */
private int currentPosition;
/**
 * Rows shown after the header, including section-title placeholders with id -1; in summary mode it
 * holds a single placeholder with id -2.
 */
private List<ExamQuestionBase> orderedQuestions;
/**
 * One ExamQuestions per fetched section, in section order; emptied by the button before start or
 * retake and filled by QuestionFetchingTask.
 */
private List<ExamQuestions> questions;
/**
 * Question id to answered flag, shared with questionListAdapter; placeholder ids map to true so
 * they never block submission.
 */
private HashMap<Long, Boolean> answered;

// keyboardDisplayed is set by the layout listener registered in onCreate() to track the state of the keyboard.
// This is needed so we can hide the keyboard when the question is
// changed by the question list(onItemClick) but only if it is displayed.
private boolean keyboardDisplayed = false;

@Override
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	setContentView(R.layout.quiz);

	// Resets the flow state so the activity starts at the instructions with quiz and summary modes
	// off.
	this.currentPosition = 0;
	this.inSummaryMode = false;
	this.inQuizMode = false;
	this.keyboardDisplayed = false;

	// The loader stays up until AttemptFetchingTask's onPostExecute hides it.
	this.progressBuilder.loaderdisplay();

	/*Following code is to make sure we are displaying student's most recent exam attempt.
	If student was in middle of attempting an exam but left the quiz before submitting it,
	it will bring back student where he left off.*/
	new AttemptFetchingTask().execute();

	// Header and footer are added before setAdapter, which older Android versions require; the
	// header makes row 0 the instructions and shifts every question row down by one.
	questionTitleList.addFooterView(this.layoutInflater.inflate(
			R.layout.quiz_list_footer, null));
	questionTitleList.addHeaderView(this.layoutInflater.inflate(
			R.layout.quiz_list_header, null));
	questionTitleList.setOnItemClickListener(new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			// Kept so the answer callbacks of the view shown next know which question to save.
			QuizActivity.this.currentPosition = position;
			rightColumn.removeAllViews();

			// Row 0 shows the instructions; any other row shows the summary in summary mode,
			// otherwise orderedQuestions[position - 1].
			if (position == 0) {
				displayInstructions();
			} else {
				if (inSummaryMode) {
					displaySummary();
				} else {
					displayQuestion(position - 1);
				}
			}

		}
	});
	questionTitleList.setAdapter(this.questionListAdapter);

	// The button lives in the list footer, so it is found through the list; setting the start
	// label here selects the start branch on the first click.
	quizButton = (Button) questionTitleList.findViewById(R.id.quizSubmitButton);
	quizButton.setText(getString(R.string.quizStart));
	quizButton.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View view){
			// Start branch: clears questions and returns to row 0 before any fetch, so
			// QuestionFetchingTask appends to an empty list.
			if(quizButton.getText().toString().equalsIgnoreCase(getString(R.string.quizStart)))
			{
				progressBuilder.loadershow();
				inSummaryMode = false;
				currentPosition = 0;
				questions = new ArrayList<ExamQuestions>();
				// An attempt without an end time is unfinished, so its questions are fetched
				// directly to resume it; otherwise AttemptStartTask creates an attempt first and
				// then fetches.
				if(attempt != null && attempt.getEnd() == null){
					getQuestions();
				}else{
					handleAttempt();					
				}
				
			}
			else if(quizButton.getText().toString().equalsIgnoreCase(getString(R.string.quizSubmit)))
			{
				// Submit branch: inSummaryMode is set before ExamCompleteTask runs because its
				// success path shows the summary when the flag is true or the exam is not
				// retakeable; on failure the task clears the flag again.
				if(attempt != null){
					if(allQuestionsAnswered()){
						trackClick("Exam", "Submit", "", 0);
						progressBuilder.loadershow();
						inSummaryMode = true;
						new ExamCompleteTask().execute();
					}
					else
					{
						//bring up notice that not all questions are answered.
						alertBuilder.SetTitle(getString(R.string.alertAreYouSure));
						alertBuilder.SetMessage(getString(R.string.quizSubmitCheck));
						// Confirming submits the same way as the fully answered path, and also
						// clears inQuizMode.
						alertBuilder.SetButtons(new AlertBuilderButton(getString(R.string.alertYes), new Handler(){
							@Override
							public void handleMessage(Message msg)
							{
								trackClick("Exam", "Submit", "", 0);
								progressBuilder.loadershow();
								inSummaryMode = true;
								inQuizMode = false;
								new ExamCompleteTask().execute();
							}
						}, 0), new AlertBuilderButton(getString(R.string.alertCancel), new Handler(){
							@Override
							public void handleMessage(Message msg)
							{
								//no action
							}
						}, 0));
						alertBuilder.ShowModal();	
					}
				}
			}else if(quizButton.getText().toString().equalsIgnoreCase(getString(R.string.quizRetake)))
			{
				progressBuilder.loadershow();
				inSummaryMode = false;
				currentPosition = 0;
				questions = new ArrayList<ExamQuestions>();
				handleAttempt();
			}
		}
	});

	/*This is needed so we can hide the keyboard when the question is
	changed by the question list(onItemClick) but only if it is displayed.*/
	quizRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	    @Override
	    public void onGlobalLayout() {
	        // A difference above 200 pixels between the root view's height and this view's height
	        // is taken as the open soft keyboard. Example: root 1280 and view 900 give 380, so
	        // keyboardDisplayed becomes true; equal heights give 0 and false.
	        int heightDiff = quizRootView.getRootView().getHeight() - quizRootView.getHeight();
	        if (heightDiff > 200) { 
	        	QuizActivity.this.keyboardDisplayed = true;	
	        }
	        else 
	        {
	        	QuizActivity.this.keyboardDisplayed = false;	
	        }
	     }
	});


	rightColumn.removeAllViews();
	displayInstructions();
	// The click goes through the listener above, setting currentPosition to 0 and drawing the
	// instructions again.
	questionTitleList.performItemClick(null, 0, 0);
}

/**
 * AttemptStartTask's success continues into getQuestions, so this starts the whole fetch chain.
 */
private void handleAttempt(){
	new AttemptStartTask().execute();
}

/**
 * Returns false at the first false value; an empty map gives true. answered is built in
 * setQuizData, which is also what sets the submit label, so the map exists whenever the submit
 * branch calls this.
 */
private boolean allQuestionsAnswered()
{
	for (Boolean value : answered.values())
	{
		if(!value)
			return false;
	}
	return true;
}

/**
 * SectionsFetchingTask chains into QuestionFetchingTask, which calls setQuizData on success.
 */
private void getQuestions(){
	/*Exam questions are categorized by sections, so the sections are fetched first.*/
	new SectionsFetchingTask().execute();
}

/**
 * Called once questions holds the fetched sections; switches to quiz mode and the submit label.
 */
private void setQuizData()
{
	inQuizMode = true;
	quizButton.setText(getString(R.string.quizSubmit));

	//This is to format the questions as sub categories(sections) so students can see the sections of the exams.
	orderedQuestions = new ArrayList<ExamQuestionBase>();

	// With several sections, a placeholder row with id -1 carrying the section title goes before
	// each section's questions. Example: sections of 3 and 2 questions give 7 rows: title, 3
	// questions, title, 2 questions. A single section is used as it is, with no title row, and an
	// empty questions list leaves orderedQuestions empty.
	if(this.questions.size() > 1)
	{
		for (ExamQuestions sectionQuestions : this.questions)
		{
			ExamQuestionBase emptyQuestion = new ExamQuestionBase();
			emptyQuestion.setId(-1);
			emptyQuestion.setText(sectionQuestions.getSection().getTitle());
			orderedQuestions.add(emptyQuestion);
			orderedQuestions.addAll(sectionQuestions.getOrderedQuestions());
		}
	}
	else if(this.questions.size() == 1)
		orderedQuestions = this.questions.get(0).getOrderedQuestions();

	// Rebuilt on every start so flags from an earlier attempt do not carry over; all placeholders
	// share id -1 and collapse into one true entry.
	this.answered = new HashMap<Long, Boolean>();
	initAnsweredArray();

	this.questionListAdapter.setAnswered(this.answered);
	this.questionListAdapter.setData(orderedQuestions);
	this.questionListAdapter.notifyDataSetChanged();

	// Shows the instructions for the new question list.
	questionTitleList.performItemClick(null, 0, 0);
}


/**
 * Every question row starts as unanswered, while section-title placeholders (negative id) count as
 * answered. Questions that already carry an answer, for example on a resumed attempt, are marked
 * answered so the list and the submit check reflect them.
 */
private void initAnsweredArray()
{
	for(int ii = 0; ii < this.orderedQuestions.size(); ii++)
	{
		ExamQuestionBase q = this.orderedQuestions.get(ii);
		this.answered.put(q.getId(), q.getId() < 0);
		if (q instanceof ExamQuestionMultipleChoice)
		{
			ExamQuestionMultipleChoice mcQuestion = (ExamQuestionMultipleChoice)q;
			if(mcQuestion.getAnswer() != null)
				this.answered.put(mcQuestion.getId(), true);
		}
		else if (q instanceof ExamQuestionTrueFalse)
		{
			ExamQuestionTrueFalse tfQuestion = (ExamQuestionTrueFalse)q;
			if(tfQuestion.getAnswer() != null)
				this.answered.put(tfQuestion.getId(), true);
		}
		else if (q instanceof ExamQuestionManyMultipleChoice)
		{
			ExamQuestionManyMultipleChoice mmcQuestion = (ExamQuestionManyMultipleChoice)q;
			if(mmcQuestion.getAnswer() != null)
				this.answered.put(mmcQuestion.getId(), true);
		}
		else if (q instanceof ExamQuestionShortEssay)
		{
			ExamQuestionShortEssay sQuestion = (ExamQuestionShortEssay)q;
			if(sQuestion.getAnswer() != null)
				this.answered.put(sQuestion.getId(), true);
		}
		else if (q instanceof ExamQuestionLongEssay)
		{
			ExamQuestionLongEssay lQuestion = (ExamQuestionLongEssay)q;
			if(lQuestion.getAnswer() != null)
				this.answered.put(lQuestion.getId(), true);
		}
		else if (q instanceof ExamQuestionFillInTheBlank)
		{
			ExamQuestionFillInTheBlank fibQuestion = (ExamQuestionFillInTheBlank)q;
			if(fibQuestion.getAnswer() != null)
				this.answered.put(fibQuestion.getId(), true);
		}
		else if (q instanceof ExamQuestionMatching)
		{
			ExamQuestionMatching mQuestion = (ExamQuestionMatching)q;
			if(mQuestion.getAnswer() != null)
				this.answered.put(mQuestion.getId(), true);
		}
	}
}

/**
 * inflate with rightColumn as root attaches the layout and returns rightColumn, so findViewById
 * searches the whole column. The exam description is wrapped in a minimal HTML page, and the
 * transparent background lets the column show through.
 */
private void displayInstructions()
{
	View instructionsView = layoutInflater.inflate(R.layout.quiz_instructions, rightColumn);
	WebView instructions = (WebView) instructionsView.findViewById(R.id.quizInstructions);
	instructions.setBackgroundColor(Color.TRANSPARENT);

	String html = "<html><body>" + exam.getDescription() + "</body></html>";
	instructions.loadData(html, "text/html", null);
}

/**
 * position indexes orderedQuestions, and nothing happens while that list is null or empty. A
 * placeholder row matches none of the types, so the column stays empty. The keyboard is closed
 * first so a text box from the previous question does not leave it open.
 */
private void displayQuestion(int position)
{	
	if(orderedQuestions == null || orderedQuestions.size() == 0)
	{
		return;
	}

	ExamQuestionBase question = orderedQuestions.get(position);

	closeKeyboard();
	
	if (question instanceof ExamQuestionMultipleChoice || question instanceof ExamQuestionTrueFalse)
		setupMultipleChoiceQuestion(question);

	if (question instanceof ExamQuestionManyMultipleChoice)
		setupManyMultipleChoiceQuestion(question);

	if (question instanceof ExamQuestionShortEssay || question instanceof ExamQuestionLongEssay
			|| question instanceof ExamQuestionFillInTheBlank)
		setupEssayQuestion(question);

	if (question instanceof ExamQuestionMatching)
		setupMatchingQuestion(question);
}

/**
 * Multiple-choice and true/false share this layout and adapter. Every row click saves at once, and
 * any stored answer is then checked in the new list.
 */
private void setupMultipleChoiceQuestion(ExamQuestionBase question)
{
	View view = layoutInflater.inflate(R.layout.quiz_multiple_choice_view, rightColumn);
	questionListView = (ListView) view.findViewById(R.id.multipleChoiceListView);
    QuizMultipleChoiceAdapter multipleChoiceListAdapter = new QuizMultipleChoiceAdapter(this);
    multipleChoiceListAdapter.setData(question);

    questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			// currentPosition - 1 is the orderedQuestions index of the question on screen.
			saveAnswer(currentPosition-1);
		}		
	});

	questionListView.setAdapter(multipleChoiceListAdapter);
	setMultipleChoiceSelection(question);
	multipleChoiceListAdapter.notifyDataSetChanged();
}

/**
 * Checks the row of the stored answer; with no stored answer nothing is checked.
 */
private void setMultipleChoiceSelection(ExamQuestionBase question)
{
	if (question instanceof ExamQuestionMultipleChoice)
	{
		ExamQuestionMultipleChoice emcQuestion = (ExamQuestionMultipleChoice)question;
		if (emcQuestion.getAnswer() != null)
		{
			ExamIdStringPair[] choices = emcQuestion.getChoices();
			int checkPosition = findCheckedPosition(emcQuestion.getAnswer(), choices);
		    questionListView.setItemChecked(checkPosition, true);
		}
	}
	else if (question instanceof ExamQuestionTrueFalse)
	{
		ExamQuestionTrueFalse etfQuestion = (ExamQuestionTrueFalse)question;
		if (etfQuestion.getAnswer() != null)
		{
			ExamIdStringPair[] choices = etfQuestion.getChoices();
			int checkPosition = findCheckedPosition(etfQuestion.getAnswer(), choices);

		    questionListView.setItemChecked(checkPosition, true);
		}
	}
}

/**
 * Returns the 1-based index of the matching choice, which is its list row because row 0 is the
 * header. Example: choice ids 10, 20, 30 and answer 20 give 2. With no match the result stays 0.
 */
private int findCheckedPosition(long selectedAnswerId, ExamIdStringPair[] choices)
{
	int position = 0;
	int checkPosition = 0;
	for (ExamIdStringPair choice : choices)
	{
		position++;
		if (selectedAnswerId == choice.getId())
		{
			checkPosition = position;
			break;
		}
	}	
	return checkPosition;
}

/**
 * Many-choice: every row click saves the full set of checked rows.
 */
private void setupManyMultipleChoiceQuestion(ExamQuestionBase question)
{
	View view = layoutInflater.inflate(R.layout.quiz_many_multiple_choice_view, rightColumn);
	questionListView = (ListView) view.findViewById(R.id.multipleChoiceListView);
    QuizManyMultipleChoiceAdapter manyMultipleChoiceListAdapter = new QuizManyMultipleChoiceAdapter(this);
    manyMultipleChoiceListAdapter.setData((ExamQuestionManyMultipleChoice)question);

    questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			saveAnswer(currentPosition-1);
		}		
	});

	questionListView.setAdapter(manyMultipleChoiceListAdapter);
	setManyMultipleChoiceChecks(question);
	manyMultipleChoiceListAdapter.notifyDataSetChanged();
}

/**
 * Here position counts from 0, and the +1 below adds the header offset. Example: stored ids 10 and
 * 30 among choices 10, 20, 30 check rows 1 and 3.
 */
private void setManyMultipleChoiceChecks(ExamQuestionBase question)
{
	ExamQuestionManyMultipleChoice emmcQuestion = (ExamQuestionManyMultipleChoice)question;
	if (emmcQuestion.getAnswer() != null)
	{
		for (long answer : emmcQuestion.getAnswer())
		{
			ExamIdStringPair[] choices = emmcQuestion.getChoices();
			int position = 0;
			int checkPosition = 0;
			for (ExamIdStringPair choice : choices)
			{
				if (answer == choice.getId())
				{
					checkPosition = position;
					break;
				}
				position++;
			}
			// position 0 is the header item
			questionListView.setItemChecked(checkPosition+1, true);
		}
	}
}

/**
 * Short essay, long essay and fill-in-the-blank share this setup and differ only by layout; the
 * answer is saved only from the submit button, not as the user types.
 */
private void setupEssayQuestion(ExamQuestionBase question)
{
	int layoutId = getLayoutId(question);
	View view = layoutInflater.inflate(layoutId, rightColumn);
	TextView questionText = (TextView) view.findViewById(R.id.quizQuestionText);
	// The addition runs before the string concatenation because + is evaluated left to right, so
	// order 4 shows "5. " followed by the text.
	questionText.setText(question.getOrder()+1 + ". " + question.getText());
	TextView points = (TextView) view.findViewById(R.id.quizPointsText);
	points.setText("(" + getString(R.string.quizPoints) + " " + question.getPointsPossible() + ")");

    Button submitAnswer = (Button) view.findViewById(R.id.quizSubmitAnswerBtn);
    submitAnswer.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View view){
			saveAnswer(currentPosition-1);
		}
	});

    essayEditText = (EditText) view.findViewById(R.id.essayEditText);
    setEssayAnswer(question);
}

/**
 * Returns 0 for any other type; displayQuestion calls setupEssayQuestion only for these three.
 */
private int getLayoutId(ExamQuestionBase question)
{
	int layoutId = 0;
	if (question instanceof ExamQuestionShortEssay)
		layoutId = R.layout.quiz_short_essay_view;
	if (question instanceof ExamQuestionLongEssay)
		layoutId = R.layout.quiz_long_essay_view;
	if (question instanceof ExamQuestionFillInTheBlank)
		layoutId = R.layout.quiz_fill_in_the_blank_view;

	return layoutId;
}

/**
 * Fills the box with the answer stored on the question, for example on a resumed attempt or when
 * the question is opened again; a null answer leaves the layout's own text.
 */
private void setEssayAnswer(ExamQuestionBase question)
{
	String selectedAnswer = null;
	if (question instanceof ExamQuestionShortEssay)
	{
		ExamQuestionShortEssay eseQuestion = (ExamQuestionShortEssay)question;
		selectedAnswer = eseQuestion.getAnswer();
	}
	if (question instanceof ExamQuestionLongEssay)
	{
		ExamQuestionLongEssay eleQuestion = (ExamQuestionLongEssay)question;
		selectedAnswer = eleQuestion.getAnswer();
	}
	if (question instanceof ExamQuestionFillInTheBlank)
	{
		ExamQuestionFillInTheBlank efibQuestion = (ExamQuestionFillInTheBlank)question;
		selectedAnswer = efibQuestion.getAnswer();
	}

	if(selectedAnswer != null){
		essayEditText.setText(selectedAnswer);
	}
}

/**
 * The numbers typed into the rows are read back from the list by handleMatchingAnswer when the
 * button is pressed.
 */
private void setupMatchingQuestion(ExamQuestionBase question)
{
	View view = layoutInflater.inflate(R.layout.quiz_matching_view, rightColumn);
	matchingListView = (LinearListView) view.findViewById(R.id.matchingListView);

    QuizMatchingAdapter matchingAdapter = new QuizMatchingAdapter(this);
    matchingAdapter.setData((ExamQuestionMatching)question);

    Button submitAnswer = (Button) view.findViewById(R.id.quizSubmitAnswerBtn);
    submitAnswer.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View view){
			saveAnswer(currentPosition-1);
		}
	});

	matchingListView.setAdapter(matchingAdapter);
	matchingAdapter.notifyDataSetChanged();
}

/**
 * Replaces the question rows with one summary row (id -2) and sets inSummaryMode so that row opens
 * displaySummary. A retakeable exam turns the button into retake; otherwise the button is removed
 * so no further attempt can be started here.
 */
private void createSummaryList()
{
	inSummaryMode = true;
	inQuizMode = false;
	this.orderedQuestions = new ArrayList<ExamQuestionBase>();
	ExamQuestionBase summary = new ExamQuestionBase();
	summary.setId(-2);
	summary.setText(getString(R.string.quizSummaryTitle));
	orderedQuestions.add(summary);

	this.questionListAdapter.setData(orderedQuestions);
	this.questionListAdapter.notifyDataSetChanged();

	if(exam.isRetakeable() == true){
		quizButton.setText(getString(R.string.quizRetake));
	}
	else{
		quizButton.setVisibility( View.GONE );
	}

	// Row 1 is the summary row, just after the header.
	questionTitleList.performItemClick(null, 1, 0);
}

/**
 * Shows the result of the attempt in exam slot 0: a gradebook button, the date taken and the time
 * spent.
 */
private void displaySummary()
{
	rightColumn.removeAllViews();

	View summary = layoutInflater.inflate(R.layout.quiz_summary, rightColumn);
	TextView summaryMessage = (TextView) summary.findViewById(R.id.quizSummaryMessage);
	summaryMessage.setText(getString(R.string.quizSummaryMessageText));
	Button gradeBook = (Button) summary.findViewById(R.id.quizGradebookButton);
	gradeBook.setOnClickListener(new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Opens the gradebook for this unit's course and closes the quiz;
			// FLAG_ACTIVITY_NO_HISTORY keeps the gradebook off the back stack once it is left.
			Course course = coursesDb.fetchCourseByLmsId(courseUnit.getCourseId());
			activityStarter.putExtra("course", course);
			activityStarter.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			activityStarter.startActivity(GradebookActivity.class);
			QuizActivity.this.finish();
		}
	});

	ExamAttempt att = exam.getAttempt(0);
	// The first format parses the service's timestamps; the second prints the date taken in the
	// device's time zone.
	SimpleDateFormat createdDateSDFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssz");
	SimpleDateFormat createdDateSDFormatClean = new SimpleDateFormat("MM/dd/yyy");
	createdDateSDFormatClean.setTimeZone(TimeZone.getDefault());
	Date startAt = null;
	Date endAt = null;
	
	try	{
		// A trailing "Z" is replaced with "GMT+00:00" because the z pattern letter parses general
		// time zone text. Any failure, including a missing end time, is swallowed, which can leave
		// startAt set while endAt stays null.
		startAt = createdDateSDFormat.parse(att.getStart().replace("Z","GMT+00:00"));
		endAt = createdDateSDFormat.parse(att.getEnd().replace("Z","GMT+00:00"));

	} catch (Exception e) {
	}

	// Date and duration are shown only when both times parsed. Example: a difference of 125000 ms
	// gives 2 mins, 5 secs.
	if(startAt != null && endAt != null)
	{
		String strStart = createdDateSDFormatClean.format(startAt);
		TextView date = (TextView) summary.findViewById(R.id.quizDateTaken);
		date.setText(strStart);

		long diff = endAt.getTime() - startAt.getTime();
		long minutes = diff / (60 * 1000);
		long seconds = (diff - (60 * 1000) * minutes) / 1000;
		TextView time = (TextView) summary.findViewById(R.id.quizTimeSpent);
		time.setText(minutes + " mins, " + seconds + " secs");
	}

	// A non-retakeable attempt that expired before completion shows the expired label in place of
	// the time spent, with the date if the start time parsed.
	if(!exam.isRetakeable() && att.isExpired() && !att.isCompleted()){
		if(startAt != null){
			String strStart = createdDateSDFormatClean.format(startAt);
			TextView date = (TextView) summary.findViewById(R.id.quizDateTaken);
			date.setText(strStart);
		}
		
		TextView time = (TextView) summary.findViewById(R.id.quizTimeSpent);
		time.setText(getString(R.string.quizExpired));
	}
}

/**
 * questionListIndex indexes orderedQuestions; out-of-range values, such as -1 when the header is
 * selected, are ignored. Placeholder rows match no type and leave answer null, and a request is
 * sent only when the type handler reports a change.
 */
private void saveAnswer(final int questionListIndex){
	if(questionListIndex < 0 || questionListIndex >= orderedQuestions.size())
		return;

	ExamQuestionBase question = orderedQuestions.get(questionListIndex);
	ExamAnswerBase answer = null;
	boolean answerChanged = false;

	if (question instanceof ExamQuestionMultipleChoice)
	{
		answer = new ExamAnswerMultipleChoice();
		answerChanged = handleMultipleChoiceAnswer(question, answer);
	}
	else if (question instanceof ExamQuestionTrueFalse)
	{
		answer = new ExamAnswerTrueFalse();
		answerChanged = handleMultipleChoiceAnswer(question, answer);
	}
	else if (question instanceof ExamQuestionManyMultipleChoice)
	{
		answer = new ExamAnswerManyMultipleChoice();
		answerChanged = handleManyMultipleChoiceAnswer(question, answer);
	}
	else if (question instanceof ExamQuestionShortEssay)
	{
		answer = new ExamAnswerShortEssay();
		answerChanged = handleEssayAnswer(question, answer);
	}
	else if (question instanceof ExamQuestionLongEssay)
	{
		answer = new ExamAnswerLongEssay();
		answerChanged = handleEssayAnswer(question, answer);
	}
	else if (question instanceof ExamQuestionFillInTheBlank)
	{
		answer = new ExamAnswerFillInTheBlank();
		answerChanged = handleEssayAnswer(question, answer);
	}
	else if (question instanceof ExamQuestionMatching)
	{
		answer = new ExamAnswerMatching();
		answerChanged = handleMatchingAnswer(question, answer);
	}

	if(answerChanged && answer != null){
		// The question is captured now so the reply marks the one that was saved, even if the
		// user has moved on by then.
		new AnswerQuestionTask(question, answer, questionListIndex).execute();
	}
}

/**
 * Maps the checked row to its choice id and stores it on both the question and the answer. Returns
 * false when the same choice is picked again, so reselecting sends nothing.
 */
private boolean handleMultipleChoiceAnswer(ExamQuestionBase question, ExamAnswerBase answer)
{
	int selectedAnswerIndex = this.questionListView.getCheckedItemPosition();
	if(selectedAnswerIndex <= 0){
		// selectedAnswerIndex == 0 means that the header item was selected.
		// selectedAnswerIndex == -1 means that there is no selection.
		return false;
	}
	selectedAnswerIndex = selectedAnswerIndex - 1;

	if (question instanceof ExamQuestionMultipleChoice)
	{
		ExamQuestionMultipleChoice emcQuestion = (ExamQuestionMultipleChoice)question;
		ExamAnswerMultipleChoice emcAnswer = (ExamAnswerMultipleChoice)answer;
		ExamIdStringPair[] choices = emcQuestion.getChoices();
		long selectedId = choices[selectedAnswerIndex].getId();
		Long existingAnswer = emcQuestion.getAnswer();
		// existingAnswer is unboxed for !=, so ids compare by value rather than by Long identity.
		if(existingAnswer == null || existingAnswer != selectedId)
		{
			emcQuestion.setAnswer(selectedId);
			emcAnswer.setMultipleChoiceAnswer(selectedId);
			return true;
		}
	}
	else if (question instanceof ExamQuestionTrueFalse)
	{
		ExamQuestionTrueFalse etfQuestion = (ExamQuestionTrueFalse)question;
		ExamAnswerTrueFalse etfAnswer = (ExamAnswerTrueFalse)answer;
		ExamIdStringPair[] choices = etfQuestion.getChoices();
		long selectedId = choices[selectedAnswerIndex].getId();
		Long existingAnswer = etfQuestion.getAnswer();
		if(existingAnswer == null || existingAnswer != selectedId)
		{
			etfQuestion.setAnswer(selectedId);
			etfAnswer.setTrueFalseAnswer(selectedId);
			return true;
		}
	}

	return false;
}

/**
 * Always reports a change, so every toggle sends the full set, including an empty set once all
 * rows are cleared.
 */
private boolean handleManyMultipleChoiceAnswer(ExamQuestionBase question, ExamAnswerBase answer)
{
	ExamQuestionManyMultipleChoice emmcQuestion = (ExamQuestionManyMultipleChoice)question;
	ExamAnswerManyMultipleChoice emmcAnswer = (ExamAnswerManyMultipleChoice)answer;

	SparseBooleanArray checked = this.questionListView.getCheckedItemPositions();
	List<Long> selectedIds = new ArrayList<Long>();

	// list positions are offset by one from the choices because of the header item
	for(int ii = 0; ii < questionListView.getCount(); ii++){
		if(checked.get(ii)){
			long selectedId = emmcQuestion.getChoices()[ii - 1].getId();
			selectedIds.add(selectedId);
		}
	}

	// Copied into a long[] because the answer and the question both take primitive arrays.
	// Example: rows 1 and 3 checked give the ids of choices 0 and 2.
	long[] arrSelectedIds = new long[selectedIds.size()];
	for(int ii = 0; ii < selectedIds.size(); ii++){
		arrSelectedIds[ii] = selectedIds.get(ii);
	}

	emmcAnswer.setManyMultipleChoiceAnswer(arrSelectedIds);
	emmcQuestion.setAnswer(arrSelectedIds);
	return true;
}

/**
 * The box's current text is used as is; a blank box gives an empty string, which is still saved.
 */
private boolean handleEssayAnswer(ExamQuestionBase question, ExamAnswerBase answer)
{
	String essay = essayEditText.getText().toString();
	return this.setEssayAnswer(question, answer, essay);
}

/**
 * Stores the text on both the question and the answer for whichever of the three types matches.
 * Returns true for any non-null text, including an empty string.
 */
boolean setEssayAnswer(ExamQuestionBase question, ExamAnswerBase answer,
		String essay)
{
	if (essay != null)
	{
		if (question instanceof ExamQuestionShortEssay)
		{
			ExamQuestionShortEssay eseQuestion = (ExamQuestionShortEssay)question;
			ExamAnswerShortEssay eseAnswer = (ExamAnswerShortEssay)answer;
			eseQuestion.setAnswer(essay);
			eseAnswer.setShortAnswer(essay);
		}
		if (question instanceof ExamQuestionLongEssay)
		{
			ExamQuestionLongEssay eleQuestion = (ExamQuestionLongEssay)question;
			ExamAnswerLongEssay eleAnswer = (ExamAnswerLongEssay)answer;
			eleQuestion.setAnswer(essay);
			eleAnswer.setEssayAnswer(essay);
		}
		if (question instanceof ExamQuestionFillInTheBlank)
		{
			ExamQuestionFillInTheBlank efibQuestion = (ExamQuestionFillInTheBlank)question;
			ExamAnswerFillInTheBlank efibAnswer = (ExamAnswerFillInTheBlank)answer;
			efibQuestion.setAnswer(essay);
			efibAnswer.setFillInTheBlankAnswer(essay);
		}
		return true;
	}

	return false;
}

/**
 * Each row takes a 1-based number typed by the user. Child 0 is a header, so numPremises is one
 * more than the number of answer rows. Any blank, out-of-range or repeated entry shows an alert
 * and returns false, so nothing is sent.
 */
private boolean handleMatchingAnswer(ExamQuestionBase question, ExamAnswerBase answer)
{
	boolean error = false;

	ExamQuestionMatching emQuestion = (ExamQuestionMatching)question;
	final int numPremises = matchingListView.getChildCount();
	// One slot per answer row, holding the 0-based number typed there.
	int[] correctOrder = new int[numPremises-1];
	int order;
	EditText answerBox;

	for(int premise = 1; premise < numPremises; premise++)
	{
		answerBox = (EditText) matchingListView.getChildAt(premise).findViewById(R.id.quizAnswer);
		String explicitAnswer = answerBox.getText().toString();

		if(explicitAnswer != null && !explicitAnswer.equals(""))
		{
			// Integer.decode also reads hex ("0x", "#") and treats a leading zero as octal, so
			// "010" gives 8. Text that is not an int is taken as out of range.
			try {
				order = Integer.decode(explicitAnswer) - 1;
			} catch (NumberFormatException e) {
				order = -1;
			}
			// Valid values run from 0 to the row count minus one. Example: with 3 rows, typing 4
			// gives 3, which is out of range.
			if(order >= 0 && order < (numPremises-1))
				correctOrder[premise-1] = order;
			else
			{
				error = true;
				alertBuilder.SetTitle(getString(R.string.genericErrorTitle));
				alertBuilder.SetMessage(getString(R.string.quizAnswerNotInRange));
				alertBuilder.ShowModal();
				break;
			}
		}
		else
		{
			error = true;
			alertBuilder.SetTitle(getString(R.string.genericErrorTitle));
			alertBuilder.SetMessage(getString(R.string.quizCompleteAnswer));
			alertBuilder.ShowModal();
			break;
		}
	}

	if(!error)
	{
		if(duplicates(correctOrder))
		{
			error = true;
			alertBuilder.SetTitle(getString(R.string.genericErrorTitle));
			alertBuilder.SetMessage(getString(R.string.quizDuplicateAnswer));
			alertBuilder.ShowModal();
		}
	}

	// Inverts the typed numbers: premise ii gets the choice of the row jj whose number is ii.
	// Example: entries 2, 3, 1 give correctOrder 1, 2, 0, so premise 0 gets choice 2, premise 1
	// gets choice 0 and premise 2 gets choice 1. Because the values are distinct and in range,
	// every premise finds exactly one row.
	if(!error)
	{
		long[] premiseIds = new long[numPremises-1];
		for (int ii = 0; ii < premiseIds.length; ii++)
		{
			for (int jj = 0; jj < (numPremises-1); jj++)
			{
				if (ii == correctOrder[jj])
				{
					premiseIds[ii] = emQuestion.getChoices()[jj].getId();
					break;
				}
			}
		}

		// The same premise and choice pairs are built twice: one array for the request, one stored
		// on the question.
		ExamAnswerMatchingAnswer[] selectedAnswers = new ExamAnswerMatchingAnswer[numPremises-1];
		ExamIdIdPair[] questionAnswers = new ExamIdIdPair[numPremises-1];
		for(int ii = 0; ii < selectedAnswers.length; ii++)
		{
			selectedAnswers[ii] = new ExamAnswerMatchingAnswer();
			selectedAnswers[ii].setPremiseId(emQuestion.getPremises()[ii].getId());
			selectedAnswers[ii].setChoiceId(premiseIds[ii]);
			
			questionAnswers[ii] = new ExamIdIdPair();
			questionAnswers[ii].setPremiseId(emQuestion.getPremises()[ii].getId());
			questionAnswers[ii].setChoiceId(premiseIds[ii]);
		}

		ExamAnswerMatching emAnswer = (ExamAnswerMatching)answer;
		emAnswer.setMatchingAnswer(selectedAnswers);
		emQuestion.setAnswer(questionAnswers);
	}

	return !error;
}

/**
 * Returns true as soon as any value repeats. With the range check and one value per row, no repeat
 * means the values are a permutation of 0 to n-1.
 */
private boolean duplicates(final int[] values) {
    final Set<Integer> set = new HashSet<Integer>();

    for (int i : values){
        if (set.contains(i))
            return true;
        set.add(i);
    }
    return false;
}

/**
 * toggleSoftInput flips the keyboard state, so it is called only when the layout listener saw the
 * keyboard open; otherwise it could open it.
 */
private void closeKeyboard(){
	if(keyboardDisplayed)
		((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
			InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
}

/**
 * Does not call super, so back closes the activity only outside quiz mode and is ignored while
 * answering.
 */
@Override
public void onBackPressed(){
	handleBackButton();
}

private void handleBackButton(){
	if(!inQuizMode){
		finish();
	}
}

/**
 * Creates a new attempt with an empty exam password. On error it hides the loader and shows the
 * status code; on success it stores the attempt and continues the chain with the loader still
 * shown.
 */
private class AttemptStartTask extends AsyncTask<Void, Void, ServiceResponse<ExamAttemptResponse>>
{

	@Override
	protected ServiceResponse<ExamAttemptResponse> doInBackground(Void... params) {
		ExamAttemptPassword examPassword = new ExamAttemptPassword();
		examPassword.setExamPassword("");
		return examAttemptsClient.startAttempt(courseUnit.getCourseId(), exam.getId(), examPassword);
	}

	@Override
	protected void onPostExecute(ServiceResponse<ExamAttemptResponse> response)
	{
		if (response.isError())
		{
			progressBuilder.loaderhide();
			alertBuilder.SetTitle(getString(R.string.genericErrorTitle));
			alertBuilder.SetMessage(getString(R.string.quizProblemMessage) + " (code " + response.getStatusCode() + ")");
			alertBuilder.ShowModal();
		}
		else
		{
			ExamAttemptResponse attemptResponse = response.getResponse();
			attempt = attemptResponse.getAttempt();

			getQuestions();
		}
	}
}


/**
 * Runs from onCreate to load the latest attempt into both attempt and exam slot 0, so the start
 * button can resume it and the summary can read it. The loader is hidden whatever the outcome.
 */
private class AttemptFetchingTask extends AsyncTask<Void, Void, ServiceResponse<ExamAttemptResponse>>
{
	@Override
	protected ServiceResponse<ExamAttemptResponse> doInBackground(Void... params)
	{
		return examAttemptsClient.fetchAttempts(courseUnit.getCourseId(), exam.getId());
	}

	@Override
	protected void onPostExecute(ServiceResponse<ExamAttemptResponse> response)
	{
		progressBuilder.loaderhide();
		if (response.isError())
		{
			errorHandler.handleResponse(response);
		}
		else
		{
			ExamAttemptResponse attemptResponse = response.getResponse();
			if(attemptResponse != null)
			{
				attempt = attemptResponse.getAttempt();
				exam.setAttempt(0, attemptResponse.getAttempt());

				/*Following code is to make sure user is shown most recent attempt if it:
		    	1. Is expired
		    	2. Is user choose to not retake it
		    	3. is completed(ie. user has answered all questions or answered some questions and submitted them)*/
		    	if(inSummaryMode ||
		    			(!exam.isRetakeable() && exam.getAttempt(0) != null) ||
		    			(!exam.isRetakeable() && exam.getAttempt(0) != null && exam.getAttempt(0).isExpired() ||
		    			(exam.isRetakeable() && exam.getAttempt(0) != null && exam.getAttempt(0).getEnd() != null))){
					// Reached when already in summary mode, when a non-retakeable exam has any
					// attempt, or when a retakeable exam's attempt has an end time; otherwise the
					// instructions stay and the button starts or resumes.
					createSummaryList();
		    	}
			}
		}
	}
}

/**
 * Tags each returned section with this exam's id, stores the sections on the exam for
 * QuestionFetchingTask to read, then starts that task.
 */
private class SectionsFetchingTask extends AsyncTask<Void, Void, ServiceResponse<ExamSectionsResponse>>
{
	@Override
	protected ServiceResponse<ExamSectionsResponse> doInBackground(Void... params)
	{
		return examSectionsClient.fetchSections(courseUnit.getCourseId(), exam.getId());
	}

	@Override
	protected void onPostExecute(ServiceResponse<ExamSectionsResponse> response)
	{
		if (response.isError())
		{
			progressBuilder.loaderhide();
			alertBuilder.SetTitle(getString(R.string.genericErrorTitle));
			alertBuilder.SetMessage(getString(R.string.quizStartedProblemMessage));
			alertBuilder.ShowModal();
		}
		else
		{
			ExamSectionsResponse sectionsResponse = response.getResponse();

			ExamSection[] sections = sectionsResponse.getExamSections();
			if(sections != null && sections.length > 0){
				for(ExamSection section : sections){
					section.setExamId(exam.getId());
				}
			}

			exam.setSections(sectionsResponse.getExamSections());
			new QuestionFetchingTask().execute();
		}
	}
}

/**
 * Sends one request per section, in order, appending each result to questions. It stops at the
 * first error and returns the last response, so that error reaches onPostExecute; sections fetched
 * before it stay in questions.
 */
private class QuestionFetchingTask extends AsyncTask<Void, Void, ServiceResponse<ExamQuestionsResponse>>
{
	@Override
	protected ServiceResponse<ExamQuestionsResponse> doInBackground(Void... params)
	{
		ExamQuestionsResponse response = null;
		ServiceResponse<ExamQuestionsResponse> serviceResponse = null;
		ExamSection[] sections = exam.getSections();
		for(ExamSection section : sections != null ? sections : new ExamSection[0]){
			ExamPostToken examPost = new ExamPostToken();
			examPost.setExamToken(attempt.getExamToken());

			serviceResponse = examQuestionsClient.fetch(courseUnit.getCourseId(),
					exam.getId(), attempt.getId(), section.getId(), examPost);

			if(serviceResponse.isError())
				break;

			response = serviceResponse.getResponse();
			ExamQuestions eqs = response.getQuestions();
			eqs.setSection(section);
			questions.add(eqs);
		}

		return serviceResponse;
	}

	@Override
	protected void onPostExecute(ServiceResponse<ExamQuestionsResponse> response)
	{
		progressBuilder.loaderhide();
		// A null response means the exam had no sections, so no question could be fetched.
		if (response == null || response.isError())
		{
			alertBuilder.SetTitle(getString(R.string.genericErrorTitle));
			alertBuilder.SetMessage(getString(R.string.quizStartedProblemMessage));
			alertBuilder.ShowModal();
		}
		else
		{
			trackClick("Exam", "Start", "", 0);
			// Only the first section's question count is checked before the quiz is shown.
			if(questions.size() > 0 && questions.get(0).getNumQuestions() > 0)
			{
				setQuizData();
			}
			else
			{
				alertBuilder.SetTitle(getString(R.string.genericErrorTitle));
				alertBuilder.SetMessage(getString(R.string.quizStartedProblemMessage));
				alertBuilder.ShowModal();
			}
		}
	}
}

/**
 * Sends one answer; question and answer are captured at save time so they stay tied to the
 * question the user answered.
 */
private class AnswerQuestionTask extends AsyncTask<Void, Void, ServiceResponse<Void>> {

	ExamQuestionBase question;
	ExamAnswerBase answer;
	int questionListIndex;

	public AnswerQuestionTask(ExamQuestionBase question,
			ExamAnswerBase answer, int questionListIndex) {
		this.question = question;
		this.answer = answer;
		this.questionListIndex = questionListIndex;
	}

	@Override
	protected ServiceResponse<Void> doInBackground(Void... params) {
		// The attempt's exam token goes with the answer.
		return examQuestionsClient.Put(courseUnit.getCourseId(), exam.getId(), attempt.getId(),
				this.question.getId(), attempt.getExamToken(), this.answer);
	}

	@Override
	protected void onPostExecute(ServiceResponse<Void> response) {
		if(response != null && response.isError()){
			errorHandler.handleResponse(response);
		}else{
			// answered is keyed by question id, taken from the task's own question so a list
			// rebuilt meanwhile does not matter.
			answered.put(question.getId(), true);
			questionListAdapter.setAnswered(answered);
			questionListAdapter.notifyDataSetChanged();
		}
	}
}

/**
 * Completes the attempt with its token. On success the returned attempt replaces exam slot 0, and
 * the summary is shown because the submit path set inSummaryMode before starting this task, or
 * because the exam is not retakeable.
 */
private class ExamCompleteTask extends AsyncTask<Void, Void, ServiceResponse<ExamAttemptResponse>>
{
	@Override
	protected ServiceResponse<ExamAttemptResponse> doInBackground(Void... params)
	{
		ExamPostToken ePostToken = new ExamPostToken();
		ePostToken.setExamToken(attempt.getExamToken());
		
		return examsClient.completeExam(courseUnit.getCourseId(), exam.getId(), attempt.getId(), ePostToken);
	}

	@Override
	protected void onPostExecute(ServiceResponse<ExamAttemptResponse> serviceResponse)
	{
		progressBuilder.loaderhide();
		if(serviceResponse.isError()){
			// The quiz stays open, so question rows must show questions again.
			inSummaryMode = false;
			errorHandler.handleResponse(serviceResponse);
		}else{
			ExamAttemptResponse attemptResponse = serviceResponse.getResponse();
			exam.setAttempt(0, attemptResponse.getAttempt());

			if(inSummaryMode ||
	    			(!exam.isRetakeable() && exam.getAttempt(0) != null)){
				createSummaryList();
	    	}
		}
	}
}

}
