// Stand-in for the iLove REST service: the records it keeps in memory.
package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Model {

	private Model() {
	}

	static final class User {
		int id;
		String username, permalink, email, password, gender;
		LocalDate birthdate;
		boolean likesMale, likesFemale;
		Double latitude, longitude;
		String city, countryCode, postcode;
		/** Profile attributes under the keys the client reads (bodyType, smoker, occupation, ...). */
		final Map<String, String> attributes = new HashMap<String, String>();
		/** piercings, tattoos, known_languages, looking_for_activities */
		final Map<String, List<Integer>> interests = new HashMap<String, List<Integer>>();
		final Map<Integer, String> answers = new HashMap<Integer, String>();
		String fbToken, fbPermissions, fbUserId;
		/** The picture given at sign-up (a Facebook photo's address), shown until a photo is posted. */
		String profileImageUrl;
		/** Facebook friends as {fb_user_id, name}; the stand-in can't ask Facebook, tests add them. */
		final List<String[]> fbFriends = new ArrayList<String[]>();
		final Set<Integer> passions = new LinkedHashSet<Integer>();
		final Set<String> pushIds = new HashSet<String>();
		final Set<String> tokens = new HashSet<String>();
		int credits;
		boolean subscription;
		/** Browse secretly: the bought period ends at bsUntil; it hides visits while bsActive. */
		long bsUntil;
		boolean bsActive;
		long lastSeen;
		LocalDate lastDailyLogin;
		/** When the member last read the visitors list. */
		long visitorsReadAt;
		/** Earn rules already paid out once (PHOTO_UPLOAD, FACEBOOK). */
		final Set<String> earned = new HashSet<String>();
		/** "email.new_message", "mobile.love_photo", ... */
		final Map<String, Boolean> settings = new LinkedHashMap<String, Boolean>();
		Integer profilePhotoId;
		/** virtual gift id to count received */
		final Map<Integer, Integer> gifts = new LinkedHashMap<Integer, Integer>();
		String pendingEmail, emailCode, resetToken;
		long resetExpiry;
		final Set<User> favorites = new LinkedHashSet<User>();
		final Set<User> blocked = new LinkedHashSet<User>();
		final Set<Integer> pmLikes = new HashSet<Integer>(), pmDislikes = new HashSet<Integer>();
		LocalDate pmDay;
		int pmVotes;
		/** Codes and links the real service would e-mail, newest last. */
		final List<String> mailedTokens = new ArrayList<String>();
	}

	static final class Tag {
		final int id;
		final String key, title;

		Tag(int id, String key, String title) {
			this.id = id;
			this.key = key;
			this.title = title;
		}
	}

	/** An image post; its photo has its own id. */
	static final class Post {
		int id, photoId;
		User author;
		String caption;
		long createdAt;
		byte[] image;
		final List<Tag> tags = new ArrayList<Tag>();
		final List<Comment> comments = new ArrayList<Comment>();
		final List<Love> loves = new ArrayList<Love>();
	}

	static final class Comment {
		int id;
		User author;
		String text;
		long at;
	}

	static final class Love {
		int id;
		User lover;
		long at;
	}

	static final class Message {
		int id;
		User from, to;
		String text, type, imageUrl;
		long at;
		boolean unread = true, deletedBySender, deletedByRecipient, start;
	}

	/** An in-app notification; repeated events on the same object raise its count. */
	static final class Notice {
		int id;
		User to, other;
		String type, objectType, text;
		Integer objectId;
		int count = 1;
		boolean read;
		long at;
	}

	static final class Visit {
		User visitor, visited;
		long at;
	}
}
