/*
 * Drives a list of announcements with a sliding detail panel, flyout_wrapper, that the owner
 * supplies. populateView fills a row with its title and short date, then gives the row a click
 * handler. The first click slides the panel in and fills it with that announcement's title, long
 * date and HTML body, and clicking the highlighted row again slides it out. An icon in the panel,
 * or a horizontal swipe, toggles the panel between width 440 and the full screen width through
 * resize animations. isFullScreen, the highlight and the static screen size are shared by all rows
 * and handlers.
 */
package edu.solnorex.talontablet.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Announcement;
import com.telritia.services.talon.extensions.DateExtensions;
import com.telritia.services.talon.helpers.IConfig;
import com.telritia.ui.talon.adapters.TalonBaseAdapter;
import com.google.inject.Inject;

import edu.solnorex.talontablet.R;
import edu.solnorex.talontablet.helpers.ResizeAnimation;

import java.util.Date;

import roboguice.inject.InjectResource;

public class AnnouncementAdapter extends TalonBaseAdapter<Announcement> implements View.OnClickListener
{
    @Inject private IConfig config;
    @InjectResource(R.string.notApplicable) private String notApplicableString;

    /**
     * Static, so every adapter shares them; each constructor reloads both in setupAnimations.
     */
    private static Animation rotate_open, rotate_close;
    private TranslateAnimation flyoutAnimation;
    private TranslateAnimation flyoutReverseAnimation;
    private ResizeAnimation resizeAnimationExpand;
    private ResizeAnimation resizeAnimationCollapse;
    private ResizeAnimation resizeAnimationOnRotation;
    /**
     * Must be assigned before any row is populated, because populateView and MyGestureDetector
     * read it directly.
     */
    public LinearLayout flyout_wrapper;   
    private View highlightedRow;
    /**
     * Item id of the selected row, kept so the highlight can be put back on whichever recycled
     * view later shows that item.
     */
    private Long highlightedRowId;
    /**
     * True only after an expand animation has ended; it becomes false after a collapse ends or on
     * any row click.
     */
    private Boolean isFullScreen = false; 
    private GestureDetector gestureDetector;
    private View.OnTouchListener gestureListener;
    /**
     * Screen size read once in the constructor and shared by all instances; height is the target
     * height of every resize.
     */
    private static int width;
    private static int height;
    /**
     * Panel width recorded at the end of each resize, which the next collapse starts from.
     */
    private static int flyoutWidth;
    /**
     * Fling limits in pixels and pixels per second: a swipe counts only if it moves more than 15
     * across, drifts at most 100 vertically and goes faster than 200.
     */
    private static final int SWIPE_MIN_DISTANCE = 15;
    private static final int SWIPE_MAX_OFF_PATH = 100;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    public AnnouncementAdapter() 
    {
        super(R.layout.announcement_cell);
        Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight(); 
        setupAnimations();        
    }

