/*
 * Event objects with final fields that carry a requested screen mode, a post, or a post with a
 * newly added comment. PostGalleryActivity receives PostSelectedEvent through an Otto @Subscribe
 * method and reads its post field directly.
 */
package com.solletor.android.ilove.feature.profile.posts;

import com.obnerio.ilove.api.posts.Post;
import com.obnerio.ilove.api.posts.PostComment;

public class Events {
    static class ToggleScreenModeEvent {
		private final FullScreenMode requestedMode;

        ToggleScreenModeEvent(FullScreenMode requestedMode) {
    		this.requestedMode = requestedMode;
    	}
    	
    	FullScreenMode getRequestedMode() {
    		return requestedMode;
    	}

    }

	enum FullScreenMode {
		FULL, NORMAL;
	}
    
    static class PostChangedEvent {
    	final Post post;
    	public PostChangedEvent(Post post) {
			this.post = post;
		}
    }

    static class PostCommentAddedEvent {
    	final Post post;
    	final PostComment comment;
		public PostCommentAddedEvent(Post post, PostComment comment) {
			this.post = post;
			this.comment = comment;
		}
    }

	/**
	 * The post in this event supplies the id that the gallery returns as its result.
	 */
	static class PostSelectedEvent {
		final Post post;
		public PostSelectedEvent(Post post) {
			this.post = post;
		}

	}
}
