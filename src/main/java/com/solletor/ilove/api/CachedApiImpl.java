/*
 * Wraps the REST API with short-lived in-memory caches for other users' profiles, their posts,
 * image posts, post comments and passion-match details. Each cache maps a string key to a
 * timestamped holder, keeps at most 25 entries by least-recently-used eviction, and treats entries
 * older than a minute as stale. Reads of the caller's own data skip the caches except for
 * passion-match details. Login, authentication and each write first drop the entries they could
 * change, then delegate to the superclass.
 */
package com.solletor.ilove.api;

import android.support.v4.util.LruCache;
import android.util.Log;

import com.obnerio.ilove.api.Api;
import com.obnerio.ilove.api.RestApiImpl;
import com.obnerio.ilove.api.domain.UserAttributes;
import com.obnerio.ilove.api.domain.UserProfileDetail;
import com.obnerio.ilove.api.domain.communication.Message;
import com.obnerio.ilove.api.domain.passionmatch.PassionMatchProfileDetails;
import com.obnerio.ilove.api.exception.AuthenticationException;
import com.obnerio.ilove.api.exception.ProfileBlockedException;
import com.obnerio.ilove.api.exception.ProfileNotFoundException;
import com.obnerio.ilove.api.exception.UnprocessableEntityException;
import com.obnerio.ilove.api.login.AuthToken;
import com.obnerio.ilove.api.login.LoggedUser;
import com.obnerio.ilove.api.posts.PostComment;
import com.obnerio.ilove.api.posts.PostCommentCriteria;
import com.obnerio.ilove.api.posts.PostComments;
import com.obnerio.ilove.api.posts.Posts;
import com.obnerio.ilove.api.posts.PostsCriteria;

import java.io.Serializable;

public class CachedApiImpl extends RestApiImpl implements Api {
	
	/**
	 * One minute in milliseconds. An entry is stale once strictly more than 60000 ms have passed
	 * since it was stored.
	 */
	private static final int EXPIRED_THRESHOLD = 1000 * 60;
	
	/**
	 * The default LruCache sizeOf counts each entry as one, so a max size of 25 means 25 keys per
	 * cache.
	 */
	private final LruCache<String, ValueHolder<UserProfileDetail>> profileDetailsCache = new LruCache<String, ValueHolder<UserProfileDetail>>(25);
	private final LruCache<String, ValueHolder<Posts>> postsCache = new LruCache<String, ValueHolder<Posts>>(25);
	private final LruCache<String, ValueHolder<PostComments>> postCommentsCache = new LruCache<String, ValueHolder<PostComments>>(25);
	private final LruCache<String, ValueHolder<Posts>> postsOfImagesCache = new LruCache<String, ValueHolder<Posts>>(25);
	private final LruCache<String, ValueHolder<PassionMatchProfileDetails>> passionMatchProfileDetailsCache = new LruCache<String, ValueHolder<PassionMatchProfileDetails>>(25);

    @Override
    public LoggedUser login(String username, String password) throws AuthenticationException {
        // Both profile caches are cleared before signing in, so a new session starts without
        // profile data cached under the previous one.
        profileDetailsCache.evictAll();
        passionMatchProfileDetailsCache.evictAll();
        return super.login(username, password);
    }

    @Override
    public LoggedUser authenticate(AuthToken authToken) throws AuthenticationException {
        profileDetailsCache.evictAll();
        passionMatchProfileDetailsCache.evictAll();
        return super.authenticate(authToken);
    }

    @Override
    public UserProfileDetail updateUserAttributes(AuthToken authToken, UserAttributes userAttributes) throws UnprocessableEntityException {
    	profileDetailsCache.remove(authToken.getPermalink());
		return super.updateUserAttributes(authToken, userAttributes);
	}

	@Override
	public UserProfileDetail profileOf(AuthToken authToken, String permalink) throws ProfileNotFoundException, ProfileBlockedException {
		UserProfileDetail profile;
		
        // The caller's own profile, matched ignoring case, is always fetched fresh and never
        // stored.
        if (authToken.getPermalink().equalsIgnoreCase(permalink)) {
        	profile = super.profileOf(authToken, permalink);
        } else {
        	ValueHolder<UserProfileDetail> profileHolder = profileDetailsCache.get(permalink);

            // Refetches on a miss or on expiry. The new holder replaces the old one and restarts
            // the one-minute lifetime. If the fetch throws, put is never reached, so exceptions
            // are never cached.
            if (profileHolder == null || profileHolder.hasExpired()) {
                Log.d("iLOVE", String.format("UserProfileDetail cache miss or expired (%s) for %s",
                        profileHolder == null ? "null" : profileHolder.hasExpired(), permalink));

                profile = super.profileOf(authToken, permalink);
                profileDetailsCache.put(permalink, new ValueHolder<UserProfileDetail>(profile));
            } else {
                profile = profileHolder.getValue();
            }
        }
        
        return profile;
	}

