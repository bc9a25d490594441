/*
 * Shows one discussion topic as a list of top-level posts beside a flyout that lists the selected
 * post followed by its replies, with each post's read state and unread-reply count. onCreate
 * queues TopicThreadsFetchingTask, which persists the topic's posts, reloads them from the local
 * store into topics, selects row 0 and then starts TopicReadTask to refresh per-post read states
 * in the background. Clicking a post marks it read and fills subtopics, and replies returned from
 * other screens are merged in onActivityResult. The topics list is shared with background tasks
 * and guarded by synchronizing on it. currentTopPost and currentTopPostIndex are set by the click
 * listener and read later by MarkPostAsReadTask and onActivityResult. Every task is registered
 * with topicTaskHelper and removes itself in onPostExecute.
 */
package edu.solnorex.talontablet;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Authenticate;
import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.contracts.CourseHierarchyUnit;
import com.telritia.services.talon.contracts.PostReadStatus;
import com.telritia.services.talon.contracts.PostResponseCount;
import com.telritia.services.talon.contracts.PostWithChildren;
import com.telritia.services.talon.contracts.Topic;
import com.telritia.services.talon.helpers.DiscussionModelShortcut;
import com.telritia.services.talon.helpers.IDiscussionModelShortcut;
import com.telritia.services.talon.models.IAllPostsDb;
import com.telritia.services.talon.models.IPostReadStatusesDb;
import com.telritia.services.talon.models.IPostResponseCountsDb;
import com.telritia.services.talon.serviceclients.IAllPostsClient;
import com.telritia.services.talon.serviceclients.IPostReadStatusesClient;
import com.telritia.services.talon.serviceclients.IPostResponseCountsClient;
import com.telritia.services.talon.serviceclients.ServiceResponse;
import com.telritia.ui.talon.helpers.AsyncTaskHelper;
import com.telritia.ui.talon.helpers.IProgressDialogBuilder;
import com.google.inject.Inject;

