/*
 * Downloads a topic's nested post tree and flattens it into allPostsDb, giving each post a depth,
 * a parent id and a running order number. It also sends new posts or replies, stores the returned
 * post locally at the right depth, and increments the topic and parent response counts. The order
 * and topicId fields are written by FetchAndPersist and read by the recursive processPost, so one
 * fetch on an instance must finish before another one starts.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Post;
import com.telritia.services.talon.contracts.PostRequest;
import com.telritia.services.talon.contracts.PostWithChildren;
import com.telritia.services.talon.models.IAllPostsDb;
import com.telritia.services.talon.models.IPostResponseCountsDb;
import com.telritia.services.talon.models.ITopicResponseCountsDb;
import com.google.inject.Inject;

public class AllPostsClient implements IAllPostsClient {

	@Inject
	protected IAllPostsDb allPostsDb;

	@Inject
	protected ITopicResponseCountsDb topicResponseCountsDb;
	
	@Inject
	protected IPostResponseCountsDb postResponseCountsDb;
	
	@Inject
	protected IServicesClient servicesClient;

	/**
	 * A running counter that processPost increments after each post it stores, which gives a
	 * depth-first (pre-order) position across the whole tree.
	 */
	protected long order;
	protected long topicId;
	
	@Override
	public ServiceResponse<PostWithChildren[]> FetchAndPersist(long courseId,
			long discussionId, long topicId, boolean bypassCache) {
		this.topicId = topicId;
		String request = "CourseService.svc/" + courseId + "/Thread/"
				+ discussionId + "/Topic/" + topicId + "/AllPosts";
		ServiceResponse<PostWithChildren[]> response;
		// bypassCache chooses a plain GET instead of the caching GET.
		if (!bypassCache){
			response = servicesClient.requestCachingGet(
					request, PostWithChildren[].class);
		} else {
			response = servicesClient.requestGet(request, PostWithChildren[].class);
		}
		
		if (response.isModified()) {
			allPostsDb.deletePerTopic(topicId);
			if (response.hasData()) {
				// The order counter restarts at 0 on each refresh. Top-level posts start at depth
				// 0 with parent id 0. Example: post A with replies B (which has reply C) and D is
				// stored as A order 0 depth 0, B order 1 depth 1 parent A, C order 2 depth 2
				// parent B, and D order 3 depth 1 parent A.
				order = 0;
				PostWithChildren[] posts = response.getResponse();
				
				for (PostWithChildren post : posts) {
					processPost(post, 0, 0);
				}
			}
		}
		return response;
	}

	
	@Override
	public ServiceResponse<Post[]> save(long courseId, long discussionId, long topicId, PostRequest postRequest){
		return save(courseId, discussionId, topicId, 0, postRequest);
	}
	
	@Override
	public ServiceResponse<Post[]> save(long courseId, long discussionId, long topicId, long parentId, PostRequest postRequest){
		String request = getUrl(courseId, discussionId, topicId, parentId);
		ServiceResponse<Post[]> response = servicesClient.requestPost(request, PostRequest.class, postRequest, Post[].class);
		// Only the first post in the returned array is stored.
		if(!response.isError() && response.getResponse().length > 0){
			Post post = response.getResponse()[0];
			// A reply increments both the topic count and the parent post's count. A top-level
			// post increments only the topic count.
			if(parentId > 0){
				topicResponseCountsDb.increment(topicId);	
				postResponseCountsDb.increment(parentId);
				post.setParentPostId(parentId);
				post.setTopicId(topicId);
			} else {
				topicResponseCountsDb.increment(topicId);	
				post.setTopicId(topicId);
			}
			
			PostWithChildren parent = null;
			if(parentId != 0)
				parent = allPostsDb.fetchPost(parentId);
			
			PostWithChildren newPwc = new PostWithChildren();
			newPwc.setAuthorId(post.getAuthorId());
			newPwc.setBody(post.getBody());
			newPwc.setId(post.getId());
			newPwc.setParentPostId(parentId);
			newPwc.setPostDate(post.getPostDate());
			newPwc.setTitle(post.getTitle());
			newPwc.setTopicId(topicId);
			
			// The depth is the stored parent's depth plus one. It is 0 for a top-level post, and
			// also 0 when the parent is not found locally. The order field is left unset here.
			if(parent != null)
				newPwc.setDepth(parent.getDepth()+1);
			else
				newPwc.setDepth(0);
			
			allPostsDb.addPostWithChildren(newPwc);
		}
		return response;
	}
	
	private void processPost(PostWithChildren post, long depth, long parentPostId) {
		post.setTopicId(topicId);
		post.setDepth(depth);
		post.setOrder(order++);
		post.setParentPostId(parentPostId);
		allPostsDb.addPostWithChildren(post);

		// Each post's getPosts() is looped over directly, so a post with no replies has to supply
		// an empty collection.
		for (PostWithChildren reply : post.getPosts()) {
			processPost(reply, depth + 1, post.getId());
		}
	}
	
	private String getUrl(long courseId, long discussionId, long topicId, long parentId){
		String url = "CourseService.svc/" + courseId + "/Thread/"
				+ discussionId + "/Topic/" + topicId + "/Posts";
		if (parentId > 0){
			// Removes the trailing "Posts" (5 characters) and adds a per-parent path. Example:
			// ".../Topic/3/Posts" with parent 9 becomes ".../Topic/3/Post/9/Posts".
			url = url.substring(0, url.length() - 5);
			url += "Post/" + parentId + "/Posts";
		}
		return url;
	}
}
