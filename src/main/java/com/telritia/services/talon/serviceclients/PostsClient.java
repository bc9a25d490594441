/*
 * Loads and saves forum posts at two levels, the top-level posts of a topic and the replies under
 * a parent post, choosing the level by whether the post id is positive. getUrl builds the matching
 * Posts URL, and FetchAndPersist replaces the locally stored posts for that level when the reply
 * is modified. save posts a new entry, then updates the local response count and the post table.
 * The overloads without a post id pass 0 to select the topic level.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Post;
import com.telritia.services.talon.contracts.PostRequest;
import com.telritia.services.talon.models.IPostResponseCountsDb;
import com.telritia.services.talon.models.IPostsDb;
import com.telritia.services.talon.models.ITopicResponseCountsDb;
import com.google.inject.Inject;

public class PostsClient implements IPostsClient
{
    @Inject
    protected IServicesClient servicesClient;

    @Inject
    protected IPostsDb postsDb;

    @Inject
    protected IPostResponseCountsDb postResponseCountsDb;

    @Inject
    protected ITopicResponseCountsDb topicResponseCountsDb;

    /**
     * For postId 0, course 1, thread 2 and topic 3 the URL is
     * CourseService.svc/1/Thread/2/Topic/3/Posts; for postId 4 the trailing five characters Posts
     * are cut and Post/4/Posts is appended, giving .../Topic/3/Post/4/Posts. Negative ids get the
     * topic form.
     */
    private String getUrl(long courseId, long threadId, long topicId, long postId)
    {
        String url = "CourseService.svc/" + courseId + "/Thread/" + threadId + "/Topic/" + topicId + "/Posts";

        if (postId > 0)
        {
            url = url.substring(0, url.length() - 5) + "Post/" + postId + "/Posts";
        }

        return url;
    }

    @Override
    public ServiceResponse<?> FetchAndPersist(long courseId, long threadId, long topicId, long postId)
    {
        String url = getUrl(courseId, threadId, topicId, postId);

        ServiceResponse<Post[]> response = servicesClient.requestCachingGet(url, Post[].class);

        if (response.isModified())
        {
            // Stored posts for the level are deleted first so the stored set ends up exactly the
            // returned set; unmodified replies skip this.
            if (postId > 0)
            {
                postsDb.deletePerParentPost(postId);
            }
            else
            {
                postsDb.deletePerTopic(topicId);
            }

            if (response.hasData())
            {
                for (Post post : response.getResponse())
                {
                    // Replies get both the parent and the topic id; top-level posts get only the
                    // topic id, with their parent id left as returned.
                    if (postId > 0)
                    {
                        post.setParentPostId(postId);
                        post.setTopicId(topicId);
                    }
                    else
                    {
                        post.setTopicId(topicId);
                    }

                    postsDb.addPost(post);
                }
            }
        }

        return response;
    }

    @Override
    public ServiceResponse<?> FetchAndPersist(long courseId, long threadId, long topicId)
    {
        return this.FetchAndPersist(courseId, threadId, topicId, 0);
    }

    @Override
    public ServiceResponse<Post[]> save(long courseId, long threadId, long topicId, long parentPostId, PostRequest postData)
    {
        String url = getUrl(courseId, threadId, topicId, parentPostId);

        ServiceResponse<Post[]> response = servicesClient.requestPost(url, PostRequest.class, postData, Post[].class);

        if (!response.isError())
        {
            // Only the first returned post is stored, and the count for its level rises by one:
            // the parent post's response count for a reply, or the topic's for a top-level post.
            if (response.getResponse().length > 0)
            {
                Post newPost = response.getResponse()[0];

                if (parentPostId > 0)
                {
                    postResponseCountsDb.increment(parentPostId);
                    newPost.setParentPostId(parentPostId);
                    newPost.setTopicId(topicId);
                }
                else
                {
                    topicResponseCountsDb.increment(topicId);
                    newPost.setTopicId(topicId);                    
                }

                postsDb.addPost(newPost);
            }
        }

        return response;
    }

    @Override
    public ServiceResponse<Post[]> save(long courseId, long threadId, long topicId, PostRequest postData)
    {
        return save(courseId, threadId, topicId, 0, postData);
    }
}