	@Override
	public boolean block(AuthToken authToken, String permalink, boolean block, String reportReason, String reportText) throws ProfileNotFoundException {
		// Blocking or unblocking drops that profile's entry, so the next profileOf fetches it
		// again.
		profileDetailsCache.remove(permalink);
		return super.block(authToken, permalink, block, reportReason, reportText);
	}

	@Override
	public boolean unblock(AuthToken authToken, String permalink) throws ProfileNotFoundException {
		profileDetailsCache.remove(permalink);
		return super.unblock(authToken, permalink);
	}

	@Override
	public Posts posts(AuthToken authToken, String permalink, PostsCriteria criteria) throws ProfileNotFoundException, ProfileBlockedException {
		Posts posts;

        if (authToken.getPermalink().equalsIgnoreCase(permalink)) {
        	posts = super.posts(authToken, permalink, criteria);
        } else {
	        // The key is the permalink and the starting page joined by a colon, for example
	        // "p1:2". Each page is cached separately, and no other criteria field affects the key.
	        String key = String.format("%s:%s", permalink, criteria.startingAtPage());
	        ValueHolder<Posts> postsHolder = null;
	        
	        // A no-cache request removes the stored page and leaves the holder null. This forces a
	        // fetch whose result is cached again for later normal requests.
	        if (criteria.isNoCache()) {
	        	postsCache.remove(key);
	        } else {
	        	postsHolder = postsCache.get(key);
	        }
	        
	        if (postsHolder == null || postsHolder.hasExpired()) {
		        Log.d("iLOVE", String.format("Posts cache miss or expired (%s) for %s", postsHolder == null ? "null" : postsHolder.hasExpired(), permalink));
		        
		        posts = super.posts(authToken, permalink, criteria);
		        postsCache.put(key, new ValueHolder<Posts>(posts));
	        } else {
	        	posts = postsHolder.getValue();
	        }
        }

        return posts;
	}

	@Override
	public Posts postsOfImages(AuthToken authToken, String permalink, PostsCriteria criteria) throws ProfileNotFoundException {
		Posts posts;

        if (authToken.getPermalink().equalsIgnoreCase(permalink)) {
        	posts = super.postsOfImages(authToken, permalink, criteria);
        } else {
	        // Keyed like posts but with a slash, for example "p1/2", in its own cache.
	        String key = String.format("%s/%s", permalink, criteria.startingAtPage());
	        
	        ValueHolder<Posts> postsHolder = null;
	        
	        if (criteria.isNoCache()) {
	        	postsOfImagesCache.remove(key);
	        } else {
	        	postsHolder = postsOfImagesCache.get(key);
	        }

	        if (postsHolder == null || postsHolder.hasExpired()) {
		        Log.d("iLOVE", String.format("Posts cache miss or expired (%s) for %s", postsHolder == null ? "null" : postsHolder.hasExpired(), permalink));

		        posts = super.postsOfImages(authToken, permalink, criteria);
		        postsOfImagesCache.put(key, new ValueHolder<Posts>(posts));
	        } else {
	        	posts = postsHolder.getValue();
	        }
        }

        return posts;
	}

	@Override
	public PostComments postComments(AuthToken authToken, String permalink, int postId, PostCommentCriteria criteria) {
		PostComments postComments;
		
        if (authToken.getPermalink().equalsIgnoreCase(permalink)) {
        	postComments = super.postComments(authToken, permalink, postId, criteria);
        } else {
	        // Comments have no no-cache option. The key adds the post id, so page 1 of post 42 is
	        // "p1/42:1".
	        String key = String.format("%s/%s:%s", permalink, postId, criteria.startingAtPage());
	        ValueHolder<PostComments> postCommentsHolder = postCommentsCache.get(key);

	        if (postCommentsHolder == null || postCommentsHolder.hasExpired()) {
	        	Log.d("iLOVE", String.format("PostComments cache miss or expired (%s) for %s:%s", postCommentsHolder == null ? "null" : postCommentsHolder.hasExpired(), permalink, postId));
	        	
	        	postComments = super.postComments(authToken, permalink, postId, criteria);
	        	postCommentsCache.put(key, new ValueHolder<PostComments>(postComments));
	        } else {
	        	postComments = postCommentsHolder.getValue();
	        }
        }

        return postComments;
	}