    @Override
    public void populateView(View view,final Announcement viewData)
    {
        // A new detector and touch listener replace the shared ones on each populate, so every
        // view wired afterwards uses the newest pair.
        gestureDetector = new GestureDetector(new MyGestureDetector());
        gestureListener = new View.OnTouchListener() {

            public boolean onTouch(View panel, MotionEvent e) 
            {
                return gestureDetector.onTouchEvent(e);
            }
        };
        
        flyout_wrapper.setOnClickListener(this);
        flyout_wrapper.setOnTouchListener(gestureListener);

        TextView titleTV = (TextView)view.findViewById(R.id.announcementTitle);
        titleTV.setText(Html.fromHtml(viewData.getTitle()));
        
        //Short date format for the row
        Date date = DateExtensions.convertIso8601UTCToDate(viewData.getStartDisplay());
        setTextViewsText(R.id.announcementDate, DateExtensions.convertDateToShortUSFormat(date, notApplicableString));
        
        //Date format for the flyout detail
        final String announcement_date = DateExtensions.convertDateToSillyUSFormat(date, notApplicableString);
        
        final int color = getContext().getResources().getColor(R.color.highlight);
         
        /*------starting on click behaviour------*/              
        final LinearLayout boxView = (LinearLayout) view.findViewById(R.id.announcementBox);

        //keep the selected row highlighted when rows are repopulated
        if(highlightedRowId != null && highlightedRowId == viewData.getId())
        {
            boxView.setBackgroundColor(color);
            // Row views are recycled, so highlightedRow is re-pointed at the view now showing this
            // item. A row showing any other item has its background cleared to transparent.
            highlightedRow = boxView;            
        }
        else
            boxView.setBackgroundColor(Color.TRANSPARENT);
        
        //resize an open flyout to the current screen height
        if(flyout_wrapper.getVisibility() == View.VISIBLE)
        {
            // While the panel is open, each populate restarts a resize from the panel's current
            // size to the stored screen height, keeping the width.
            int flyHeight = flyout_wrapper.getHeight();
            int flyWidth = flyout_wrapper.getWidth();        
            resizeAnimationOnRotation = new ResizeAnimation(flyout_wrapper, flyWidth, flyHeight, flyWidth, AnnouncementAdapter.height);
            flyout_wrapper.startAnimation(resizeAnimationOnRotation);
        }
        
        boxView.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(final View v) 
            {       
                // Every row click drops the full-screen flag, so the icon's next tap expands.
                isFullScreen = false; //intially set full screen false

                if(flyout_wrapper.getVisibility() != View.VISIBLE) //loads the content part initially
                {
                    flyout_wrapper.setVisibility(View.VISIBLE);
                    flyout_wrapper.bringToFront();
                    flyout_wrapper.startAnimation(flyoutAnimation);
                }

                // The old highlight is cleared first, so at most one row is coloured after the
                // click.
                if(highlightedRow != null)
                    highlightedRow.setBackgroundColor(Color.TRANSPARENT);
                
                // A tap on the row that is already highlighted closes the panel; a tap on any
                // other row moves the highlight and keeps the panel open.
                if(highlightedRow == v)
                {
                    //first click would show the fly out detail view hence highlight value is null, any further click should hidden the div and reset the highlighted row  
                    highlightedRow = null;    
                    highlightedRowId = null;
                    flyout_wrapper.startAnimation(flyoutReverseAnimation);
                    flyout_wrapper.setVisibility(View.GONE);                    
                }
                else
                {
                    v.setBackgroundColor(color);
                    highlightedRow = v;
                    highlightedRowId = viewData.getId();
                }
                
                /*------starting initdetailview page logic------*/

                ((TextView)flyout_wrapper.findViewById(R.id.announcementTitle)).setText(Html.fromHtml(viewData.getTitle()));
                ((TextView)flyout_wrapper.findViewById(R.id.announcementDate)).setText(announcement_date);                
                // Runs on every click, even the one that hides the panel, so the hidden panel
                // still holds the last tapped announcement.
                final WebView web = (WebView) flyout_wrapper.findViewById(R.id.announcementBody);
                // The body is wrapped in a zero-margin body tag and resolved against the service
                // URL, so relative links and images in it point at the service.
                web.loadDataWithBaseURL(config.getServiceUrl(), "<body style='margin:0;padding:0'>"+viewData.getBody()+"</body>", "text/html", "utf-8", "about:blank");               
                // A click on the body goes to the adapter's own handler, like a click on the panel.
                web.setOnClickListener(AnnouncementAdapter.this);
                web.setOnTouchListener(gestureListener);
                final ImageView openViewIcon  = (ImageView) flyout_wrapper.findViewById(R.id.openViewIcon);
                // The icon gets the shared gesture listener too, so a swipe that starts on it also
                // toggles the size.
                openViewIcon.setOnTouchListener(gestureListener);
                // Replaced on every row click, so the icon always toggles the panel for the
                // announcement tapped last.
                openViewIcon.setOnClickListener(new View.OnClickListener() 
                {

                    public void onClick(View v)
                    {
                        //switches between full screen or normal view
                        if(isFullScreen)
                        {
                            // A fresh collapse animation is built before each start, so its
                            // listener holds this click's WebView and announcement.
                            initCollapseAnimation(web, viewData); //initialize collapse animation
                            openViewIcon.startAnimation(rotate_close);
                            flyout_wrapper.setBackgroundResource(R.drawable.flyout_bg);
                            // Collapsed state uses the flyout background with wider left padding;
                            // the expanded branch below switches to plain white with even padding.
                            flyout_wrapper.setPadding(80,20,20,20);
                            flyout_wrapper.startAnimation(resizeAnimationCollapse);                            
                        }
                        else if(!isFullScreen)
                        {
                            initExpandAnimation(web, viewData); //initialize expand animation
                            openViewIcon.startAnimation(rotate_open); 
                            flyout_wrapper.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                            flyout_wrapper.setPadding(20,20,20,20);
                            flyout_wrapper.startAnimation(resizeAnimationExpand);                            
                        }                     
                    }
                });         
            }
        });  
    }
    
    /*setup animations for  window resize*/
    private void setupAnimations()
    {
        // initialize transition animation
        flyoutAnimation = new TranslateAnimation(440, 0, 0.0f, 0.0f);//slide in horizontally from x 440 to 0
        // Both slides take 500 ms at constant speed; 440 is also the collapsed width the resize
        // animations use.
        flyoutAnimation.setDuration(500);// animation time
        flyoutAnimation.setInterpolator(new LinearInterpolator());
        // initialize reverse transition animation
        flyoutReverseAnimation = new TranslateAnimation(0.0f, 440, 0.0f, 0.0f);//slide out horizontally from x 0 to 440
        flyoutReverseAnimation.setDuration(500);// animation time
        flyoutReverseAnimation.setInterpolator(new LinearInterpolator());
        // initialize animations
        rotate_open = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_image);
        rotate_open.setFillAfter(true);
        rotate_close = AnimationUtils.loadAnimation(getContext(), R.anim.reverse_rotate_image);
        rotate_close.setFillAfter(true);
    }
    
    private void initCollapseAnimation(final WebView announcementBody, final Announcement announcement)
    {
        // Shrinks from the width recorded at the last resize down to 440, keeping the screen
        // height.
        resizeAnimationCollapse = new ResizeAnimation(flyout_wrapper, flyoutWidth, height, 440 , height);
        resizeAnimationCollapse.setAnimationListener(new Animation.AnimationListener() {
            
            public void onAnimationStart(Animation animation)
            {
                // On start the body is reloaded without the zero-margin wrapper, and built-in zoom
                // is turned off for the narrow panel.
                announcementBody.loadDataWithBaseURL(config.getServiceUrl(), announcement.getBody(), "text/html", "utf-8", "about:blank");
                announcementBody.getSettings().setBuiltInZoomControls(false);
            }
            
            public void onAnimationRepeat(Animation animation)
            {
            }
            
            public void onAnimationEnd(Animation animation)
            {
                isFullScreen = false;
                flyoutWidth = flyout_wrapper.getWidth();
            }
        });        
    }
    
    private void initExpandAnimation(final WebView announcementBody, final Announcement announcement)
    {
        // Grows from 440 to the full screen width at the screen height; zoom is turned on only
        // once the growth has finished.
        resizeAnimationExpand = new ResizeAnimation(flyout_wrapper,  440, height, width, height); //use last height as height
        resizeAnimationExpand.setAnimationListener(new Animation.AnimationListener() {
            
            public void onAnimationStart(Animation animation)
            {
            }
            
            public void onAnimationRepeat(Animation animation)
            {
                                
            }
            
            public void onAnimationEnd(Animation animation)
            {
                isFullScreen = true;
                flyoutWidth = flyout_wrapper.getWidth();
                announcementBody.getSettings().setBuiltInZoomControls(true);
            }
        });
    }
    
    
    /**
     * Turns horizontal flings into icon taps: leftward widens and rightward narrows, each only
     * when the panel is in the opposite state.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        
        /**
         * Looked up when the detector is built in populateView, so flyout_wrapper must already be
         * set by then.
         */
        ImageView openViewIcon  = (ImageView) flyout_wrapper.findViewById(R.id.openViewIcon);
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // A fling that drifts more than 100 pixels vertically is ignored, so vertical
                // scrolling through the body isn't taken as a swipe.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH){
                    return false;
                }                     
                // Start x minus end x above 15 means leftward: moving from 300 to 280 with
                // velocityX -250 passes both tests and expands a narrow panel.
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                
                    if(!isFullScreen)
                        openViewIcon .performClick();
                }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    
                    if(isFullScreen)
                        openViewIcon .performClick();
                }
            } catch (Exception e) {
            }
            // onFling never marks the event handled, so the touched view still gets its own touch
            // handling.
            return false;
        }
    }

    /**
     * Registered on the panel and its body; the empty handler leaves the selection and panel size
     * unchanged.
     */
    public void onClick(View v)
    {
                
    }
}