import edu.solnorex.talontablet.adapters.SubtopicAdapter;
import edu.solnorex.talontablet.adapters.TopicAdapter;
import edu.solnorex.talontablet.helpers.LayoutFixHelper;
import edu.solnorex.talontablet.helpers.ResizeAnimation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class TopicActivity extends TopicTrackingActivity
{
		
	/* Class Modules */
	
	@Inject private IAllPostsClient allPostsClient;
	@Inject private IAllPostsDb allPostsDb;
	@Inject private IDiscussionModelShortcut discussionModelShortcut;
	@Inject private IPostReadStatusesClient postReadStatusesClient;
	@Inject private IPostReadStatusesDb postReadStatusesDb;
	@Inject private IPostResponseCountsClient postResponseCountsClient;
	@Inject private IPostResponseCountsDb postResponseCountsStorage;
	@Inject private TopicAdapter topicAdapter;
	@Inject private SubtopicAdapter subtopicAdapter;
	@Inject private AsyncTaskHelper topicTaskHelper;
	@Inject private IProgressDialogBuilder progressBuilder;

	@Inject private WindowManager windowManager;
	
	/* Widgets */
	
	@InjectView(R.id.flyout_wrapper) private LinearLayout flyoutWrapper;
	@InjectView(R.id.topicList) private ListView topicList;
	@InjectView(R.id.subTopicList) private ListView subtopicList;
	@InjectView(R.id.noDiscussionEntriesText) private TextView noDiscussionEntriesText;
	@InjectView(R.id.topicPageLayout) private RelativeLayout topicPageLayout;
	@InjectView(R.id.topicClass) private TextView classText;
	@InjectView(R.id.topicWeekTitle) private TextView weekTitleText;
	@InjectView(R.id.topicThreadTitle) private TextView threadTitleText;
	@InjectView(R.id.topicTitle) private TextView titleText;
	@InjectView(R.id.topicBody) private TextView bodyText;
	@InjectView(R.id.replyButton) private Button replyBtn;
	@InjectView(R.id.topicReadMore) private TextView readMore;
	@InjectView(R.id.openViewIcon) private ImageView expandIcon;
	
	/**
	 * Loaded again just before each use in openAnimation or closeAnimation, so they always exist
	 * by the time the expand icon starts them.
	 */
	private static Animation rotate_open;
	private static Animation rotate_close;
	
	/**
	 * Rebuilt on every toggle from the current width and flyoutWidth, so a rotation between
	 * toggles is reflected.
	 */
	private ResizeAnimation resizeAnimationCollapse;
	private ResizeAnimation resizeAnimationExpand;
		
	/* Injected Objects */
	
	@InjectExtra("topic") private Topic topic;
	@InjectExtra("unit") private CourseHierarchyUnit unit;
	
	/* Members */
	
	private DiscussionModelShortcut.DiscussionCollection discussionCollection;
	
	private Course course;
	private Authenticate profile;
	private List<PostWithChildren> topics;
	/**
	 * Row index of the selected top-level post in topics; onActivityResult replaces the entry at
	 * this index.
	 */
	private int currentTopPostIndex;
	private List<PostWithChildren> subtopics;
	/**
	 * Parent post for sub-post read marking; set by the row click listener and read by
	 * MarkPostAsReadTask when it runs.
	 */
	private PostWithChildren currentTopPost;
	private int width;
	private int flyoutWidth;
	/**
	 * Changes only in the resize animations' end listeners, never when the icon is tapped.
	 */
	private boolean isFullScreen;
	/**
	 * Set when a launched screen returns without RESULT_OK; it decides which branch
	 * updateTopicList takes on the following onResume.
	 */
	private boolean noChange;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic);
        
        trackCreate("Discussions");
        
        timeDispatched = true;
        
        // Looked up by the unit's course id; its code fills the header and its LMS id is passed to
        // every service call below.
        course = coursesDb.fetchCourseByLmsId(unit.getCourseId());
        profile = sessionHandler.getProfile();
        
        isFullScreen = false;
        noChange = false;
        currentTopPost = null;
        currentTopPostIndex = 0;
        topics = new ArrayList<PostWithChildren>();
        subtopics = new ArrayList<PostWithChildren>();
        // If this is null or lacks a course or topic, TopicThreadsFetchingTask skips the network
        // and the screen loads only what is already stored locally.
        discussionCollection = 
        		discussionModelShortcut.getDiscussionModelByTopicId(topic.getId());
        topicAdapter.setValues(topic, course);
        subtopicAdapter.setValues(topic, course, profile, unit);
        // An inner-class instance, so the adapter's onClick can reach this activity's task helper
        // and tracker when a reply row is tapped.
        subtopicAdapter.setCallback(this.new SubtopicCallback());
        subtopicList.setAdapter(subtopicAdapter);
        topicList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
			{
            	// Row positions match topics indices because topicAdapter is always handed this
            	// same list.
            	PostWithChildren post = topics.get(pos);
        		currentTopPost = post;
        		currentTopPostIndex = pos;
            	
                // A null read status counts as unknown, not unread. The flag is set locally first
                // so the row changes at once, and the task confirms it with the server.
                if (post.getReadStatus() != null && post.getReadStatus() == false)
                {
                    post.setReadStatus(true);
                    topicTaskHelper.add(new MarkPostAsReadTask(
                    		post, true).execute());
                    tracker.trackEvent("Discussions", "Mark As Read", "", 0);
                }

                // Fetches the children's read states from the server in the background while the
                // locally stored states are applied just below.
                if(post.getPosts() != null){
                	topicTaskHelper.add(new SubtopicReadTask(
                            post).execute());
                }
                
               
	            // The flyout list always holds the parent post at index 0 followed by its direct
	            // children; onActivityResult depends on index 0 being the parent.
	            subtopics.clear();
	       
                subtopics.add(post);
	            subtopics.addAll(Arrays.asList(topics.get(pos).getPosts()));
               
	            fillSubtopicData(post); 
	            
	            subtopicAdapter.setData(subtopics);
	            
	            // Posted so the scroll to the top runs after the list has taken the new data.
	            subtopicList.post(new Runnable() 
	            {
					@Override
					public void run() 
					{
						subtopicList.setSelection(0);
					}
				});
			}
		});
        topicList.setAdapter(topicAdapter);
 
        setPageProportions();
        
        classText.setText(course.getCode());
        weekTitleText.setText(unit.getName());
        threadTitleText.setText(topic.getThreadTitle());
        titleText.setText(topic.getTitle());
        bodyText.setText(topic.getBodyStripped());
        
        replyBtn.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				activitySwitchFlag = true;
				
				Intent replyIntent = 
						new Intent(activity, TopicReplyActivity.class);
				
				replyIntent.putExtra("topic", topic);
				replyIntent.putExtra("course", course);
				replyIntent.putExtra("unit", unit);
				
				// Both launched screens use request code 1; onActivityResult tells them apart by
				// the "activityReturned" extra instead.
				activityStarter.startActivityForResult(replyIntent, 1);
			}
		});
        
        readMore.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				activitySwitchFlag = true;
				
				Intent readMoreIntent = 
						new Intent(activity, TopicReadMoreActivity.class);
				
				readMoreIntent.putExtra("topic", topic);
				
				activityStarter.startActivityForResult(readMoreIntent, 1);
			}
		});
        
        expandIcon.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// If the icon is tapped again mid-animation, the same direction runs again,
				// because isFullScreen has not flipped yet.
				if (isFullScreen)
				{
					closeAnimation();
					expandIcon.startAnimation(rotate_close);
					flyoutWrapper.startAnimation(resizeAnimationCollapse);
				}
				else if (isFullScreen == false)
				{
					// Builds the rotation and the resize before starting them; both fields are
					// null until the first tap.
					openAnimation();
					expandIcon.startAnimation(rotate_open);
					flyoutWrapper.startAnimation(resizeAnimationExpand);
				}
			}
		});
        
        // Hidden again in TopicThreadsFetchingTask.onPostExecute, on both the success and the
        // error path.
        progressBuilder.loadershow();
        
        topicTaskHelper.add(new TopicThreadsFetchingTask().execute());
    }

    /**
     * Copies locally stored read states onto the parent's direct children; a child with no stored
     * record keeps its current state.
     */
    private void fillSubtopicData(PostWithChildren parentPost)
    {
    	if(parentPost.getPosts() != null){
    		for(PostWithChildren post : parentPost.getPosts()){
    			PostReadStatus postReadStatus = postReadStatusesDb.fetchByPostId(post.getId());
				if (postReadStatus != null)
				{
					post.setReadStatus(postReadStatus.getReadStatus());
				}
    		}
    	}
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	
    	// Before the first fetch finishes topics is empty, so this shows the no-entries text until
    	// the fetch task calls it again.
    	updateTopicList();
    }
    
    /**
     * Applies stored read states and unread-reply counts to every top-level post; the unread count
     * is narrowed from long to int.
     */
    private void fillTopicData()
    {
    	if(topics != null){
	    	for (PostWithChildren post : topics)
	        {
	            PostReadStatus postReadStatus = postReadStatusesDb.fetchByPostId(post.getId());
	            if (postReadStatus != null)
	            {
	                post.setReadStatus(postReadStatus.getReadStatus());
	            }
	            
	            PostResponseCount postResponseCount = postResponseCountsStorage.fetchByPostId(post.getId());
	            if (postResponseCount != null)
	            {
	                post.setTotalUnreadReplies((int)postResponseCount.getUnread());
	            }
	        }
    	}
    }
    
    private void updateTopicList()
     {
    	 // An empty list hides the whole topic layout and shows the no-entries text instead.
    	 if (topics.size() > 0)
         {
    		 // Both branches hand the adapter the same list; only the first holds the topics lock
    		 // while doing so.
    		 if (noChange == false)
    		 {
	             synchronized (topics)
	             {
	            	 topicAdapter.setData(topics);
	             }
	 
	             noChange = false;
    		 }
    		 else
    		 {
    			 topicAdapter.setData(topics);
    		 }
    		 
             topicAdapter.notifyDataSetChanged();

             noDiscussionEntriesText.setVisibility(View.GONE);
             topicPageLayout.setVisibility(View.VISIBLE);
         }
         else
         {
             noDiscussionEntriesText.setVisibility(View.VISIBLE);
             topicPageLayout.setVisibility(View.GONE);
         }
     }
    
	private void openAnimation(){
		rotate_open= AnimationUtils.loadAnimation(this, R.anim.rotate_image);
		rotate_open.setFillAfter(true);
		initExpandAnimation();
	}
	private void closeAnimation(){
		rotate_close = AnimationUtils.loadAnimation(this, R.anim.reverse_rotate_image);
		rotate_close.setFillAfter(true);
		initCollapseAnimation();
	}
	
	/**
	 * Built to shrink the flyout from full width back to flyoutWidth while keeping the height it
	 * has now.
	 */
	private void initCollapseAnimation() 
	{
		ViewGroup.LayoutParams params = flyoutWrapper.getLayoutParams();
		int defaultHeight = params.height ;
		
		resizeAnimationCollapse = 
				new ResizeAnimation(flyoutWrapper, width,
						defaultHeight, flyoutWidth, defaultHeight);
		resizeAnimationCollapse.setAnimationListener(new Animation.AnimationListener()
		{
			
			@Override
			public void onAnimationStart(Animation animation) 
			{
				// The flyout background and left padding come back at the start, so the flyout
				// already looks like a panel while it shrinks.
				flyoutWrapper.setBackgroundResource(R.drawable.topic_flyout_bg);
				flyoutWrapper.setPadding(LayoutFixHelper.dpToPixels(50), 0, 0, 0);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				isFullScreen = false;
				// Recomputed after isFullScreen is cleared so the layout params settle on
				// flyoutWidth; resetRows then lays the reply rows out for the narrower width.
				setPageProportions();
				flyoutWrapper.setBackgroundResource(R.drawable.topic_flyout_bg);
				subtopicAdapter.resetRows();
			}
		});
	}

	/**
	 * Mirror of the collapse: grows the flyout from flyoutWidth to the full display width at
	 * constant height.
	 */
	private void initExpandAnimation()
	{
		ViewGroup.LayoutParams params = flyoutWrapper.getLayoutParams();
		int defaultHeight = params.height ;
		
		resizeAnimationExpand =
				new ResizeAnimation(flyoutWrapper, flyoutWidth, defaultHeight, 
						width, defaultHeight);
		resizeAnimationExpand.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				// The plain background and zero padding are applied only once the flyout reaches
				// full width.
				flyoutWrapper.setBackgroundColor(activity.getResources().getColor(R.color.light));
				flyoutWrapper.setPadding(0, 0, 0, 0);
				isFullScreen = true;
				setPageProportions();
				subtopicAdapter.resetRows();
			}
		});
	}
	
	/**
	 * Recomputes widths from the display every time. At 1280 px the flyout gets
	 * (int)(1280*0.66F)=844 and the topic list (int)(1280*0.33F)=422 plus 64 dp, with the flyout
	 * at 1280 when full screen.
	 */
	private void setPageProportions()
	{
		width = windowManager.getDefaultDisplay().getWidth();
		flyoutWidth = (int) (width * 0.66F);
		
		ViewGroup.LayoutParams topicListParams = topicList.getLayoutParams();
		topicListParams.width = (int) (width * 0.33F) + 
				LayoutFixHelper.dpToPixels(64);
		topicList.setLayoutParams(topicListParams);
		
		RelativeLayout.LayoutParams flyoutWrapperParams = (RelativeLayout.LayoutParams) flyoutWrapper.getLayoutParams();
		
		if (isFullScreen)
		{
			flyoutWrapperParams.width = width;
		}
		else
		{
			flyoutWrapperParams.width = flyoutWidth;
		}
		
		flyoutWrapper.setLayoutParams(flyoutWrapperParams);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// When this runs, the new display width is picked up without recreating the activity, and
		// the current full-screen state is kept.
		setPageProportions();
		
		// Posted to the UI queue so the reply rows are rebuilt after the layout pass that applies
		// the new widths.
		expandIcon.post(new Runnable() 
        {
			@Override
			public void run() 
			{
				subtopicAdapter.resetRows();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        super.onActivityResult(requestCode, resultCode, data);
        
		// Only an OK result changes data; any other result just refreshes the top list and sets
		// noChange.
		if (resultCode == RESULT_OK)
		{
			// A missing extra reads as 0, which selects the reply-inside-thread branch below
			// unless TOPIC_REPLY_RETURNED is 0.
			boolean topicReplyReturned = 
					(TopicReplyActivity.TOPIC_REPLY_RETURNED == data.getIntExtra("activityReturned", 0));
			
			if (topicReplyReturned)
			{
				// A new top-level reply: the first thread from the local store is put at the top
				// of topics, and a posted click on row 0 then selects it and loads its replies.
				final List<PostWithChildren> latestThread = 
						allPostsDb.fetchTopicThreads(topic.getId());
				
		        synchronized (topics)
		        {
		        	topics.add(0, latestThread.get(0));
		        }
		        
		        topicList.post(new Runnable() 
		        {
					@Override
					public void run() 
					{
						topicList.performItemClick(null, 0, 0);
						topicList.setSelection(0);
					}
				});
			}
			else
			{
				// A reply inside the selected thread: that thread is reloaded from the local
				// store, local read states and unread counts are applied, and it replaces the
				// entry at currentTopPostIndex.
				progressBuilder.loadershow();
				
		        final PostWithChildren post = 
		        		allPostsDb.fetchPostThread(topic.getId(), topics.get(currentTopPostIndex).getId());
		        
		        PostReadStatus postReadStatus = postReadStatusesDb.fetchByPostId(post.getId());
		
		        if (postReadStatus != null)
		        {
		            post.setReadStatus(postReadStatus.getReadStatus());
		        }
		
		        PostResponseCount postResponseCount = postResponseCountsStorage.fetchByPostId(post.getId());
		        if (postResponseCount != null)
		        {
		            post.setTotalUnreadReplies((int)postResponseCount.getUnread());
		        }
		
		        // Child states are read from the local store only; no server fetch is made here.
		        for (PostWithChildren p : post.getPosts())
		        {
		            PostReadStatus childReadStatus = postReadStatusesDb.fetchByPostId(p.getId());
		            if (childReadStatus != null)
		            {
		                p.setReadStatus(childReadStatus.getReadStatus());
		            }
		        }
		
		        synchronized (topics)
		        {
		        	topics.remove(currentTopPostIndex);
		        	topics.add(currentTopPostIndex, post);
		        }
		        
		        topicAdapter.setData(topics);
				topicAdapter.notifyDataSetChanged();
	
				final long scrollToPostId = data.getLongExtra("scrollToPostId", -1);
				
				// reset each time
				
				final PostWithChildren parent = subtopics.get(0);
								
		        // A fresh list rather than clear(), so the adapter gets a new list object.
		        subtopics = new ArrayList<PostWithChildren>();
		        subtopics.add(parent);
		        subtopics.addAll(Arrays.asList(topics.get(currentTopPostIndex).getPosts()));
		        
		        subtopicAdapter.setData(subtopics);
		        subtopicAdapter.notifyDataSetChanged();
		        
		        progressBuilder.loaderhide();
		        
		        topicList.post(new Runnable() 
		        {
					@Override
					public void run() 
					{
						// -1 is the default when the extra is absent, meaning no scroll target.
						if (scrollToPostId != -1)
				        {
				        	// Focus is cleared and the selection is posted so the scroll is not
				        	// overridden by the list restoring its focused row.
				        	subtopicList.clearFocus();
				        	subtopicList.post(new Runnable() 
				        	{
								@Override
								public void run() 
								{
									int pos;
				        		
					        		// Linear search by id. For ids [10, 11, 12] and target 12, pos
					        		// ends at 2; if the id is absent, pos ends at
					        		// subtopics.size().
					        		for (pos = 0; pos < subtopics.size()
					        				&& subtopics.get(pos).getId() != scrollToPostId; pos++) {}
					        		
					        		subtopicList.setSelection(pos);
								}
							});
				        }
					}
				});
			}
		}
		else
		{
			topicAdapter.notifyDataSetChanged();
			noChange = true;
		}
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		activitySwitchFlag = false;
		// Cancels the registered tasks; TopicReadTask checks isCancelled between posts and stops
		// early.
		topicTaskHelper.stopAllTasks();
	}
	
	/**
	 * Receives taps on reply rows; it follows the same unread check as the top-level click but
	 * queues a sub-post mark.
	 */
	public class SubtopicCallback
    {
    	public void onClick(PostWithChildren post)
    	{
    	    if (null != post.getReadStatus() && !post.getReadStatus())
    	    {
    	        post.setReadStatus(true);
    	        topicTaskHelper.add(new MarkPostAsReadTask(
    	        		post, false).execute());
    	        tracker.trackEvent("Discussions", "Mark As Read", "", 0);
    	    }
    	}
    }
	
    /**
     * Marks one post read on the server off the UI thread; isTopPost chooses between the top-level
     * and sub-post service calls.
     */
    final class MarkPostAsReadTask extends AsyncTask<Void, Void, 
    					ServiceResponse<Void>>
    {
    	private PostWithChildren post;
    	private boolean isTopPost;
    	
    	public MarkPostAsReadTask(PostWithChildren post, boolean isTopPost)
    	{
    		this.post = post;
    		this.isTopPost = isTopPost;
    	}
    	
        @Override
        protected ServiceResponse<Void> doInBackground(Void... params)
        {
        	ServiceResponse<Void> voidResponse;
        	
        	// Top-level posts are sent with only their own id; the stored status is read back
        	// afterwards and copied onto the post.
        	if (isTopPost) // top level post
        	{
        		voidResponse = 
        		postReadStatusesClient.Put(
	 					course.getLmsId(), topic.getThreadId(),
	 					post.getTopicId(), post.getId());
        		
        		PostReadStatus postReadStatus = postReadStatusesDb.fetchByPostId(post.getId());
	             
	             post.setReadStatus(postReadStatus.getReadStatus());
        	} // subtopic
        	else
        	{
        		// Sub-posts also send currentTopPost's id as the parent, read at run time rather
        		// than when the task was queued.
        		voidResponse = 
         		postReadStatusesClient.PutSubPost(
 					course.getLmsId(),topic.getThreadId(),
 					post.getTopicId(),currentTopPost.getId(),post.getId());
        		
        		PostReadStatus postReadStatus = 
             			postReadStatusesDb.fetchByPostId(post.getId());

                if (postReadStatus != null)
                {
                    post.setReadStatus(postReadStatus.getReadStatus());
                }
                
                // Marking a reply read changes the parent's unread count, so the parent's stored
                // count is reapplied for the top list.
                PostResponseCount postResponseCount = 
						postResponseCountsStorage.fetchByPostId(currentTopPost.getId());
				
				if (postResponseCount != null)
				{
				    currentTopPost.setTotalUnreadReplies((int)postResponseCount.getUnread());
				}
        	}
        	
            return voidResponse;
        }

        /**
         * Runs on the UI thread whatever the response was; the response itself is not inspected.
         */
        @Override
        protected void onPostExecute(ServiceResponse<Void> response) 
        {
        	subtopicAdapter.markPostAsRead(post);        	
        	
            // The top list is refreshed because the parent's unread count may have changed.
            topicAdapter.notifyDataSetChanged();
            
            topicTaskHelper.remove(this);
        }
    }
    
    /**
     * Posted from background tasks through runOnUiThread, since adapters may only be touched on
     * the UI thread.
     */
    private class MsgHandler implements Runnable 
    {
    	boolean isTopPost;
    	
    	MsgHandler(boolean isTopPost) 
    	{
    		this.isTopPost = isTopPost;
    	}
    	
		@Override
		public void run() 
		{
			if (isTopPost)
			{
				topicAdapter.notifyDataSetChanged();
			}
			else
			{
				subtopicAdapter.resetRows();
			}
		}
    }
    
    /**
     * Fetches and persists each direct child's read state from the server, then copies the stored
     * state onto the child object.
     */
    class SubtopicReadTask extends AsyncTask<Void, Void, 
    					ServiceResponse<?>>
    {
    	
    	private PostWithChildren post;
    	
   	
    	SubtopicReadTask(PostWithChildren post)
    	{
    		this.post = post;
    	}
    	
        @Override
        protected ServiceResponse<?> doInBackground(Void... params)
        {
            // Returns the last child's response, or null when there are no children.
            ServiceResponse<?> response = null;
            for (PostWithChildren childpost : post.getPosts())
            {
                response = postReadStatusesClient.FetchAndPersist(
            			course.getLmsId(), topic.getThreadId(),
            			topic.getId(), childpost.getId(), false);
                PostReadStatus postReadStatus = 
            			postReadStatusesDb.fetchByPostId(childpost.getId());

                if (postReadStatus != null)
                {
                	childpost.setReadStatus(postReadStatus.getReadStatus());
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(ServiceResponse<?> response) 
        {
        	// The child objects were changed in place on the background thread, so the reply rows
        	// are redrawn here.
        	subtopicAdapter.resetRows();

        	topicTaskHelper.remove(this);
        }

    }
    
    // called after discussions are loaded
    private class TopicReadTask extends AsyncTask<Void, Void, 
					ServiceResponse<?>>
	{
	    @Override
	    protected ServiceResponse<?> doInBackground(Void... params)
	    {
	        if (topics != null && topics.size() > 0)
	        {
	        	// make sure un-read states are up to date and persist; the lock is held only to
	        	// copy the list, so the UI thread never waits on the network calls below
	            List<PostWithChildren> snapshot;
	            synchronized (topics)
	            {
	                // Iterating the copy means posts added to topics during the loop are not
	                // refreshed by this run.
	                snapshot = new ArrayList<PostWithChildren>(topics);
	            }
	            {
	                // Counts posts since the last refresh; for 12 posts the top list is refreshed
	                // after the 5th and 10th, and onPostExecute covers the last two.
	                int chunk_control = 0;
	                for (PostWithChildren p : snapshot)
	                {
	        		    if (isCancelled())
	        		    {
	        		    	break;
	        		    }
	        		    
	                    getReadCount(p);
	                    
	        		    chunk_control++;
	        		    if (chunk_control == 5)
	        		    {
	        		    	chunk_control = 0;
	        		    	MsgHandler msgHandler = 
		                    			new MsgHandler(true);
	                    	TopicActivity.this.runOnUiThread(msgHandler);
	        		    }
	                }
	            }
	        }
	        
	        // Always a non-null empty response; onPostExecute ignores it.
	        return new ServiceResponse<Void>();
	    }
	
	    /**
	     * Each post costs two server round-trips, one for read status and one for response counts,
	     * each followed by a read back from the local store.
	     */
	    protected void getReadCount(PostWithChildren post)
	    {
		    postReadStatusesClient.FetchAndPersist(course.getLmsId(),
		    		topic.getThreadId(), topic.getId(), post.getId(), false);
		    PostReadStatus postReadStatus = 
	    			postReadStatusesDb.fetchByPostId(post.getId());
	
		    if (postReadStatus != null)
		    {
		        post.setReadStatus(postReadStatus.getReadStatus());
		    }
	
		    postResponseCountsClient.FetchAndPersist(course.getLmsId(), 
		    		topic.getThreadId(), topic.getId(), post.getId(), false);
		    
			PostResponseCount postResponseCount = 
					postResponseCountsStorage.fetchByPostId(post.getId());
			
			if (postResponseCount != null)
			{
			    post.setTotalUnreadReplies((int)postResponseCount.getUnread());
			}
	    }
	
	    @Override
	    protected void onPostExecute(ServiceResponse<?> response) 
	    {
            // update UI
            topicAdapter.notifyDataSetChanged();
            
        	topicTaskHelper.remove(this);
	    }
	}
    
    /**
     * Loads all posts of the topic from the server into the local store. The UI is then filled
     * only from the store, so it works with or without that network call.
     */
    final class TopicThreadsFetchingTask extends 
    		AsyncTask<Void, Void, ServiceResponse<?>>
    {
     
        @Override
        protected ServiceResponse<?> doInBackground(Void... params)
        {
            // Stays null when discussionCollection is incomplete; onPostExecute treats null as
            // success and loads local data.
            ServiceResponse<?> response = null;
            
            if (discussionCollection != null && discussionCollection.getCourse() != null &&
                    discussionCollection.getTopic() != null)
            {
                response = 
                	allPostsClient.FetchAndPersist(
                	discussionCollection.getCourse().getLmsId(),
                    discussionCollection.getTopic().getThreadId(),
                    topic.getId(), false);
            }
            
            return response;
        }

        @Override
        protected void onPostExecute(ServiceResponse<?> response) 
        {
        	progressBuilder.loaderhide();
        	
            // On an error the list is left unloaded and TopicReadTask is not started; the error
            // handler deals with the response.
            if (response == null || !response.isError())
            {            	
            	// Cleared and refilled in place because the click listener and adapter hold this
            	// same list object.
            	topics.clear();
            	topics.addAll(allPostsDb.fetchTopicThreads(topic.getId()));

         		fillTopicData();
            	updateTopicList();
				
				if (topics.size() > 0)
				{
					// select the top-level post to load the subtopic thread
					topicList.performItemClick(null, 0, 0);
				}
				
        		// Started only after the list is shown, so server read states refine rows that are
        		// already visible.
        		topicTaskHelper.add(new TopicReadTask().execute());
            }
            else
            {
            	errorHandler.handleResponse(response);
            }
            
            topicTaskHelper.remove(this);
        }

    }
}
