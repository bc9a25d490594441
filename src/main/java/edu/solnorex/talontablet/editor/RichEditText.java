package edu.solnorex.talontablet.editor;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import edu.solnorex.talontablet.R;
import edu.solnorex.talontablet.actionmenu.ActionItem;
import edu.solnorex.talontablet.actionmenu.QuickMenu;
import edu.solnorex.talontablet.helpers.TalonHtml;
import edu.solnorex.talontablet.widget.ToolbarButton;

public class RichEditText extends LinearLayout implements SelectionChangedListener, ColorPickerDialog.OnColorChangedListener, TextSizeDialog.OnSizeChangedListener {
	private WriterEditText writerEditText;
	private LinearLayout writerToolBar;
	private ToolbarButton boldButton;
	private ToolbarButton italicButton;
	private ToolbarButton underlineButton;
	private ToolbarButton bulletButton;
	private ToolbarButton centeralignButton;
	private ToolbarButton leftalignButton;
	private ToolbarButton rightalignButton;
	private ToggleButton fontsizeButton;
	private ToggleButton fontnameButton;
	private View fontcolorButton;
	private View fontColorBar;
	private String fontface;
	private boolean toggleBold=false;
	private boolean toggleItalic=false;
	private boolean toggleUnderline=false;
	private boolean toggleBullet=false;
	private boolean deleteBullet=false;
	private boolean deletePressed=false;
	private QuickMenu quickMenu;
	private int x, y, size=16, color = Color.BLACK;
	/**
	 * Field initializers run after the super constructor, so getContext() is already available
	 * here.
	 */
	private Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/arial.ttf");
	private boolean toggled=true;
	private boolean bRemove=true;
	int num=0;
	protected boolean noenter=false;
	protected int italicStart;
	protected int italicEnd;
	protected int underlineStart;
	protected int underlineEnd;
	protected int rightStart;
	protected int rightEnd;
	protected int centerStart;
	protected int centerEnd;
	protected int leftStart;
	protected int leftEnd;
	private int boldStart;
	private int boldEnd;
	private int bulletStart;
	private int bulletEnd;
	private int typeStart;
	private int typeEnd;
	private int sizeStart;
	private int sizeEnd;
	private int colorStart;
	private int colorEnd;
	private static final int STYLE_BOLD=0;
    private static final int STYLE_ITALIC=1;
    private static final int STYLE_UNDERLINED=2;
    private static final int STYLE_BULLET=3;
    private static final int STYLE_LEFT=4;
    private static final int STYLE_CENTER=5;
    private static final int STYLE_RIGHT=6;
    /**
     * These runnables restore the cursor to the stored selection end after fontStyle or
     * styleUnderline has set a temporary selection.
     */
    final Runnable boldRunnable = new Runnable(){
		@Override
		public void run() {
			getEditor().setSelection(boldEnd);
		}
	};
    final Runnable italicRunnable = new Runnable(){
  		@Override
  		public void run() {
  			getEditor().setSelection(italicEnd);
  		}
  	};
  	final Runnable underlineRunnable = new Runnable(){
  		@Override
  		public void run() {
  			getEditor().setSelection(underlineEnd);
  		}
  	};
    private String bulletString=Html.fromHtml("&#8226;").toString();
    /**
     * The last character of the bullet string is used for single-character comparisons.
     */
    private char bulletChar=bulletString.charAt(bulletString.length()-1);
    public Handler handler = new Handler()
    {
		@Override
		public void handleMessage(Message msg) 
		{
			// Message codes: 0 checks underline, 1 bold and 2 italic; 3, 4 and 5 check left,
			// center or right and uncheck the other two alignments.
			switch(msg.what)
			{
				case 0:
					underlineButton.setChecked(true);
				break;
				case 1:
					boldButton.setChecked(true);
				break;
				case 2:
					italicButton.setChecked(true);
				break;
				case 3:
					leftalignButton.setChecked(true);
					rightalignButton.setChecked(false);
					centeralignButton.setChecked(false);
					
				break;
				case 4:
					centeralignButton.setChecked(true);
					leftalignButton.setChecked(false);
					rightalignButton.setChecked(false);
				break;
				case 5:
					rightalignButton.setChecked(true);
					centeralignButton.setChecked(false);
					leftalignButton.setChecked(false);
				break;
			}
		}
    	
    };
	public RichEditText(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}
	public RichEditText(Context context) 
	{
		super(context);
		init(context);
	}
	private void init(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.rich_edittext, this, true);
		writerEditText = (WriterEditText)findViewById(R.id.content);
		writerEditText.setOnSelectionChangedListener(this);
		writerToolBar = (LinearLayout)findViewById(R.id.toolbar);
		boldButton = (ToolbarButton)findViewById(R.id.bold);
		italicButton = (ToolbarButton)findViewById(R.id.italic);
		underlineButton = (ToolbarButton)findViewById(R.id.underline);
		bulletButton = (ToolbarButton)findViewById(R.id.bullet);
		leftalignButton = (ToolbarButton)findViewById(R.id.leftalign);
		leftalignButton.setAutoCheck(false);
		rightalignButton = (ToolbarButton)findViewById(R.id.rightalign);
		rightalignButton.setAutoCheck(false);
		centeralignButton = (ToolbarButton)findViewById(R.id.centeralign);
		centeralignButton.setAutoCheck(false);
		fontnameButton = (ToggleButton)findViewById(R.id.fontname);
		fontsizeButton = (ToggleButton)findViewById(R.id.fontsize);
		fontcolorButton = findViewById(R.id.fontcolor);
		fontColorBar= findViewById(R.id.fontColorBar);
		Editable content=getEditor().getText();
		// Label 2 corresponds to the default size 16 in fontWatcher's mapping.
		fontsizeButton.setTextOn("2");
		fontsizeButton.setTextOff("2");
		// Zero-length inclusive spans at offset 0 grow over text typed there, so the first
		// characters get the default size, color and font.
		content.setSpan(new AbsoluteSizeSpan(size), 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		content.setSpan(new ForegroundColorSpan(color), 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		content.setSpan(new RichTypefaceSpan("sans-serif", typeface), 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		// The alignment span uses EXCLUSIVE_INCLUSIVE, unlike the inclusive defaults above.
		content.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, 0, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// Left is the initial alignment, matching the ALIGN_NORMAL span.
		leftalignButton.setChecked(true);
		//connect the listeners
		addListeners();
		createFontMenu();
	}
	//the following two methods are used to receive the components of the rich edit text from outside the class
	public WriterEditText getEditor()
	{
		return writerEditText;
	}
	public LinearLayout getToolbar()
	{
		return writerToolBar;
	}
	//add the listeners to the buttons
	private void addListeners()
	{
		fontnameButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The selection is stored before the menu opens, because the item click applies
				// the font to it.
				typeStart=writerEditText.getSelectionStart();
				typeEnd=writerEditText.getSelectionEnd();
				quickMenu.show(v);
				quickMenu.setAnimStyle(QuickMenu.ANIM_REFLECT);
			}
		});
		fontsizeButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				sizeStart=writerEditText.getSelectionStart();
				sizeEnd=writerEditText.getSelectionEnd();
				// The selection is captured before the dialog opens, because sizeChanged applies
				// the span to the stored range.
				TextSizeDialog sizeDisp = new TextSizeDialog(getContext(), RichEditText.this);
				sizeDisp.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						if(fontsizeButton.isChecked())
							fontsizeButton.setChecked(false);
					}
				});
				sizeDisp.show();
			}
		});
		fontcolorButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				fontcolorButton.setBackgroundResource(R.drawable.btn_unselected);
				// The selection is stored for colorChanged; the picker opens at the last saved
				// position with the current color.
				colorStart=writerEditText.getSelectionStart();
				colorEnd=writerEditText.getSelectionEnd();
				ColorPickerDialog dlg = new ColorPickerDialog(getContext(), RichEditText.this, x, y, getTextColor(),Color.BLACK);
				dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						fontcolorButton.setBackgroundResource(0);
					}
				});
				dlg.show();
			}
		});
		boldButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				
				boldStart=getEditor().getSelectionStart();
				boldEnd=getEditor().getSelectionEnd();

				if(toggleBold==false)
					toggleBold=true;
				else
					toggleBold=false;
				toggleStyle(STYLE_BOLD);
			}
		});
		italicButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				italicStart=getEditor().getSelectionStart();
				italicEnd=getEditor().getSelectionEnd();
				
				if(toggleItalic==false)
					toggleItalic=true;
				else
					toggleItalic=false;

				toggleStyle(STYLE_ITALIC);
			}
		});
		underlineButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				underlineStart=getEditor().getSelectionStart();
				underlineEnd=getEditor().getSelectionEnd();
				if(toggleUnderline==false)
					toggleUnderline=true;
				else
					toggleUnderline=false;
				toggleStyle(STYLE_UNDERLINED);
			}
		});
		bulletButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				bulletStart=getEditor().getSelectionStart();
				bulletEnd=getEditor().getSelectionEnd();

				toggleBullet=toggleBullet==false;
				toggleStyle(STYLE_BULLET);
			}
		});
		// Alignment buttons have auto-check off, so each handler sets all three explicitly.
		leftalignButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				leftStart=getEditor().getSelectionStart();
				leftEnd=getEditor().getSelectionEnd();

				// Clearing deletePressed keeps alignmentCheck from removing spans after a button
				// press.
				deletePressed=false;
				leftalignButton.setChecked(true);
				rightalignButton.setChecked(false);
				centeralignButton.setChecked(false);
				toggleStyle(STYLE_LEFT);
			}
		});
		rightalignButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				rightStart=getEditor().getSelectionStart();
				rightEnd=getEditor().getSelectionEnd();

				deletePressed=false;
				rightalignButton.setChecked(true);
				leftalignButton.setChecked(false);
				centeralignButton.setChecked(false);
				toggleStyle(STYLE_RIGHT);
			}
		});
		centeralignButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				centerStart=getEditor().getSelectionStart();
				centerEnd=getEditor().getSelectionEnd();

				deletePressed=false;
				centeralignButton.setChecked(true);
				rightalignButton.setChecked(false);
				leftalignButton.setChecked(false);
				toggleStyle(STYLE_CENTER);
			}
		});
		//sets the boolean "toggled" to false when you lift up your finger from the edittext
		writerEditText.setOnTouchListener(new OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Releasing a touch lets the next selection change resync the style buttons.
				if(event.getAction() == MotionEvent.ACTION_UP)
					toggled=false;
				return false;
            }
        });
		//sets the boolean "toggled" to false when you do a long click
		writerEditText.setOnLongClickListener(new OnLongClickListener()
        {
			@Override
			public boolean onLongClick(View v) 
			{
				toggled=false;

				return false;
			}
		}); 
		//when a key is let go of
		writerEditText.setOnKeyListener(new OnKeyListener() 
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Only key releases are handled; returning false leaves the key to the EditText.
				if(event.getAction()==KeyEvent.ACTION_UP)
				{
					deletePressed=false;
					//deletePressed is set to true if delete is pressed
					if(keyCode==KeyEvent.KEYCODE_DEL)
					{
						deletePressed=true;
						//if deleteBullet is true, then a bullet has been placed on the previous line,
						//so since the user selected a delete action, it would delete that bullet, which
						//unchecks the bullet button and sets this boolean to false
						if(deleteBullet)
						{
							toggleBullet=false;
							bulletButton.setChecked(false);
							deleteBullet=false;
						}
						//checks to see if the last character of the document is a bullet
						if(getEditor().getText().length()-1>-1)
						{
							if(getEditor().getText().charAt(getEditor().getText().length()-1)==bulletChar)
							{
								deleteBullet=true;
							}
							else
								deleteBullet=false;
						}
					}
					else
						deleteBullet=false;
				//if the enter key was pressed
				if(keyCode==KeyEvent.KEYCODE_ENTER)
				{
					// Enter inserts a bullet at the cursor when bullets are on, then reapplies the
					// checked alignment to the new line.
					noenter = true;
					if(toggleBullet)
					{
						getEditor().getText().insert(writerEditText.getSelectionEnd(), bulletString);
					}
					//applies the currently checked justification to the newly added line
					if(leftalignButton.isChecked())
					{
						leftStart=getEditor().getSelectionStart();
						leftEnd=getEditor().getSelectionEnd();
						toggleStyle(STYLE_LEFT);
					}
					if(centeralignButton.isChecked())
					{
						centerStart=getEditor().getSelectionStart();
						centerEnd=getEditor().getSelectionEnd();
						toggleStyle(STYLE_CENTER);
					}
					if(rightalignButton.isChecked())
					{
						rightStart=getEditor().getSelectionStart();
						rightEnd=getEditor().getSelectionEnd();
						toggleStyle(STYLE_RIGHT);
					}
				}
				}
				return false;
			} 
		});
		//this text watcher is used specifically to monitor when a new line has been started,
		//where the boolean "bRemove" is set to false, so that the user can add a
		//new alignment to the new line, but the old line still retains its alignment
		writerEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s) 
			{
				//retrieves the current location of the cursor
				int index = getEditor().getSelectionEnd();
				Layout layout = writerEditText.getLayout();
				// The layout is null until the view has been laid out; no alignment work is done
				// before then.
				if(layout!=null)
				{
					//the 'line' integer holds what line the current index of the cursor is on
					int line = layout.getLineForOffset(index);
					//'start' integer holds the location in the editText of the beginning of the line the
					//'index' currently resides on
					int start = layout.getLineStart(line);
					//'last' integer holds the location in the editText of the end of the line that the
					//'index' currently resides on
					int last = layout.getLineEnd(line);
					// Defensive swap so that start <= last before getSpans.
					if(start>last)
					{
						int temp=last;
						last=start;
						start=temp;
					}
					//an array of type AlignmentSpan.Standard is used to hold all occurrences
					//of alignment that are found on the line that the cursor is currently on
					AlignmentSpan.Standard[] spans = s.getSpans(start, last, AlignmentSpan.Standard.class);
					if(spans.length>0){
						//the standard.Alignment for the first span on the line
						Layout.Alignment align = spans[0].getAlignment();
	                    if (align == Layout.Alignment.ALIGN_NORMAL)
							handler.sendEmptyMessage(3);
	                    else if (align == Layout.Alignment.ALIGN_OPPOSITE)
							handler.sendEmptyMessage(5);
	                    else if (align == Layout.Alignment.ALIGN_CENTER) 
							handler.sendEmptyMessage(4);
					}
					// The alignment to apply comes from whichever alignment button is checked,
					// with left as the default.
					Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
					if (centeralignButton.isChecked()) align = Layout.Alignment.ALIGN_CENTER;
					else if (rightalignButton.isChecked()) align = Layout.Alignment.ALIGN_OPPOSITE;
					int newStart=start;
					//since more than one span can be found on the line the index is currently on,
					//we must loop through the array of AlignmentSpans in order to correctly set the
					//start of the new span to the correct position
					for(AlignmentSpan.Standard span:spans)
					{
						// Only spans with the same alignment, starting before the line end, can
						// pull the new span's start back to extend it.
						if(span.getAlignment()==align)
						{
							//a span with the same justification that starts before the end of
							//this line moves the start of the new span to its own start
							if(s.getSpanStart(span)<last){
								newStart=s.getSpanStart(span);
							}
						}
					}
					//applies the alignment to the current line
					alignmentCheck(s, newStart, last, index, align);
				}
			}
			//removes the original alignments of the new line and then sets the new alignment to a newly inserted line
			private void alignmentCheck(Editable s, int start, int last, int index, Layout.Alignment align)
			{
				// bRemove is true when a newline was typed at the very end. All alignment spans on
				// the line are then replaced by one span over the whole line.
				if(bRemove)
				{
					AlignmentSpan.Standard[] alignments = s.getSpans(start, last, AlignmentSpan.Standard.class);
					for(AlignmentSpan.Standard alignment: alignments)
					{
						s.removeSpan(alignment);
					}
					s.setSpan(new AlignmentSpan.Standard(align), start, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
				}
				else
				{
					// Otherwise, when the character before the cursor is not a newline, the
					// alignment is set from the line start to the cursor. Right after a newline,
					// the spans up to the cursor are only removed.
					if((getEditor().getSelectionEnd()-1!=-1)&&(!getEditor().getText().toString().substring(getEditor().getSelectionEnd()-1, getEditor().getSelectionEnd()).equals("\n")))
					{
						// Keeps start <= index for getSpans and setSpan.
						if(start>index)
						{
							int temp=index;
							index=start;
							start=temp;
						}
						AlignmentSpan.Standard[] alignments=s.getSpans(start,index,AlignmentSpan.Standard.class);
						for(AlignmentSpan.Standard alignment: alignments)
						{
							s.removeSpan(alignment);
						}
						s.setSpan(new AlignmentSpan.Standard(align), start, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					else if((getEditor().getSelectionEnd()-1!=-1)&&(getEditor().getText().toString().substring(index-1, index).equals("\n")))
					{
						AlignmentSpan.Standard[] alignments = s.getSpans(start, index, AlignmentSpan.Standard.class);
						for(AlignmentSpan.Standard alignment: alignments)
						{
							s.removeSpan(alignment);
						}
					}
				}
				// After a delete, zero-length center and right spans are dropped and their buttons
				// unchecked. The buttons are then synced to the spans within two characters before
				// the cursor.
				if(deletePressed)
				{
					for(AlignmentSpan.Standard deleteAlign: s.getSpans(0, s.length(), AlignmentSpan.Standard.class))
					{
						if(deleteAlign.getAlignment()==Layout.Alignment.ALIGN_CENTER)
						{
							int deleteStart=s.getSpanStart(deleteAlign);
							int deleteEnd = s.getSpanEnd(deleteAlign);
							if(s.toString().substring(deleteStart, deleteEnd).length()==0)
							{
								s.removeSpan(deleteAlign);
								centeralignButton.setChecked(false);
							}
						}
						if(deleteAlign.getAlignment()==Layout.Alignment.ALIGN_OPPOSITE)
						{
							int deleteStart=s.getSpanStart(deleteAlign);
							int deleteEnd = s.getSpanEnd(deleteAlign);
							if(s.toString().substring(deleteStart, deleteEnd).length()==0)
							{
								s.removeSpan(deleteAlign);
								rightalignButton.setChecked(false);
							}
						}
					}
					for(AlignmentSpan.Standard changeAlign:s.getSpans(getEditor().getSelectionEnd()-2, getEditor().getSelectionEnd(), AlignmentSpan.Standard.class))
					{
						if(changeAlign.getAlignment()==Layout.Alignment.ALIGN_CENTER)
						{
							centeralignButton.setChecked(true);
							leftalignButton.setChecked(false);
							rightalignButton.setChecked(false);
						}
						if(changeAlign.getAlignment()==Layout.Alignment.ALIGN_OPPOSITE)
						{
							rightalignButton.setChecked(true);
							leftalignButton.setChecked(false);
							centeralignButton.setChecked(false);
						}
						if(changeAlign.getAlignment()==Layout.Alignment.ALIGN_NORMAL)
						{
							leftalignButton.setChecked(true);
							rightalignButton.setChecked(false);
							centeralignButton.setChecked(false);
						}
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				deleteBullet=false;
				//if the index of the cursor is greater than zero, that means that
				//a deletion could possibly be made
				if(start>0){
					//checks to if the bulletString is the character just before the cursor
					//location
					if(getEditor().getText().toString().substring(start-1, start).contains(bulletString))
					{
						// deleteBullet marks that the next delete may remove a bullet; the key
						// listener then unchecks the bullet button.
						deleteBullet=true;
					}
					else
					{
						//if the last character of the text is the bulletChar, then the boolean is
						//set to true
						if(s.length()-1>-1)
						{
							if(s.charAt(s.length()-1)==bulletChar)
							{
								deleteBullet=true;
							}	
						}
					}
				}
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) 
			{
				noenter=false;
				try
				{
					//sets the bRemove boolean to true or false depending on
					//where the cursor index is
					if((s.charAt(s.length()-1)=='\n')&&(getEditor().getSelectionEnd()==getEditor().getText().length()))
					{
						bRemove=true;
					}
					else if((getEditor().getText().toString().charAt(getEditor().getSelectionEnd()-1)=='\n')&&(getEditor().getSelectionEnd()!=getEditor().getText().length()))
					{
						bRemove=false;
					}
				}
				catch (IndexOutOfBoundsException e) 
				{
					
				}
				// This runs on every text change, so an emptied editor is reset at once.
				spanReset();
			}
		});
	}
	//This method checks for all sorts of things and resets the EditText back to defaults
	//if the EditText becomes empty
	private void spanReset()
	{
		// Everything is reset only when the text is empty: flags, stored ranges, size 16, black,
		// Arial and left alignment.
		if(writerEditText.length()<=0)
		{
			boldButton.setChecked(false);
			toggleBold=false;
			italicButton.setChecked(false);
			toggleItalic=false;
			underlineButton.setChecked(false);
			toggleUnderline=false;
			bulletButton.setChecked(false);
			toggleBullet=false;
			centeralignButton.setChecked(false);
			rightalignButton.setChecked(false);
			leftalignButton.setChecked(true);
			size=16;
			color=Color.BLACK;
			setTextColor(Color.BLACK);
			typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/arial.ttf");
			fontnameButton.setTextOn("Arial");
			fontnameButton.setTextOff("Arial");
			fontnameButton.setTag("sans-serif");
			leftStart=0;
			leftEnd=0;
			rightStart=0;
			rightEnd=0;
			centerStart=0;
			centerEnd=0;
			typeStart=0;
			typeEnd=0;
			boldStart=0;
			boldEnd=0;
			italicStart=0;
			italicEnd=0;
			underlineStart=0;
			underlineEnd=0;
			sizeStart=0;
			sizeEnd=0;
			colorStart=0;
			colorEnd=0;
			deleteBullet=false;
			fontsizeButton.setTextOn("2");
			fontsizeButton.setTextOff("2");
			Editable content = getEditor().getText();
			AbsoluteSizeSpan[] sizeSpans = content.getSpans(0, writerEditText.getText().length(), AbsoluteSizeSpan.class);
			for(AbsoluteSizeSpan sizeSpan:sizeSpans)
				content.removeSpan(sizeSpan);
			ForegroundColorSpan[] colorSpans = content.getSpans(0, writerEditText.getText().length(), ForegroundColorSpan.class);
			for(ForegroundColorSpan colorSpan:colorSpans)
				content.removeSpan(colorSpan);
			TypefaceSpan[] typeSpans = content.getSpans(0, writerEditText.getText().length(), TypefaceSpan.class);
			for(TypefaceSpan typeSpan:typeSpans)
				content.removeSpan(typeSpan);
			AlignmentSpan.Standard[] alignSpans = content.getSpans(0, writerEditText.getText().length(), AlignmentSpan.Standard.class);
			for(AlignmentSpan.Standard alignSpan:alignSpans)
				content.removeSpan(alignSpan);
			// After the old spans are removed, zero-length defaults are set again at offset 0, as
			// in init.
			content.clear();
			content.setSpan(new AbsoluteSizeSpan(size), 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			content.setSpan(new ForegroundColorSpan(color), 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			content.setSpan(new RichTypefaceSpan(fontnameButton.getTag().toString(), typeface), 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			content.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, 0, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			// Positions and toggles are all zero and false at this point, so these calls take the
			// collapsed-cursor, style-off path at offset 0.
			toggleStyle(STYLE_BOLD);
			toggleStyle(STYLE_ITALIC);
			toggleStyle(STYLE_UNDERLINED);
		}
	}
	//the selection changed listener is used to check what spans are present on the portion of the 
	//text that the user has highlighted
	@Override
	public void onSelectionChanged(int start, int end)
	{
		// Ensures start <= end for the getSpans calls below.
		if(start > end)
		{
			int temp=end;
			end=start;
			start=temp;
		}
		Editable content = getEditor().getText();
		alignmentWatcher(start, end, content);
		styleWatcher(start, end, content);
		fontWatcher(start, end, content);
	}
	//checks the font, color and size of the selected text
	private void fontWatcher(int start, int end, Spannable content) 
	{
		TypefaceSpan[] typeSpans = content.getSpans(start, end, TypefaceSpan.class);
        if(typeSpans.length<=0)
        {
        	fontnameButton.setTextOn("Arial");
        	fontnameButton.setTextOff("Arial");
        }
        else
        {
        	// When several typeface spans overlap the selection, the last one sets the label.
        	// Families other than the three listed leave the label as it was.
        	for(TypefaceSpan checkFont:typeSpans)
        	{
        		fontface = checkFont.getFamily();
        		if(fontface.equalsIgnoreCase("sans-serif"))
        		{
        			fontnameButton.setTextOn("Arial");
        			fontnameButton.setTextOff("Arial");
        		}
        		else if(fontface.equalsIgnoreCase("serif"))
        		{
        			fontnameButton.setTextOn("Times");
    	        	fontnameButton.setTextOff("Times");
        		}
        		else if(fontface.equalsIgnoreCase("monospace"))
        		{
        			fontnameButton.setTextOn("Courier");
    	        	fontnameButton.setTextOff("Courier");
        		}
        		fontnameButton.invalidate();
        	}
        }
        ForegroundColorSpan[] colorSpans = content.getSpans(start, end, ForegroundColorSpan.class);
        // The last color span wins and also becomes the current color, so the next picker opens
        // with it.
        for(ForegroundColorSpan checkColor:colorSpans)
        {
			color = checkColor.getForegroundColor();
			fontColorBar.setBackgroundColor(color);
            fontColorBar.invalidate();
        }
        AbsoluteSizeSpan[] sizeSpans = content.getSpans(start, end, AbsoluteSizeSpan.class);
        for(AbsoluteSizeSpan checkSize:sizeSpans)
        {
        	size=checkSize.getSize();
        	// Sizes map to the labels 1 to 7 (14 to 1, 16 to 2, up to 46 to 7). Any other size
        	// leaves the label unchanged.
        	switch (size)
        	{
            	case 14:
        			fontsizeButton.setTextOn("1");
        			fontsizeButton.setTextOff("1");
        		break;
            	case 16:
        			fontsizeButton.setTextOn("2");
        			fontsizeButton.setTextOff("2");
        		break;
            	case 20:
        			fontsizeButton.setTextOn("3");
        			fontsizeButton.setTextOff("3");
        		break;
            	case 24:
        			fontsizeButton.setTextOn("4");
        			fontsizeButton.setTextOff("4");
        		break;
            	case 28:
        			fontsizeButton.setTextOn("5");
        			fontsizeButton.setTextOff("5");
        		break;
            	case 36:
        			fontsizeButton.setTextOn("6");
        			fontsizeButton.setTextOff("6");
        		break;
            	case 46:
        			fontsizeButton.setTextOn("7");
        			fontsizeButton.setTextOff("7");
        		break;
      		}
        }
	}
	//checks to see what style is present in the highlighted/selected text
	private void styleWatcher(int start, int end, Spannable content)
	{
		// Buttons are synced from the spans only after a touch-up or long click has cleared
		// toggled. Style changes set toggled again so that their own selection moves do not resync
		// the buttons.
		if(!toggled){
       StyleSpan[] spans;
        UnderlineSpan[] underSpans = content.getSpans(start, end, UnderlineSpan.class);
        if(underSpans.length<=0)
        {
        	underlineButton.setChecked(false);
        	toggleUnderline=false;
        }
        else
        {
        	underlineButton.setChecked(true);
        	toggleUnderline=true;
        }
        spans = content.getSpans(start, end, StyleSpan.class);
        // The first bold span found checks the button; non-bold spans before it uncheck it.
        for(StyleSpan boldCheck : spans)
        {
        	if(boldCheck.getStyle()==Typeface.BOLD)
        	{
            	boldButton.setChecked(true);
            	toggleBold=true;
            	break;
        	}
        	else
        	{
            	boldButton.setChecked(false);
            	toggleBold=false;	
        	}
        }
        spans = content.getSpans(start, end, StyleSpan.class);

        for(StyleSpan italicCheck : spans)
        {
        	if(italicCheck.getStyle()==Typeface.ITALIC)
        	{
            	italicButton.setChecked(true);
            	toggleItalic=true;
            	break;
        	}
        	else
        	{
            	italicButton.setChecked(false);
            	toggleItalic=false;	
        	}
        }
        spans = content.getSpans(start, end, StyleSpan.class);
        // With no StyleSpan at all, bold, italic and underline are all cleared.
        if(spans.length<=0)
        {
        	boldButton.setChecked(false);
        	toggleBold=false;
        	italicButton.setChecked(false);
        	toggleItalic=false;
        	underlineButton.setChecked(false);
        	toggleUnderline=false;
        }
        toggled=true;
		}
	}
	//checks to see what type of alignment is in the highlighted/selected text
	private void alignmentWatcher(int start, int end, Spannable content)
	{
	       AlignmentSpan.Standard[] alignSpans = content.getSpans(start, end,
                   AlignmentSpan.Standard.class);
           // The first alignment span returned decides which button is checked.
           for(AlignmentSpan.Standard span:alignSpans)
           {
           	if(span.getAlignment()==Layout.Alignment.ALIGN_NORMAL)
           	{
        			handler.sendEmptyMessage(3);
           		break;
           	}
           	else if(span.getAlignment()==Layout.Alignment.ALIGN_OPPOSITE)
           	{
        			handler.sendEmptyMessage(5);
           		break;
           	}
           	else if(span.getAlignment()==Layout.Alignment.ALIGN_CENTER)
           	{
        			handler.sendEmptyMessage(4);
           		break;
           	}
           }
	}
	//this handles all of the styles that were chosen in this rich edit text
	private void toggleStyle(int type) 
    {
    	Editable content = getEditor().getText();
    	switch(type)
    	{
    		case STYLE_BOLD:
    			fontStyle(content,boldStart,boldEnd,Typeface.BOLD,1,boldRunnable, toggleBold);
    		break;
    		case STYLE_ITALIC:
    			fontStyle(content,italicStart,italicEnd,Typeface.ITALIC,2,italicRunnable, toggleItalic);
    		break;
    		case STYLE_UNDERLINED:
    			styleUnderline(content);
    		break;
    		case STYLE_BULLET:
    			styleBullet();
    		break;
    		case STYLE_LEFT:
    			alignStyle(content,leftStart,leftEnd,Layout.Alignment.ALIGN_NORMAL);
    		break;
    		case STYLE_CENTER:
    			alignStyle(content,centerStart,centerEnd,Layout.Alignment.ALIGN_CENTER);
    		break;
    		case STYLE_RIGHT:
    			alignStyle(content,rightStart,rightEnd,Layout.Alignment.ALIGN_OPPOSITE);
    		break;
    	}
    }
	//aligning the text to the left/center/right
	private void alignStyle(Spannable content, int start, int end, Layout.Alignment alignType)
	{
    	int newStart, newEnd;
    	Layout layout = writerEditText.getLayout();
		// The range grows to whole lines. Every alignment span overlapping them is replaced by one
		// of the new type over the same range; lines without a span get none.
		int startLine = layout.getLineForOffset(start);
    	int endLine = layout.getLineForOffset(end);
    	newStart = layout.getLineStart(startLine);
    	newEnd = layout.getLineEnd(endLine);
    	AlignmentSpan.Standard[] alignSpans = content.getSpans(newStart, newEnd,
    			AlignmentSpan.Standard.class);
    	for(AlignmentSpan.Standard span : alignSpans)
    	{
    		int spanStart = content.getSpanStart(span);
    		int spanEnd = content.getSpanEnd(span);
    	 	content.setSpan(new AlignmentSpan.Standard(alignType), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		content.removeSpan(span);
    	}
    	
	}
	//used to handle bold and italic styles
	private void fontStyle(Spannable content, int start, int end, int type, int styleType, Runnable runnable, boolean toggleType)
	{
		StyleSpan[] spansChange;
		int changeStart=0, changeEnd=0;
		if(start!=end)
		{
			// Turning a style off over a range removes each matching span and re-adds only the
			// parts outside the range. For example, a bold span over 2..10 unbolded at 4..6 leaves
			// 2..4 and 6..10.
			if(toggleType==false)
			{
				if((start-1)<0)
					spansChange=content.getSpans(0, end, StyleSpan.class);
				else
					spansChange=content.getSpans(start, end, StyleSpan.class);
				for(StyleSpan chSpan : spansChange)
				{
			        if(chSpan.getStyle()==type)
					{
			        	changeEnd=getEditor().getText().getSpanEnd(chSpan);
			        	changeStart=getEditor().getText().getSpanStart(chSpan);
			        	content.removeSpan(chSpan);
					    if(end<changeEnd)
			        		content.setSpan(new StyleSpan(type), end, changeEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			        	if(start>changeStart)
			        		content.setSpan(new StyleSpan(type), changeStart, start, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			        	toggled=true;
					 }
				}
			}
			else
			{
				// styleType is the handler message code (1 checks bold, 2 checks italic), not a
				// STYLE_ constant.
				handler.sendEmptyMessage(styleType);
				if((start-1)<0){
					content.setSpan(new StyleSpan(type), 0, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
				else{
					content.setSpan(new StyleSpan(type), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
			}
		}
		else
		{
			// With a collapsed cursor, turning the style off cuts each matching span at the
			// cursor. The span becomes exclusive, so new text is not styled. For example, a bold
			// span over 2..10 with the cursor at 5 becomes 2..5.
			if(toggleType==false)
			{
				if((start-1)<0){
					getEditor().setSelection(0, end);
					spansChange=content.getSpans(0, end, StyleSpan.class);
				}
				else{
					getEditor().setSelection(end-1, end);
					spansChange=content.getSpans(start-1, end, StyleSpan.class);
				}
				for(StyleSpan chSpan : spansChange)
				{
					if(chSpan.getStyle()==type)
					{
						changeStart=getEditor().getText().getSpanStart(chSpan);
						content.removeSpan(chSpan);
						content.setSpan(new StyleSpan(type), changeStart, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
						toggled=true;
					}
				}
				handler.postDelayed(runnable, 100);
			}
			else
			{
				handler.sendEmptyMessage(styleType);
				// With a collapsed cursor, turning the style on covers the character before the
				// cursor with an inclusive span so that typing continues in the style. For
				// example, a cursor at 5 gives a span over 4..5.
				if((start-1)<0){
					getEditor().setSelection(0, end);
					content.setSpan(new StyleSpan(type), 0, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
				else{
					getEditor().setSelection(start-1, end);
					content.setSpan(new StyleSpan(type), start-1, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
				// setSelection above moved the cursor onto a range; the runnable moves it back to
				// the stored end after 100 ms.
				handler.postDelayed(runnable, 100);
			}
		}
	}
	//handles the bullets
	private void styleBullet() 
	{
		Layout layout=writerEditText.getLayout();
		//first finds what line the current selection of text is on
		int lineNum = layout.getLineForOffset(bulletStart);
		int startIndex= layout.getLineStart(lineNum);
		int endIndex= layout.getLineEnd(lineNum);
		boolean addBullet=false;
		//it then calls this substring and checks if it contains the bulletString character
		String text=getEditor().getText().toString().substring(startIndex, endIndex);
		boolean applied=text.contains(bulletString);
		//a line that already has a bullet turns bullets off, otherwise they are turned on
		if(applied)
		{
			bulletButton.setChecked(false);
		}
		else
		{
			bulletButton.setChecked(true);
			addBullet=true;
		}
		//the start of the last line of the selection
		int lastLineStart = layout.getLineStart(layout.getLineForOffset(bulletEnd));
		//the loop starts at the last line and adds or removes the bullet on every line
		//that begins between the start of the first selected line and the start of the last one
		for(int i=layout.getLineCount()-1;i>=0;i--)
		{
			int start = layout.getLineStart(i);
			int end = layout.getLineEnd(i);
			text=getEditor().getText().toString().substring(start, end);
			applied=text.contains(bulletString);
			
			// A line is touched when it starts inside the selected lines; an empty document,
			// where every offset is zero, has its one line touched.
			if((start>=startIndex)&&(start<=lastLineStart))
			{
				if(addBullet&&(!applied))
				{
					getEditor().getText().insert(start, bulletString);
				}
				else if((!addBullet)&&applied)
				{
					// Removal deletes the first character of any line whose text contains the
					// bullet string, so it relies on the bullet sitting at the line start.
					getEditor().getText().replace(start, start+1, "");
				}
			}
		}
	}
	//used to underline text
	private void styleUnderline(Spannable content) 
	{
		UnderlineSpan[] underSpans;
		int underStart=0, underEnd=0;
		if(underlineStart!=underlineEnd)
		{
			if(toggleUnderline==false)
			{
				if(underlineStart-1<0)
					underSpans=content.getSpans(0, underlineEnd, UnderlineSpan.class);
				else
					underSpans=content.getSpans(underlineStart, underlineEnd, UnderlineSpan.class);
				for(UnderlineSpan underCheck : underSpans)
				{
		        	underEnd=getEditor().getText().getSpanEnd(underCheck);
		        	underStart=getEditor().getText().getSpanStart(underCheck);
		        	content.removeSpan(underCheck);
			        // The part of a removed underline after the range is kept.
			        if(underlineEnd<underEnd)
			        	content.setSpan(new UnderlineSpan(), underlineEnd, underEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			        // The part of a removed underline before the range is kept.
			        if(underlineStart>underStart)
			        	content.setSpan(new UnderlineSpan(), underStart, underlineStart, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		        	toggled=true;
				}
			}
			else
			{
				// Message 0 checks the underline button.
				handler.sendEmptyMessage(0);
				if(underlineStart-1<0){
					content.setSpan(new UnderlineSpan(), 0, underlineEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
				else{
					content.setSpan(new UnderlineSpan(), underlineStart, underlineEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
			}
		}
		else
		{
			if(toggleUnderline==false)
			{
				if(underlineStart-1<0){
					getEditor().setSelection(0, underlineEnd);
					underSpans=content.getSpans(0, underlineEnd, UnderlineSpan.class);
				}
				else{
					getEditor().setSelection(underlineStart, underlineEnd);
					underSpans=content.getSpans(underlineStart, underlineEnd, UnderlineSpan.class);
				}
				// With a collapsed cursor, each underline span overlapping the cursor is cut to
				// end at the cursor and made exclusive, so new text is not underlined.
				for(UnderlineSpan underCheck : underSpans)
				{
					underStart=getEditor().getText().getSpanStart(underCheck);
					content.removeSpan(underCheck);
					content.setSpan(new UnderlineSpan(), underStart, underlineStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					toggled=true;
				}
				// The runnable restores the cursor to the stored end after 100 ms.
				handler.postDelayed(underlineRunnable, 100);
			}
			else
			{
				handler.sendEmptyMessage(0);
				if(underlineStart-1<0){
					getEditor().setSelection(0, underlineEnd);
					content.setSpan(new UnderlineSpan(), 0, underlineEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
				else{
					getEditor().setSelection(underlineStart, underlineEnd);
					content.setSpan(new UnderlineSpan(), underlineStart, underlineEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
				handler.postDelayed(underlineRunnable, 100);
			}
		}
	}
	//if the font size is changed, it sets a span with the new size on the highlighted area
	//and sets the button to the new text size
	@Override
	public void sizeChanged(int newSize, int type)
	{
		// type is the 1 to 7 label shown on the size button.
		setTextSize(newSize);
		fontsizeButton.setTextOn(String.valueOf(type));
		fontsizeButton.setTextOff(String.valueOf(type));
		Editable content = getEditor().getText();
		// A selection not at offset 0 is extended one character back, so selection 5..9 gets a
		// span over 4..9. The inclusive flags let text typed at either edge take the size.
		if(sizeStart-1<0)
			content.setSpan(new AbsoluteSizeSpan(newSize), 0, sizeEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		else
			content.setSpan(new AbsoluteSizeSpan(newSize), sizeStart-1, sizeEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	}
	//Used to set the size in which something is set
	private void setTextSize(int newSize)
	{
		size = newSize;
	}
	//returns the size
	public int getTextSize()
	{
		return size;
	}
	//changes the text color to the color selected
	@Override
	public void colorChanged(int newColor, int xPos, int yPos)
	{
		setTextColor(newColor);
		fontColorBar.setBackgroundColor(newColor);
		// The picker's position is kept so the next dialog opens at the same place.
		setX(xPos);
		setY(yPos);
		Editable content = getEditor().getText();
		// Same rule as for size: selection 5..9 is colored over 4..9, or 0..9 when it starts at 0.
		if(colorStart-1<0)
			content.setSpan(new ForegroundColorSpan(newColor), 0, colorEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		else
			content.setSpan(new ForegroundColorSpan(newColor), colorStart-1, colorEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	}
	//sets the x value of the color chosen (used to retrieve the point at which the color switcher
	//was placed on the screen)
	private void setX(int xPos)
	{
		x = xPos;
	}
	//sets the y value of the color chosen (used to retrieve the point at which the color switcher
	//was placed on the screen)
	private void setY(int yPos)
	{
		y = yPos;
	}
	//sets the text color to the newColor
	private void setTextColor(int newColor)
	{
		color = newColor;
	}
	//gets the text color
	public int getTextColor()
	{
		return color;
	}
	/*
	 * This creates the quickMenu with one item per font type. When an item is clicked,
	 * the text on the fontnameButton is switched and the font of the selection is changed
	 * to Arial, Times, or Courier
	 */
	private void createFontMenu()
	{
		ActionItem Arial = new ActionItem();
	 
		Arial.setTitle("Arial");
		Arial.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/arial.ttf"));
		fontnameButton.setTextOn("Arial");
		fontnameButton.setTextOff("Arial");
		// spanReset reads this tag when the editor empties, so it must be set here before any text
		// change.
		fontnameButton.setTag("sans-serif");
	 
		ActionItem Times = new ActionItem();
	 
		Times.setTitle("Times");
		Times.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/times.ttf"));
	 
		ActionItem Courier = new ActionItem();
	 
		Courier.setTitle("Courier");
		Courier.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/cour.ttf"));
	 
		quickMenu = new QuickMenu(getContext());
	 
		quickMenu.addActionItem(Arial);
		quickMenu.addActionItem(Times);
		quickMenu.addActionItem(Courier);
		quickMenu.setOnActionItemClickListener(new QuickMenu.OnActionItemClickListener() 
		{           
			@Override
			public void onItemClick(int pos) 
			{
				// Positions follow the order items were added: 0 Arial, 1 Times, 2 Courier.
				switch (pos)
	            {
		            case 0:
		            	fontnameButton.setTextOn("Arial");
		            	fontnameButton.setTextOff("Arial");
		            	fontnameButton.setTag("sans-serif");
			            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/arial.ttf");
		            	break;
		            case 1:
		            	fontnameButton.setTextOn("Times");
		            	fontnameButton.setTextOff("Times");
		            	fontnameButton.setTag("serif");
			            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/times.ttf");
		            	break;
		            case 2:
		            	fontnameButton.setTextOn("Courier");
		            	fontnameButton.setTextOff("Courier");
		            	fontnameButton.setTag("monospace");
			            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/cour.ttf");
		            	break;
	            }
				Editable content = getEditor().getText();
	            // Same one-character-back rule as size and color. The tag holds the family name
	            // stored in the span.
	            if(typeStart-1<0)
	            	content.setSpan(new RichTypefaceSpan(fontnameButton.getTag().toString(), typeface), 0, typeEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	            else
	            	content.setSpan(new RichTypefaceSpan(fontnameButton.getTag().toString(), typeface), typeStart-1, typeEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	        }
		});
	 
		quickMenu.setOnDismissListener(new PopupWindow.OnDismissListener() 
		{        
			@Override
			public void onDismiss() 
			{
				if(fontnameButton.isChecked())
					fontnameButton.setChecked(false);
			}
		});
	}

	public String cleanHTML(String orig)
	{
		// Every bullet entity in the output becomes an opening li tag.
		if(orig.contains("&#8226;"))
				orig=orig.replaceAll("&#8226;", "<li>");
		return orig;
	}
	public void joinAlignmentSpans(Editable body) {


		AlignmentSpan.Standard[] spans = body.getSpans(0, body.length(), AlignmentSpan.Standard.class);
		AlignmentSpan.Standard lastSpan = null;
		for (AlignmentSpan.Standard span : spans) {
			// Each span is compared only with the last span kept, in the order getSpans returns
			// them.
			if (lastSpan != null && lastSpan.getAlignment() == span.getAlignment()) {
				int start = body.getSpanStart(lastSpan);
				int end = body.getSpanEnd(lastSpan);
				int thisStart = body.getSpanStart(span);
				int thisEnd = body.getSpanEnd(span);
				// Same-alignment spans that touch, are one character apart or share a start are
				// merged. For example, center 0..5 and center 6..12 become 0..12.
				if (thisStart == end + 1 || thisStart == end || thisStart == start) {
					body.setSpan(lastSpan, start, Math.max(end, thisEnd), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					body.removeSpan(span);
				} else {
					lastSpan = span;
				}
			} else {
				lastSpan = span;
			}
		}
	}
	public String getCleanHtml()
	{
		// IME composing state is cleared before conversion.
		getEditor().clearComposingText();
		Editable html = getEditor().getText();
		// This merges spans in the editor's own text, not in a copy.
		joinAlignmentSpans(html);
		// The HTML is built from the merged spans, then bullet entities are rewritten.
		return cleanHTML(TalonHtml.toHtml(html));
	}
}