	@Override
	public PostComment postComment(AuthToken authToken, String permalink, int postId, String comment) throws UnprocessableEntityException {
		// Any comment or love change flushes all three post-related caches entirely, not just the
		// affected post's entries.
		postsCache.evictAll();
		postsOfImagesCache.evictAll();
		postCommentsCache.evictAll();
		return super.postComment(authToken, permalink, postId, comment);
	}

	@Override
	public boolean postCommentDelete(AuthToken authToken, String permalink, int postId, int commentId) {
		postsCache.evictAll();
		postsOfImagesCache.evictAll();
		postCommentsCache.evictAll();
		return super.postCommentDelete(authToken, permalink, postId, commentId);
	}

	@Override
	public int postLove(AuthToken authToken, String permalink, int postId) throws UnprocessableEntityException {
		postsCache.evictAll();
		postsOfImagesCache.evictAll();
		postCommentsCache.evictAll();
		return super.postLove(authToken, permalink, postId);
	}

	@Override
	public int postUnlove(AuthToken authToken, String permalink, int postId) throws UnprocessableEntityException {
		postsCache.evictAll();
		postsOfImagesCache.evictAll();
		postCommentsCache.evictAll();
		return super.postUnlove(authToken, permalink, postId);
	}

	@Override
	public PassionMatchProfileDetails passionMatchProfileDetails(AuthToken authToken, String permalink) throws ProfileNotFoundException, ProfileBlockedException {
        // The key holds both the viewer and the viewed permalink, for example "me:p1". Unlike the
        // other reads, this one also caches the caller's own permalink.
        String key = String.format("%s:%s", authToken.getPermalink(), permalink);
        
        ValueHolder<PassionMatchProfileDetails> profileHolder = passionMatchProfileDetailsCache.get(key);
        
        PassionMatchProfileDetails profile;
        
        if (profileHolder == null || profileHolder.hasExpired()) {
	        Log.d("iLOVE", String.format("PassionMatchProfileDetails cache miss or expired (%s) for %s", profileHolder == null ? "null" : profileHolder.hasExpired(), key));
	        
	        profile = super.passionMatchProfileDetails(authToken, permalink);
	        passionMatchProfileDetailsCache.put(key, new ValueHolder<PassionMatchProfileDetails>(profile));
        } else {
        	profile = profileHolder.getValue();
        }
        
        return profile;
	}

	@Override
	public Message sendVirtualGift(AuthToken authToken, String permalink, int giftId) throws UnprocessableEntityException {
		// The recipient's profile entry is dropped so the next profileOf fetches it again.
		profileDetailsCache.remove(permalink);
		
		return super.sendVirtualGift(authToken, permalink, giftId);
	}

	@Override
	public boolean addPassion(AuthToken authToken, int passionId) throws UnprocessableEntityException {
		// Clears every cached profile, because no permalink identifies a single entry here.
		profileDetailsCache.evictAll();
		
		return super.addPassion(authToken, passionId);
	}

	@Override
	public boolean removePassion(AuthToken authToken, int passionId) throws UnprocessableEntityException {
		profileDetailsCache.evictAll();
		
		return super.removePassion(authToken, passionId);
	}

	/**
	 * Pairs a value with the time it was stored. The timestamp is set only in the constructor, so
	 * reads never extend an entry's life.
	 */
	private static class ValueHolder<T> implements Serializable {
		private long timestamp;
	    private T value;
	    
	    public ValueHolder(T value) {
	        this.value = value;
	        updateTimestamp();
	    }

	    T getValue() {
	        return value;
	    }

	    /**
	     * For example, an entry stored at t=0 is still fresh at 60000 ms and stale from 60001 ms.
	     */
	    boolean hasExpired() {
	        return (System.currentTimeMillis() - this.timestamp) > EXPIRED_THRESHOLD;
	    }
	    
	    private void updateTimestamp() {
	        timestamp = System.currentTimeMillis();
	    }
	}
}
