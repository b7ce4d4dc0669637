// Stand-in for the iLove REST service: the resources the client calls, with their state kept in memory.
package standin;

import static standin.Json.obj;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import standin.Catalogue.Item;
import standin.Catalogue.Product;
import standin.Catalogue.Rule;
import standin.Model.Comment;
import standin.Model.Love;
import standin.Model.Message;
import standin.Model.Notice;
import standin.Model.Post;
import standin.Model.Tag;
import standin.Model.User;
import standin.Model.Visit;

final class Service {

	/** An answer other than 200: the status and a body written as JSON (none when null). */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;
		final Object body;

		Fail(int status, Object body) {
			super("HTTP " + status, null, false, false);
			this.status = status;
			this.body = body;
		}
	}

	/** One request: its parameters (query, form or multipart text parts, every value kept) and files. */
	static final class Req {
		final String method, path, base;
		final Map<String, List<String>> params;
		final Map<String, byte[]> files;

		Req(String method, String path, String base, Map<String, List<String>> params, Map<String, byte[]> files) {
			this.method = method;
			this.path = path;
			this.base = base;
			this.params = params;
			this.files = files;
		}

		/** The first value, trimmed; null when absent or blank. */
		String get(String key) {
			List<String> values = params.get(key);
			String value = values == null || values.isEmpty() ? null : values.get(0).trim();
			return value == null || value.isEmpty() ? null : value;
		}

		List<String> all(String key) {
			return params.getOrDefault(key, List.of());
		}
	}

	private interface Handler {
		Object handle(Req r, Matcher m);
	}

	private record Route(String method, Pattern pattern, Handler handler) {
	}

	static final int EARTH_KM = 20000, ONLINE_MS = 15 * 60 * 1000, PASSION_MATCH_DAILY_VOTES = 25, PASSION_MATCH_BATCH = 10;
	/** What each message costs a member without a subscription. */
	static final int MESSAGE_CREDITS = 2;
	static final String[] EMAIL_SETTINGS = {"new_message", "new_visitor", "comment_photo", "love_photo", "hottie_online",
			"hottie_profile_update", "weekly_matches", "external_mail"};
	static final String[] MOBILE_SETTINGS = {"new_message", "new_visitor", "comment_photo", "love_photo", "hottie_online",
			"hottie_profile_update"};
	/** updateUserAttributes: the key the client writes and the key it reads back. */
	static final String[][] ATTRIBUTES = {{"height", "height"}, {"weight", "weight"}, {"body_type_id", "bodyType"},
			{"eye_color_id", "eyeColor"}, {"hair_color_id", "hairColor"}, {"religious_view_id", "religiousView"},
			{"marital_status_id", "maritalStatus"}, {"smoking_preference_id", "smoker"}, {"kid_id", "kids"},
			{"education_id", "education"}, {"ethnicity_id", "ethnicity"}, {"exercising_habit_id", "exercisingHabit"},
			{"drinking_habit_id", "drinkingHabit"}};
	static final String[][] INTERESTS = {{"piercing_ids", "piercings"}, {"tattoo_ids", "tattoos"},
			{"known_language_ids", "known_languages"}, {"looking_for_activity_ids", "looking_for_activities"}};
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'+00:00'").withZone(ZoneOffset.UTC);
	private static final Pattern HASHTAG = Pattern.compile("#([\\p{L}\\p{N}_]+)");
	private static final Pattern SETTING = Pattern.compile("settings\\[notifications\\]\\[(email|mobile)\\]\\[(\\w+)\\]");

	private final SecureRandom random = new SecureRandom();
	private final List<Route> routes = new ArrayList<Route>();
	private final List<User> users = new ArrayList<User>();
	private final List<Post> posts = new ArrayList<Post>();
	private final List<Message> messages = new ArrayList<Message>();
	private final List<Notice> notices = new ArrayList<Notice>();
	private final List<Visit> visits = new ArrayList<Visit>();
	private final Map<String, Tag> tags = new LinkedHashMap<String, Tag>();
	private final Set<String> paidPurchases = new HashSet<String>(), usedPurchases = new HashSet<String>();
	private int lastId;

	Service() {
		on("GET", "/v1/ping.json", (r, m) -> obj());
		on("POST", "/v1/users/validate_unique_username.json", (r, m) -> obj("is_unique",
				usernameError(r.get("username")) == null));
		on("POST", "/v1/users/(jj_)?geo_register.json", (r, m) -> register(r, m.group(1) != null));
		on("POST", "/v1/sessions/login.json", (r, m) -> login(r));
		on("POST", "/v1/sessions/authenticate.json", (r, m) -> myView(me(r), r));
		on("GET", "/v1/users/([^/]+)/edit.json", (r, m) -> myView(self(r, m.group(1)), r));
		on("GET", "/v1/users/([^/]+).json", (r, m) -> {
			User me = me(r);
			return detailView(visible(me, m.group(1)), me, r);
		});
		on("PUT", "/v1/users/([^/]+).json", (r, m) -> updateAttributes(self(r, m.group(1)), r));
		on("POST", "/v1/users/([^/]+)/update_location.json", (r, m) -> {
			User me = self(r, m.group(1));
			double[] at = geo(r.get("user[latlng_assignment]"));
			if (at == null) throw invalid("latlng", "geo_missing", "^Please tell us where you are");
			locate(me, at[0], at[1]);
			return obj();
		});
		on("PUT", "/v1/open_questions/(\\d+).json", (r, m) -> answer(me(r), Integer.parseInt(m.group(1)), r.get("text")));
		on("GET", "/v1/user/settings.json", (r, m) -> settingsView(me(r)));
		on("PUT", "/v1/user/settings.json", (r, m) -> updateSettings(me(r), r));
		on("POST", "/v1/users/([^/]+)/update_email.json", (r, m) -> requestEmail(self(r, m.group(1)), r.get("email")));
		on("POST", "/v1/users/([^/]+)/verify_email.json", (r, m) -> verifyEmail(self(r, m.group(1)), r.get("key")));
		on("POST", "/v1/request_password_reset.json", (r, m) -> requestReset(r.get("email")));
		on("POST", "/v1/reset_password.json", (r, m) -> reset(r));
		on("POST", "/v1/users/([^/]+)/change_password.json", (r, m) -> changePassword(self(r, m.group(1)), r));
		on("PUT", "/v1/push_notification/([^/]+).json", (r, m) -> {
			me(r).pushIds.add(m.group(1));
			return obj();
		});
		on("DELETE", "/v1/push_notification/([^/]+).json", (r, m) -> {
			me(r).pushIds.remove(m.group(1));
			return obj();
		});
		on("POST", "/v1/users/([^/]+)/fb_synchronize.json", (r, m) -> facebookSync(self(r, m.group(1)), r));
		on("POST", "/v1/location.json", (r, m) -> {
			User me = me(r);
			double[] at = geo(r.get("latitude") + "," + r.get("longitude"));
			if (at == null) throw invalid("latlng", "geo_missing", "^Please tell us where you are");
			locate(me, at[0], at[1]);
			return obj();
		});
		on("POST", "/v1/feedback.json", (r, m) -> {
			User me = me(r);
			if (r.get("comments") == null) throw invalid("comments", "blank", "^Please write your feedback");
			log("feedback from " + me.permalink + ": [" + r.get("subject") + "] " + r.get("comments"));
			return obj();
		});
		on("GET", "/v1/tracking/callback.json", (r, m) -> {
			log("tracking callback " + r.params);
			return obj();
		});
		on("GET", "/v1/sitecontent/([^/]+).json", (r, m) -> Catalogue.PAGES.stream().filter(p -> p.key().equals(m.group(1)))
				.findFirst().map(p -> (Object) obj("key", p.key(), "title", p.title(), "content", p.content()))
				.orElseThrow(() -> new Fail(404, null)));

		on("POST", "/v1/searches.json", (r, m) -> {
			User me = me(r);
			return paged(r, "searches", 20, "users", matching(me, r), u -> listView(u, me, r));
		});
		on("POST", "/v1/searches/usernames.json", (r, m) -> searchUsernames(me(r), r));
		on("GET", "/v1/visitors.json", (r, m) -> visitors(me(r), r));
		on("POST", "/v1/users/([^/]+)/visitor.json", (r, m) -> visit(me(r), user(m.group(1))));
		on("GET", "/v1/favorites.json", (r, m) -> {
			User me = me(r);
			List<User> list = reversed(me.favorites).stream().filter(u -> !hidden(me, u)).collect(Collectors.toList());
			return paged(r, "", 36, "favorite_users", list, u -> listView(u, me, r));
		});
		on("POST", "/v1/favorite.json", (r, m) -> favorite(me(r), r.get("user_id")));
		on("DELETE", "/v1/unfavorite.json", (r, m) -> {
			me(r).favorites.remove(user(r.get("user_id")));
			return obj();
		});
		on("POST", "/v1/users/([^/]+)/blockages.json", (r, m) -> block(me(r), user(m.group(1)), r));
		on("DELETE", "/v1/users/([^/]+)/blockages.json", (r, m) -> {
			me(r).blocked.remove(user(m.group(1)));
			return obj();
		});
		on("GET", "/v1/blockages.json", (r, m) -> {
			User me = me(r);
			return paged(r, "", 20, "blockages", reversed(me.blocked), u -> listView(u, me, r));
		});

		on("GET", "/v1/users/([^/]+)/conversations.json", (r, m) -> inbox(self(r, m.group(1)), r));
		on("GET", "/v1/users/([^/]+)/conversations/([^/]+)/messages.json", (r, m) -> thread(self(r, m.group(1)), user(m.group(2)), r));
		on("POST", "/v1/users/([^/]+)/conversations/([^/]+)/messages.json", (r, m) -> {
			User me = self(r, m.group(1));
			String text = r.get("message[text]");
			if (text == null) throw invalid("text", "blank", "^Please write a message");
			if (text.length() > 2000) throw invalid("text", "too_long", "^Your message is too long");
			User other = recipient(me, m.group(2));
			if (!me.subscription && me.credits < MESSAGE_CREDITS) throw invalid("message", "insuffisant_credit", "^You do not have enough credits");
			if (!me.subscription) me.credits -= MESSAGE_CREDITS;
			return obj("message", messageView(send(me, other, text, "message", null), me, r), "constraints", messageConstraints(me));
		});
		on("DELETE", "/v1/users/([^/]+)/conversations/([^/]+).json", (r, m) -> deleteConversation(self(r, m.group(1)), user(m.group(2))));
		on("GET", "/v1/virtual_gifts.json", (r, m) -> {
			me(r);
			return obj("virtual_gifts", items(Catalogue.GIFTS, "gift", r));
		});
		on("POST", "/v1/users/([^/]+)/virtual_gifts/(\\d+)/send_to/([^/]+).json", (r, m) ->
				sendItem(self(r, m.group(1)), m.group(3), Catalogue.GIFTS, Integer.parseInt(m.group(2)), "virtual_gift", r));
		on("GET", "/v1/ice_breakers.json", (r, m) -> {
			me(r);
			return obj("ice_breakers", items(Catalogue.ICE_BREAKERS, "icebreaker", r));
		});
		on("POST", "/v1/users/([^/]+)/ice_breakers/(\\d+)/send_to/([^/]+).json", (r, m) ->
				sendItem(self(r, m.group(1)), m.group(3), Catalogue.ICE_BREAKERS, Integer.parseInt(m.group(2)), "ice_breaker", r));
		on("GET", "/v1/users/([^/]+)/in_app_notifications.json", (r, m) -> notifications(self(r, m.group(1)), r));

		on("POST", "/v1/browse_secretly/(activate|deactivate|buy).json", (r, m) -> browseSecretly(me(r), m.group(1)));
		on("GET", "/v1/freemium/credits_details.json", (r, m) -> creditsDetails(me(r)));
		on("GET", "/v1/subscriptions/google_wallet.json", (r, m) -> obj("users", Catalogue.PRODUCTS.stream()
				.map(p -> obj("product_no", p.productNo(), "price", p.price(), "currency_string", p.currencyString(),
						"duration", p.payoutType().equals("single_purchase") ? String.valueOf(p.credits()) : p.duration(), "payout_type", p.payoutType()))
				.collect(Collectors.toList())));
		on("POST", "/v1/subscriptions/([^/]+)/purchase.json", (r, m) -> purchase(me(r), m.group(1), r.get("purchase")));

		on("GET", "/v1/users/([^/]+)/fb_friends.json", (r, m) -> obj("fb_friends",
				visible(me(r), m.group(1)).fbFriends.stream().map(f -> obj("fb_user_id", f[0], "name", f[1])).collect(Collectors.toList())));
		on("GET", "/v1/users/([^/]+)/user_passions.json", (r, m) -> {
			User me = me(r);
			return passions(me, visible(me, m.group(1)));
		});
		on("PUT", "/v1/users/([^/]+)/user_passions/(\\d+).json", (r, m) -> {
			self(r, m.group(1)).passions.add(passion(Integer.parseInt(m.group(2))).id());
			return obj();
		});
		on("DELETE", "/v1/users/([^/]+)/user_passions/(\\d+).json", (r, m) -> {
			self(r, m.group(1)).passions.remove(passion(Integer.parseInt(m.group(2))).id());
			return obj();
		});
		on("POST", "/v1/users/([^/]+)/photos/(\\d+)/set_as_profile.json", (r, m) -> {
			User me = self(r, m.group(1));
			int photoId = Integer.parseInt(m.group(2));
			if (postsOf(me).stream().noneMatch(p -> p.photoId == photoId)) throw new Fail(404, null);
			me.profilePhotoId = photoId;
			profileUpdated(me);
			return obj();
		});

		on("GET", "/v1/users/([^/]+)/posts.json", (r, m) -> postList(r, m.group(1), null));
		on("GET", "/v1/users/([^/]+)/photos/posts.json", (r, m) -> postList(r, m.group(1), null));
		on("GET", "/v1/users/([^/]+)/tags/(\\d+)/posts.json", (r, m) -> postList(r, m.group(1), Integer.parseInt(m.group(2))));
		on("POST", "/v1/users/([^/]+)/posts.json", (r, m) -> createPost(self(r, m.group(1)), r));
		on("GET", "/v1/posts/(\\d+).json", (r, m) -> {
			User me = me(r);
			Post post = post(Integer.parseInt(m.group(1)));
			if (post.author.blocked.contains(me)) throw new Fail(403, obj());
			return postView(post, me, r);
		});
		on("PUT", "/v1/posts/(\\d+).json", (r, m) -> {
			User me = me(r);
			Post post = own(me, post(Integer.parseInt(m.group(1))));
			caption(post, r.get("image[caption]"));
			return postView(post, me, r);
		});
		on("DELETE", "/v1/posts/(\\d+).json", (r, m) -> deletePost(me(r), post(Integer.parseInt(m.group(1)))));
		on("GET", "/v1/users/([^/]+)/posts/(\\d+)/comments.json", (r, m) -> {
			User me = me(r);
			Post post = post(m.group(1), m.group(2));
			return paged(r, "", 10, "comments", reversed(post.comments), c -> commentView(c, me, r));
		});
		on("POST", "/v1/users/([^/]+)/posts/(\\d+)/comments.json", (r, m) -> comment(me(r), post(m.group(1), m.group(2)), r));
		on("DELETE", "/v1/users/([^/]+)/posts/(\\d+)/comments/(\\d+).json", (r, m) -> {
			User me = me(r);
			Post post = post(m.group(1), m.group(2));
			Comment comment = post.comments.stream().filter(c -> c.id == Integer.parseInt(m.group(3))).findFirst()
					.orElseThrow(() -> new Fail(404, null));
			if (comment.author != me && post.author != me) throw new Fail(403, obj());
			post.comments.remove(comment);
			return obj();
		});
		on("GET", "/v1/users/([^/]+)/posts/(\\d+)/loves.json", (r, m) -> {
			User me = me(r);
			return paged(r, "", 24, "loves", reversed(post(m.group(1), m.group(2)).loves), l -> obj("id", l.id,
					"lover", basicView(l.lover, me, r), "loved_at", date(l.at)));
		});
		on("POST", "/v1/users/([^/]+)/posts/(\\d+)/loves.json", (r, m) -> love(me(r), post(m.group(1), m.group(2)), true));
		on("DELETE", "/v1/users/([^/]+)/posts/(\\d+)/loves.json", (r, m) -> love(me(r), post(m.group(1), m.group(2)), false));
		on("GET", "/v1/hashtags/([^/]+).json", (r, m) -> {
			me(r);
			String prefix = URLDecoder.decode(m.group(1), StandardCharsets.UTF_8).trim().toLowerCase().replaceFirst("^#", "");
			List<Tag> found = tags.values().stream().filter(t -> t.title.startsWith(prefix))
					.sorted(Comparator.comparing(t -> t.title)).collect(Collectors.toList());
			return paged(r, "", 20, "tags", found, Service::tagView);
		});

		// Google's geocoding web service, which the app's GeoLocatorImpl asks by name (address=) or position (latlng=).
		on("GET", "/maps/api/geocode/json", (r, m) -> {
			double[] at = r.get("latlng") == null ? null : geo(r.get("latlng"));
			String name = String.valueOf(r.get("address")).toLowerCase();
			// The status is "OK" even when results is empty, whereas Google answers "ZERO_RESULTS"
			// when nothing is found.
			return obj("results", Catalogue.PLACES.stream()
					.filter(p -> at == null ? p.city().toLowerCase().startsWith(name) || p.address().equalsIgnoreCase(name)
							: km(p.lat(), p.lng(), at[0], at[1]) <= 200)
					.map(p -> obj("formatted_address", p.address(),
							"geometry", obj("location", obj("lat", p.lat(), "lng", p.lng())),
							"address_components", List.of(obj("long_name", p.city(), "short_name", p.city(), "types", List.of("locality")),
									obj("long_name", p.postcode(), "short_name", p.postcode(), "types", List.of("postal_code")),
									obj("long_name", p.countryCode(), "short_name", p.countryCode(), "types", List.of("country")))))
					.collect(Collectors.toList()), "status", "OK");
		});
		on("GET", "/v1/users/([^/]+)/passion_match_games.json", (r, m) -> passionMatch(self(r, m.group(1)), r, false));
		on("POST", "/v1/users/([^/]+)/passion_match_games.json", (r, m) -> passionMatch(self(r, m.group(1)), r, true));
		on("GET", "/v1/users/([^/]+)/passion_match_games/user_details/([^/]+).json", (r, m) -> {
			User me = self(r, m.group(1));
			User other = visible(me, m.group(2));
			return obj("photos", photos(other, r),
					"shared_passions", Catalogue.PASSIONS.stream().filter(p -> me.passions.contains(p.id()) && other.passions.contains(p.id()))
							.map(p -> obj("id", p.id(), "name", p.name(), "fb_like_id", p.fbLikeId())).collect(Collectors.toList()),
					"shared_fb_friends", sharedFriends(me, other).stream().map(f -> obj("fb_user_id", f[0], "name", f[1]))
							.collect(Collectors.toList()));
		});
	}

	private void on(String method, String regex, Handler handler) {
		routes.add(new Route(method, Pattern.compile(regex.replace(".json", "\\.json")), handler));
	}

	synchronized Object dispatch(Req r) {
		for (Route route : routes) {
			Matcher m = route.pattern.matcher(r.path);
			if (route.method.equals(r.method) && m.matches()) {
				return route.handler.handle(r, m);
			}
		}
		throw new Fail(404, null);
	}

	// ---------------------------------------------------------------------------------------------- errors, lookups

	/** A validation failure as the client reads a 422: [[attribute, message key, default text]]. */
	static Fail invalid(String attribute, String key, String text) {
		return invalid(List.of(List.of(attribute, key, text)));
	}

	static Fail invalid(List<List<String>> errors) {
		return new Fail(422, errors);
	}

	/** The caller, from auth_token; 401 without a valid one. */
	private User me(Req r) {
		String token = r.get("auth_token");
		User me = users.stream().filter(u -> token != null && u.tokens.contains(token)).findFirst()
				.orElseThrow(() -> new Fail(401, obj("error", "Invalid authentication token")));
		seen(me);
		return me;
	}

	/** Marks a member as seen now: pays the daily login credits and tells favouriters who come online. */
	private void seen(User me) {
		if (!online(me)) {
			for (User fan : users) {
				if (fan.favorites.contains(me)) notify(fan, "hottie_online", me, me.id, "User", me.username + " is online");
			}
		}
		me.lastSeen = System.currentTimeMillis();
		if (!LocalDate.now().equals(me.lastDailyLogin)) {
			me.lastDailyLogin = LocalDate.now();
			me.credits += Catalogue.DAILY_LOGIN.credits();
		}
	}

	/** The caller when the path's permalink is theirs; 403 otherwise. */
	private User self(Req r, String permalink) {
		User me = me(r);
		if (!me.permalink.equalsIgnoreCase(permalink)) throw new Fail(403, obj());
		return me;
	}

	User user(String permalink) {
		return users.stream().filter(u -> u.permalink.equalsIgnoreCase(String.valueOf(permalink))).findFirst()
				.orElseThrow(() -> new Fail(404, null));
	}

	/** Another member's profile as the caller may see it: 403 when they have blocked the caller. */
	private User visible(User me, String permalink) {
		User other = user(permalink);
		if (other.blocked.contains(me)) throw new Fail(403, obj());
		return other;
	}

	/** A message recipient: not the caller and not someone who blocked the caller. */
	private User recipient(User me, String permalink) {
		User other = visible(me, permalink);
		if (other == me) throw invalid("recipient", "invalid", "^You cannot write to yourself");
		return other;
	}

	/** Found by permalink, username or e-mail, ignoring case. */
	User byLogin(String login) {
		return users.stream().filter(u -> u.permalink.equalsIgnoreCase(login) || u.username.equalsIgnoreCase(login)
				|| u.email.equalsIgnoreCase(login)).findFirst().orElse(null);
	}

	private static boolean hidden(User me, User other) {
		return me.blocked.contains(other) || other.blocked.contains(me);
	}

	private static boolean online(User u) {
		return System.currentTimeMillis() - u.lastSeen < ONLINE_MS;
	}

	private Post post(int id) {
		return posts.stream().filter(p -> p.id == id).findFirst().orElseThrow(() -> new Fail(404, null));
	}

	/** A post addressed by its author's permalink and its id. */
	private Post post(String permalink, String id) {
		Post post = post(Integer.parseInt(id));
		if (!post.author.permalink.equalsIgnoreCase(permalink)) throw new Fail(404, null);
		return post;
	}

	private static Post own(User me, Post post) {
		if (post.author != me) throw new Fail(403, obj());
		return post;
	}

	private static Catalogue.Passion passion(int id) {
		return Catalogue.PASSIONS.stream().filter(p -> p.id() == id).findFirst().orElseThrow(() -> new Fail(404, null));
	}

	private int nextId() {
		return ++lastId;
	}

	private String token(int bytes) {
		byte[] data = new byte[bytes];
		random.nextBytes(data);
		StringBuilder out = new StringBuilder();
		for (byte b : data) out.append(String.format("%02x", b));
		return out.toString();
	}

	private static void log(String line) {
		System.out.println("[stand-in] " + line);
	}

	/** What the real service would e-mail: printed, and kept for tests. */
	private static void mail(User to, String address, String subject, String token, String text) {
		to.mailedTokens.add(token);
		log("mail to " + address + ": " + subject + ": " + text);
	}

	// ---------------------------------------------------------------------------------------------- account

	private static String usernameErrorKey(String username) {
		return username == null || !username.matches("[A-Za-z0-9_.-]{3,30}") ? "invalid" : null;
	}

	private String usernameError(String username) {
		String error = usernameErrorKey(username);
		if (error == null && (byLogin(username) != null || byPermalink(permalinkOf(username)) != null)) error = "taken";
		return error;
	}

	private static String permalinkOf(String username) {
		return username.toLowerCase().replace('.', '-');
	}

	private User byPermalink(String permalink) {
		return users.stream().filter(u -> u.permalink.equals(permalink)).findFirst().orElse(null);
	}

	private Object register(Req r, boolean premium) {
		Function<String, String> in = key -> r.get("user[" + key + "]");
		List<List<String>> errors = new ArrayList<List<String>>();
		String username = in.apply("username"), email = in.apply("email"), password = in.apply("raw_password");
		String usernameError = usernameError(username);
		if (usernameError != null) errors.add(List.of("username", usernameError, usernameError.equals("taken")
				? "^This username is already taken" : "^A username has 3 to 30 letters, digits, '.', '_' or '-'"));
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) errors.add(List.of("email", "invalid", "^Please enter a valid e-mail address"));
		else if (byLogin(email) != null) errors.add(List.of("email", "taken", "^This e-mail address is already registered"));
		if (email != null && !email.equals(in.apply("email_confirmation"))) errors.add(List.of("email_confirmation", "mismatch", "^The e-mail addresses differ"));
		if (password == null || password.length() < 6) errors.add(List.of("raw_password", "too_short", "^The password needs at least 6 characters"));
		else if (!password.equals(in.apply("raw_password_confirmation"))) errors.add(List.of("raw_password_confirmation", "mismatch", "^The passwords differ"));
		LocalDate birthdate = null;
		try {
			birthdate = LocalDate.of(Integer.parseInt(in.apply("date_of_birth(1i)")), Integer.parseInt(in.apply("date_of_birth(2i)")),
					Integer.parseInt(in.apply("date_of_birth(3i)")));
			if (Period.between(birthdate, LocalDate.now()).getYears() < 18) errors.add(List.of("date_of_birth", "not_old_enough", "^You must be 18 or older"));
		} catch (RuntimeException ex) {
			errors.add(List.of("date_of_birth", "invalid", "^Please enter your date of birth"));
		}
		if (in.apply("gender") == null) errors.add(List.of("gender", "blank", "^Please tell us your gender"));
		if (in.apply("interested_in_male") == null && in.apply("interested_in_female") == null) {
			errors.add(List.of("interested_in", "blank", "^Please tell us whom you are looking for"));
		}
		double[] at = geo(in.apply("latlng_assignment"));
		if (at == null) errors.add(List.of("latlng", "geo_missing", "^Please tell us where you are"));
		if (premium && !Catalogue.PREMIUM_CODES.contains(in.apply("pin"))) errors.add(List.of("pin", "invalid", "^This premium code is not valid"));
		String fbToken = in.apply("fb_access_token"), fbUserId = in.apply("fb_user_id");
		if (fbToken != null && users.stream().anyMatch(u -> fbToken.equals(u.fbToken) || (fbUserId != null && fbUserId.equals(u.fbUserId)))) {
			errors.add(List.of("fb_user_id", "taken", "^This Facebook account is already registered"));
		}
		if (!errors.isEmpty()) throw invalid(errors);

		User u = new User();
		u.id = nextId();
		u.username = username;
		u.permalink = permalinkOf(username);
		u.email = email;
		u.password = password;
		u.birthdate = birthdate;
		u.gender = in.apply("gender");
		u.likesMale = "1".equals(in.apply("interested_in_male"));
		u.likesFemale = "1".equals(in.apply("interested_in_female"));
		u.subscription = premium;
		u.fbToken = fbToken;
		u.fbPermissions = in.apply("fb_permissions");
		u.fbUserId = fbUserId;
		u.profileImageUrl = in.apply("profile_image_url");
		if (fbToken != null) earn(u, Catalogue.FACEBOOK);
		for (String name : EMAIL_SETTINGS) u.settings.put("email." + name, true);
		for (String name : MOBILE_SETTINGS) u.settings.put("mobile." + name, true);
		for (String[] pair : INTERESTS) u.interests.put(pair[1], new ArrayList<Integer>());
		locate(u, at[0], at[1]);
		users.add(u);
		log("registered " + u.permalink);
		return authToken(u);
	}

	private Object authToken(User u) {
		String token = token(16);
		u.tokens.add(token);
		seen(u);
		return obj("auth_token", token, "permalink", u.permalink);
	}

	private Object login(Req r) {
		String fbToken = r.get("fb_access_token");
		if (fbToken != null) {
			// The stand-in can't ask Facebook: the access token is an opaque id of the account that registered or
			// synchronised with it.
			List<User> found = users.stream().filter(u -> fbToken.equals(u.fbToken)).collect(Collectors.toList());
			if (found.size() > 1) throw new Fail(401, obj("error", "duplicate users"));
			if (found.isEmpty()) throw new Fail(401, obj("error", "No member has this Facebook account"));
			found.get(0).fbPermissions = r.get("fb_permissions");
			return authToken(found.get(0));
		}
		User u = byLogin(String.valueOf(r.get("username")));
		if (u == null || !u.password.equals(r.get("password"))) throw new Fail(401, obj("error", "Invalid username or password"));
		return authToken(u);
	}

	private Object updateAttributes(User me, Req r) {
		Map<String, String> single = new HashMap<String, String>();
		Map<String, List<Integer>> multi = new HashMap<String, List<Integer>>();
		List<List<String>> errors = new ArrayList<List<String>>();
		for (String[] pair : ATTRIBUTES) {
			String value = r.get("user[" + pair[0] + "]");
			if (!r.params.containsKey("user[" + pair[0] + "]")) continue;
			Integer number = integer(value);
			boolean bad = value != null && (number == null || number < 0 || (pair[0].equals("height") && (number < 100 || number > 250)));
			if (bad) errors.add(List.of(pair[0], "invalid", "^This value is not valid"));
			else single.put(pair[1], value);
		}
		if (r.params.containsKey("user[occupation_text]")) {
			String occupation = r.get("user[occupation_text]");
			if (occupation != null && occupation.length() > 100) errors.add(List.of("occupation_text", "too_long", "^At most 100 characters"));
			else single.put("occupation", occupation);
		}
		for (String[] pair : INTERESTS) {
			if (!r.params.containsKey("user[" + pair[0] + "][]")) continue;
			List<Integer> ids = new ArrayList<Integer>();
			for (String value : r.all("user[" + pair[0] + "][]")) {
				if (value.isBlank()) continue;
				if (integer(value) == null) errors.add(List.of(pair[0], "invalid", "^This value is not valid"));
				else ids.add(integer(value));
			}
			multi.put(pair[1], ids);
		}
		boolean male = r.params.containsKey("user[interested_in_male]") ? "1".equals(r.get("user[interested_in_male]")) : me.likesMale;
		boolean female = r.params.containsKey("user[interested_in_female]") ? "1".equals(r.get("user[interested_in_female]")) : me.likesFemale;
		if (!male && !female) errors.add(List.of("interested_in", "blank", "^Please tell us whom you are looking for"));
		if (!errors.isEmpty()) throw invalid(errors);
		single.forEach((key, value) -> {
			if (value == null) me.attributes.remove(key); else me.attributes.put(key, value);
		});
		me.interests.putAll(multi);
		me.likesMale = male;
		me.likesFemale = female;
		profileUpdated(me);
		return obj();
	}

	private Object answer(User me, int questionId, String text) {
		if (Catalogue.QUESTIONS.stream().noneMatch(q -> q.id() == questionId)) throw new Fail(404, null);
		if (text != null && text.length() > 500) throw invalid("text", "too_long", "^At most 500 characters");
		if (text == null) me.answers.remove(questionId); else me.answers.put(questionId, text);
		profileUpdated(me);
		return obj();
	}

	private Object settingsView(User me) {
		Map<String, Object> email = new LinkedHashMap<String, Object>(), mobile = new LinkedHashMap<String, Object>();
		for (String name : EMAIL_SETTINGS) email.put(name, me.settings.get("email." + name));
		for (String name : MOBILE_SETTINGS) mobile.put(name, me.settings.get("mobile." + name));
		return obj("settings", obj("user", obj("email", me.email), "notifications", obj("email", email, "mobile", mobile)));
	}

	private Object updateSettings(User me, Req r) {
		Map<String, Boolean> changes = new HashMap<String, Boolean>();
		for (String key : r.params.keySet()) {
			Matcher m = SETTING.matcher(key);
			if (!m.matches()) continue;
			String value = String.valueOf(r.get(key));
			if (!me.settings.containsKey(m.group(1) + "." + m.group(2)) || !value.matches("1|0|true|false")) {
				throw invalid("settings", "invalid", "^This setting does not exist");
			}
			changes.put(m.group(1) + "." + m.group(2), value.equals("1") || value.equals("true"));
		}
		me.settings.putAll(changes);
		return settingsView(me);
	}

	private Object requestEmail(User me, String email) {
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw invalid("email", "invalid", "^Please enter a valid e-mail address");
		User owner = byLogin(email);
		if (owner != null) throw invalid("email", "taken", "^This e-mail address is already registered");
		me.pendingEmail = email;
		me.emailCode = token(4);
		mail(me, email, "confirm your new e-mail address", me.emailCode, "ilove://confirm_email?token=" + me.emailCode);
		return obj();
	}

	private Object verifyEmail(User me, String key) {
		if (me.emailCode == null || !me.emailCode.equals(key)) throw invalid("key", "invalid", "^This confirmation code is not valid");
		if (byLogin(me.pendingEmail) != null) throw invalid("email", "taken", "^This e-mail address is already registered");
		me.email = me.pendingEmail;
		me.pendingEmail = me.emailCode = null;
		return obj();
	}

	private Object requestReset(String login) {
		User u = login == null ? null : byLogin(login);
		if (u == null) throw new Fail(404, null);
		u.resetToken = token(10);
		u.resetExpiry = System.currentTimeMillis() + 24 * 3600 * 1000L;
		mail(u, u.email, "reset your password", u.resetToken, "ilove://reset_password?permalink=" + u.permalink + "&token=" + u.resetToken);
		return obj();
	}

	private Object reset(Req r) {
		User u = users.stream().filter(x -> x.permalink.equalsIgnoreCase(String.valueOf(r.get("permalink")))).findFirst().orElse(null);
		String password = r.get("password");
		if (u == null || u.resetToken == null || !u.resetToken.equals(r.get("t")) || u.resetExpiry < System.currentTimeMillis()) {
			throw new Fail(403, obj());
		}
		if (password == null || !password.equals(r.get("password_confirmation"))) throw new Fail(400, null);
		if (password.length() < 6) throw invalid("password", "too_short", "^The password needs at least 6 characters");
		if (password.equalsIgnoreCase(u.username)) throw invalid("password", "same_as_username", "^The password must differ from your username");
		u.password = password;
		u.resetToken = null;
		return authToken(u);
	}

	private Object changePassword(User me, Req r) {
		String current = r.get("current_password"), password = r.get("new_password");
		if (!me.password.equals(current)) throw new Fail(403, obj());
		List<List<String>> errors = new ArrayList<List<String>>();
		if (password == null) errors.add(List.of("new_password", "blank", "^Please enter a new password"));
		else if (password.length() < 6) errors.add(List.of("new_password", "too_short", "^The password needs at least 6 characters"));
		else if (password.equalsIgnoreCase(me.username)) errors.add(List.of("new_password", "same_as_username", "^The password must differ from your username"));
		if (password != null && !password.equals(r.get("new_password_confirmation"))) {
			errors.add(List.of("new_password_confirmation", "new_password_mismatch", "^The passwords differ"));
		}
		if (!errors.isEmpty()) throw invalid(errors);
		me.password = password;
		me.tokens.clear();
		return authToken(me);
	}

	private Object facebookSync(User me, Req r) {
		String token = r.get("fb_access_token");
		if (token == null) throw invalid("fb_access_token", "blank", "^Facebook did not give an access token");
		if (users.stream().anyMatch(u -> u != me && token.equals(u.fbToken))) {
			throw invalid("fb_user_id", "taken", "^This Facebook account belongs to another member");
		}
		me.fbToken = token;
		me.fbPermissions = r.get("fb_permissions");
		earn(me, Catalogue.FACEBOOK);
		return obj();
	}

	private static void earn(User u, Rule rule) {
		if (u.earned.add(rule.action())) u.credits += rule.credits();
	}

	/** Sets a position and names it after the nearest known place within 200 km (the stand-in's geocoder). */
	private static void locate(User u, double latitude, double longitude) {
		u.latitude = latitude;
		u.longitude = longitude;
		Catalogue.Place place = Catalogue.PLACES.stream().min(Comparator.comparingDouble(p -> km(p.lat(), p.lng(), latitude, longitude)))
				.filter(p -> km(p.lat(), p.lng(), latitude, longitude) <= 200).orElse(null);
		u.city = place == null ? null : place.city();
		u.countryCode = place == null ? null : place.countryCode();
		u.postcode = place == null ? null : place.postcode();
	}

	/** "lat,lng" as the client's GeoLocation writes it; null when it isn't one. */
	private static double[] geo(String text) {
		try {
			String[] parts = text.split(",");
			double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
			return parts.length == 2 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] {lat, lng} : null;
		} catch (RuntimeException ex) {
			return null;
		}
	}

	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static Integer integer(String text) {
		try {
			return text == null ? null : Integer.valueOf(text.trim());
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	// ---------------------------------------------------------------------------------------------- search, visits, favourites, blocks

	/** A search criterion, searches[name] under the first of the given names that is present. */
	private static String criterion(Req r, String... names) {
		for (String name : names) {
			if (r.get("searches[" + name + "]") != null) return r.get("searches[" + name + "]");
		}
		return null;
	}

	/**
	 * Members matching the search criteria, nearest (when a position is given) or latest seen first. Keys, each as
	 * searches[key]: gender (the searcher's own: results must be interested in it), target_gender (m, f or b: the
	 * gender of the results), age_min, age_max, latlng ("lat,lng"), distance (km; 20000 or more means anywhere),
	 * country (a country code, used when no latlng is given), online (1 or true), page, per_page.
	 */
	private List<User> matching(User me, Req r) {
		String target = criterion(r, "target_gender", "looking_for"), gender = criterion(r, "gender");
		Integer min = integer(criterion(r, "age_min", "min_age")), max = integer(criterion(r, "age_max", "max_age"));
		Integer distance = integer(criterion(r, "distance", "radius"));
		String country = criterion(r, "country", "country_code");
		boolean onlineOnly = String.valueOf(criterion(r, "online", "online_only")).matches("1|true");
		double[] at = geo(criterion(r, "latlng", "location", "geo_location"));
		List<User> found = new ArrayList<User>();
		for (User u : users) {
			int age = age(u);
			boolean ok = u != me && !hidden(me, u)
					&& (target == null || target.toLowerCase().startsWith("b") || firstLetter(target) == firstLetter(u.gender))
					&& (gender == null || (firstLetter(gender) == 'm' ? u.likesMale : firstLetter(gender) != 'f' || u.likesFemale))
					&& (min == null || age >= min) && (max == null || age <= max)
					&& (at == null || distance == null || distance >= EARTH_KM
							|| (u.latitude != null && km(at[0], at[1], u.latitude, u.longitude) <= distance))
					&& (at != null || country == null || country.equalsIgnoreCase(u.countryCode))
					&& (!onlineOnly || online(u));
			if (ok) found.add(u);
		}
		if (at != null) {
			found.sort(Comparator.comparingDouble(u -> u.latitude == null ? Double.MAX_VALUE : km(at[0], at[1], u.latitude, u.longitude)));
		} else {
			found.sort(Comparator.comparingLong((User u) -> u.lastSeen).reversed());
		}
		return found;
	}

	private static char firstLetter(String text) {
		return text == null || text.isEmpty() ? 0 : Character.toLowerCase(text.charAt(0));
	}

	private Object searchUsernames(User me, Req r) {
		String fragment = criterion(r, "username", "query", "q", "name");
		for (String key : r.params.keySet()) {
			if (fragment == null && key.startsWith("searches[") && !key.matches("searches\\[(page|per_page)\\]")) fragment = r.get(key);
		}
		String part = fragment == null ? null : fragment.toLowerCase();
		List<User> found = users.stream().filter(u -> u != me && !hidden(me, u) && part != null && u.username.toLowerCase().contains(part))
				.sorted(Comparator.comparing(u -> u.username.toLowerCase())).collect(Collectors.toList());
		return paged(r, "searches", 20, "users", found, u -> listView(u, me, r));
	}

	private Object visitors(User me, Req r) {
		Set<User> seen = new java.util.LinkedHashSet<User>();
		for (Visit v : reversed(visits)) {
			if (v.visited == me && !hidden(me, v.visitor)) seen.add(v.visitor);
		}
		me.visitorsReadAt = System.currentTimeMillis();
		return obj("users", seen.stream().map(u -> listView(u, me, r)).collect(Collectors.toList()));
	}

	/** Records a visit (unless the visitor browses secretly) and answers the visitor's browse-secretly state. */
	private Object visit(User me, User other) {
		if (other != me && !secret(me)) {
			Visit visit = new Visit();
			visit.visitor = me;
			visit.visited = other;
			visit.at = System.currentTimeMillis();
			visits.add(visit);
		}
		return browseSecretlyState(me, null);
	}

	private Object favorite(User me, String permalink) {
		User other = user(permalink);
		if (other == me) throw invalid("user_id", "invalid", "^You cannot add yourself");
		boolean added = me.favorites.add(other);
		boolean matched = other.favorites.contains(me);
		if (added && matched) {
			notify(me, "its_a_match", other, other.id, "User", "You and " + other.username + " like each other");
			notify(other, "its_a_match", me, me.id, "User", "You and " + me.username + " like each other");
		}
		return obj("matched", matched);
	}

	private Object block(User me, User other, Req r) {
		if (other == me) throw invalid("user", "invalid", "^You cannot block yourself");
		if ("1".equals(r.get("blockages[block]"))) me.blocked.add(other);
		if ("1".equals(r.get("blockages[report]"))) {
			log("report by " + me.permalink + " on " + other.permalink + ": " + r.get("blockages[report_reason]") + " / " + r.get("blockages[report_text]"));
		}
		return obj();
	}

	// ---------------------------------------------------------------------------------------------- messages, gifts, notifications

	private Message send(User from, User to, String text, String type, String imageUrl) {
		Message message = new Message();
		message.id = nextId();
		message.from = from;
		message.to = to;
		message.text = text;
		message.type = type;
		message.imageUrl = imageUrl;
		message.at = System.currentTimeMillis();
		message.start = messages.stream().noneMatch(x -> (x.from == from && x.to == to) || (x.from == to && x.to == from));
		messages.add(message);
		return message;
	}

	private static User other(Message message, User me) {
		return message.from == me ? message.to : message.from;
	}

	private List<Message> messagesOf(User me) {
		return messages.stream().filter(x -> (x.from == me && !x.deletedBySender) || (x.to == me && !x.deletedByRecipient))
				.collect(Collectors.toList());
	}

	private Object inbox(User me, Req r) {
		Map<User, Message> latest = new LinkedHashMap<User, Message>();
		for (Message message : reversed(messagesOf(me))) latest.putIfAbsent(other(message, me), message);
		List<Message> list = new ArrayList<Message>(latest.values());
		return paged(r, "", 25, "conversations", list, message -> {
			Map<String, Object> view = messageView(message, me, r);
			view.put("unread", messagesOf(me).stream().anyMatch(x -> x.to == me && x.from == other(message, me) && x.unread));
			return view;
		});
	}

	private Object thread(User me, User other, Req r) {
		List<Message> list = reversed(messagesOf(me)).stream().filter(x -> other(x, me) == other).collect(Collectors.toList());
		Map<String, Object> page = paged(r, "", 25, "messages", list, message -> messageView(message, me, r));
		list.forEach(x -> x.unread = x.unread && x.to != me);
		page.put("constraints", messageConstraints(me));
		return page;
	}

	/** What sending a message costs the member now: nothing with a subscription, else credits (remaining: messages they pay for). */
	private static Map<String, Object> messageConstraints(User me) {
		return me.subscription ? obj("cost", 0, "action", "none", "remaining", 0)
				: obj("cost", MESSAGE_CREDITS, "action", "credits", "remaining", me.credits / MESSAGE_CREDITS);
	}

	private Object deleteConversation(User me, User other) {
		for (Message x : messages) {
			if (x.from == me && x.to == other) x.deletedBySender = true;
			if (x.to == me && x.from == other) x.deletedByRecipient = true;
		}
		return obj();
	}

	/** Sends a virtual gift or an ice breaker (kind "virtual_gift" / "ice_breaker"), paid with the sender's credits. */
	private Object sendItem(User me, String permalink, List<Item> catalogue, int id, String kind, Req r) {
		Item item = catalogue.stream().filter(i -> i.id() == id).findFirst()
				.orElseThrow(() -> invalid(kind, "not_found", "^This item does not exist"));
		User other = recipient(me, permalink);
		if (me.credits < item.credits()) throw invalid(kind, "insuffisant_credit", "^You do not have enough credits");
		me.credits -= item.credits();
		boolean gift = kind.equals("virtual_gift");
		if (gift) other.gifts.merge(id, 1, Integer::sum);
		String image = itemImage(gift ? "gift" : "icebreaker", id, r);
		return messageView(send(me, other, item.description(), gift ? "virtualgift" : "icebreaker", image), me, r);
	}

	private static String itemImage(String kind, int id, Req r) {
		return r.base + "/img/" + kind + "/" + kind + id + ".png";
	}

	private static List<Object> items(List<Item> catalogue, String kind, Req r) {
		return catalogue.stream().map(i -> (Object) obj("id", i.id(), "image_url", itemImage(kind, i.id(), r), "credits", i.credits(),
				"description", i.description())).collect(Collectors.toList());
	}

	/** Adds an in-app notification, or raises the count of the unread one about the same thing. */
	private void notify(User to, String type, User other, Integer objectId, String objectType, String text) {
		if (to == other) return;
		Notice notice = notices.stream().filter(n -> n.to == to && !n.read && n.type.equals(type) && objectId.equals(n.objectId))
				.findFirst().orElse(null);
		if (notice == null) {
			notice = new Notice();
			notice.id = nextId();
			notice.to = to;
			notice.type = type;
			notice.objectId = objectId;
			notice.objectType = objectType;
			notices.add(notice);
		} else {
			notice.count++;
			notices.remove(notice);
			notices.add(notice);
		}
		notice.other = other;
		notice.text = text;
		notice.at = System.currentTimeMillis();
	}

	private void profileUpdated(User me) {
		for (User fan : users) {
			if (fan.favorites.contains(me)) notify(fan, "profile_update", me, me.id, "User", me.username + " updated the profile");
		}
	}

	private Object notifications(User me, Req r) {
		List<Notice> list = reversed(notices).stream().filter(n -> n.to == me).collect(Collectors.toList());
		List<Notice> shown = new ArrayList<Notice>();
		Map<String, Object> page = paged(r, "", 10, "in_app_notifications", list, n -> {
			shown.add(n);
			return obj("id", n.id, "updated_at", date(n.at), "notification_type", n.type, "read", n.read,
					"interact_user", basicView(n.other, me, r), "interact_object_id", n.objectId, "interact_object_type", n.objectType,
					"count", n.count, "text", n.text);
		});
		shown.forEach(n -> n.read = true);
		return page;
	}

	// ---------------------------------------------------------------------------------------------- freemium and billing

	private static boolean secret(User u) {
		return u.bsActive && u.bsUntil > System.currentTimeMillis();
	}

	private static Map<String, Object> browseSecretlyState(User u, Map<String, Object> constraints) {
		Rule rule = Catalogue.BROWSE_SECRETLY;
		long remaining = Math.max(0, (u.bsUntil - System.currentTimeMillis()) / 1000);
		return obj("status", obj("active", secret(u), "remaining_seconds", (int) remaining),
				"detail", obj("duration_minutes", rule.duration(), "credits_required", rule.credits()), "constraints", constraints);
	}

	private Object browseSecretly(User me, String action) {
		Rule rule = Catalogue.BROWSE_SECRETLY;
		long now = System.currentTimeMillis();
		if (action.equals("buy")) {
			if (me.credits < rule.credits()) throw invalid("browse_secretly", "insuffisant_credit", "^You do not have enough credits");
			me.credits -= rule.credits();
			me.bsUntil = Math.max(now, me.bsUntil) + rule.duration() * 60000L;
			me.bsActive = true;
		} else if (me.bsUntil <= now) {
			throw new Fail(403, browseSecretlyState(me, obj("duration_minutes", rule.duration(), "cost", rule.credits(),
					"action", "suggest_browse_secretly")));
		} else {
			me.bsActive = action.equals("activate");
		}
		return browseSecretlyState(me, null);
	}

	private Object creditsDetails(User me) {
		List<Object> details = new ArrayList<Object>();
		for (Rule rule : Catalogue.RULES) {
			boolean achieved = rule == Catalogue.DAILY_LOGIN ? LocalDate.now().equals(me.lastDailyLogin)
					: rule == Catalogue.WEEKLY_SUB ? me.subscription : me.earned.contains(rule.action());
			details.add(obj("id", rule.id(), "action", rule.action(), "goal", rule.goal(), "achieved", achieved, "action_type", rule.actionType(),
					"credits", rule.credits(), "duration", rule.duration(), "trigger_count", 1));
		}
		return obj("credits_details", details, "subscription", me.subscription ? obj("active", true) : null);
	}

	/** A Play purchase is accepted only once its token was marked paid by a test (StandInServer.markPurchasePaid). */
	private Object purchase(User me, String productNo, String purchaseJson) {
		Product product = Catalogue.PRODUCTS.stream().filter(p -> p.productNo().equals(productNo)).findFirst()
				.orElseThrow(() -> new Fail(404, null));
		String token;
		try {
			token = (String) ((Map<?, ?>) Json.parse(String.valueOf(purchaseJson))).get("purchaseToken");
		} catch (RuntimeException ex) {
			throw new Fail(400, null);
		}
		if (token == null || !paidPurchases.contains(token)) throw new Fail(402, obj("error", "The purchase is not paid"));
		if (!usedPurchases.add(token)) throw invalid("purchase", "already_used", "^This purchase was already credited");
		if (product.payoutType().equals("single_purchase")) me.credits += product.credits(); else me.subscription = true;
		log(me.permalink + " bought " + productNo);
		return obj();
	}

	synchronized void markPurchasePaid(String purchaseToken) {
		paidPurchases.add(purchaseToken);
	}

	// ---------------------------------------------------------------------------------------------- passions, friends

	private Object passions(User me, User other) {
		List<Object> list = new ArrayList<Object>();
		for (Catalogue.Passion p : Catalogue.PASSIONS) {
			String type = other == me ? (me.passions.contains(p.id()) ? "owned" : "recommended")
					: !other.passions.contains(p.id()) ? null : me.passions.contains(p.id()) ? "shared" : "owned";
			if (type != null) list.add(obj("id", p.id(), "name", p.name(), "fb_like_id", p.fbLikeId(), "category", p.category(), "type", type));
		}
		return obj("passions", list);
	}

	private static List<String[]> sharedFriends(User me, User other) {
		Set<String> mine = me.fbFriends.stream().map(f -> f[0]).collect(Collectors.toSet());
		return other.fbFriends.stream().filter(f -> mine.contains(f[0])).collect(Collectors.toList());
	}

	// ---------------------------------------------------------------------------------------------- posts

	private List<Post> postsOf(User u) {
		return reversed(posts).stream().filter(p -> p.author == u).collect(Collectors.toList());
	}

	private Object postList(Req r, String permalink, Integer tagId) {
		User me = me(r);
		User author = visible(me, permalink);
		List<Post> list = postsOf(author).stream().filter(p -> tagId == null || p.tags.stream().anyMatch(t -> t.id == tagId))
				.collect(Collectors.toList());
		return paged(r, "", 10, "posts", list, p -> postView(p, me, r));
	}

	private Object createPost(User me, Req r) {
		byte[] image = r.files.get("image[source_file]");
		if (image == null || image.length == 0) throw invalid("source_file", "blank", "^Please choose a photo");
		Post post = new Post();
		post.id = nextId();
		post.photoId = nextId();
		post.author = me;
		post.image = image;
		post.createdAt = System.currentTimeMillis();
		caption(post, r.get("image[caption]"));
		posts.add(post);
		if ("1".equals(r.get("set_as_profile")) || me.profilePhotoId == null) me.profilePhotoId = post.photoId;
		earn(me, Catalogue.PHOTO_UPLOAD);
		profileUpdated(me);
		return postView(post, me, r);
	}

	/** Sets the caption; its #words become the post's hashtags. */
	private void caption(Post post, String caption) {
		post.caption = caption;
		post.tags.clear();
		Matcher m = HASHTAG.matcher(String.valueOf(caption));
		while (caption != null && m.find()) {
			String title = m.group(1).toLowerCase();
			Tag tag = tags.computeIfAbsent("#" + title, key -> new Tag(nextId(), key, title));
			if (!post.tags.contains(tag)) post.tags.add(tag);
		}
	}

	private Object deletePost(User me, Post post) {
		own(me, post);
		posts.remove(post);
		if (Integer.valueOf(post.photoId).equals(me.profilePhotoId)) {
			me.profilePhotoId = postsOf(me).stream().map(p -> p.photoId).findFirst().orElse(null);
		}
		return obj();
	}

	private Object comment(User me, Post post, Req r) {
		String text = r.get("comment[text]");
		if (text == null) throw invalid("text", "blank", "^Please write a comment");
		if (text.length() > 500) throw invalid("text", "too_long", "^At most 500 characters");
		if (post.author.blocked.contains(me)) throw new Fail(403, obj());
		Comment comment = new Comment();
		comment.id = nextId();
		comment.author = me;
		comment.text = text;
		comment.at = System.currentTimeMillis();
		post.comments.add(comment);
		notify(post.author, "comment_post", me, post.id, "Post", me.username + " commented on your photo");
		return commentView(comment, me, r);
	}

	private Object love(User me, Post post, boolean add) {
		Love mine = post.loves.stream().filter(l -> l.lover == me).findFirst().orElse(null);
		if (add && mine == null) {
			if (post.author.blocked.contains(me)) throw new Fail(403, obj());
			Love love = new Love();
			love.id = nextId();
			love.lover = me;
			love.at = System.currentTimeMillis();
			post.loves.add(love);
			notify(post.author, "love_post", me, post.id, "Post", me.username + " loves your photo");
		} else if (!add && mine != null) {
			post.loves.remove(mine);
		}
		return obj("lovings_count", post.loves.size());
	}

	// ---------------------------------------------------------------------------------------------- passion match

	/** Records likes and dislikes (POST), then answers the next profiles to rate, within the daily votes left. */
	private Object passionMatch(User me, Req r, boolean results) {
		if (!LocalDate.now().equals(me.pmDay)) {
			me.pmDay = LocalDate.now();
			me.pmVotes = 0;
		}
		if (results) {
			for (String like : r.all("likes[]")) {
				User other = users.stream().filter(u -> String.valueOf(u.id).equals(like)).findFirst().orElse(null);
				if (other == null || !me.pmLikes.add(other.id)) continue;
				me.pmVotes++;
				if (other.pmLikes.contains(me.id)) {
					notify(me, "its_a_match", other, other.id, "User", "You and " + other.username + " like each other");
					notify(other, "its_a_match", me, me.id, "User", "You and " + me.username + " like each other");
				}
			}
			for (String dislike : r.all("dislikes[]")) {
				Integer id = integer(dislike);
				if (id != null && me.pmDislikes.add(id)) me.pmVotes++;
			}
		}
		Integer remaining = me.subscription ? null : Math.max(0, PASSION_MATCH_DAILY_VOTES - me.pmVotes);
		Map<String, Object> constraints = remaining == null ? null : obj("remaining", remaining);
		if ("1".equals(r.get("no_users"))) return obj("users", List.of(), "constraints", constraints);
		Set<String> excludes = new HashSet<String>(r.all("excludes[]"));
		int limit = remaining == null ? PASSION_MATCH_BATCH : Math.min(PASSION_MATCH_BATCH, remaining);
		List<Object> batch = matching(me, r).stream()
				.filter(u -> !me.pmLikes.contains(u.id) && !me.pmDislikes.contains(u.id) && !excludes.contains(String.valueOf(u.id)))
				.limit(limit).map(u -> obj("id", u.id, "username", u.username, "permalink", u.permalink, "age", age(u), "gender", u.gender,
						"profile_picture", picture(u, r), "profile_picture_id", u.profilePhotoId, "city", u.city, "country_code", u.countryCode,
						"distanceFromCurrentLocation", distance(me, u), "liked_me", u.pmLikes.contains(me.id),
						"photos_count", postsOf(u).size(),
						"shared_passions_count", (int) u.passions.stream().filter(me.passions::contains).count(),
						"shared_fb_friends_count", sharedFriends(me, u).size()))
				.collect(Collectors.toList());
		return obj("users", batch, "constraints", constraints);
	}

	// ---------------------------------------------------------------------------------------------- views

	private static String date(long millis) {
		return DATE.format(Instant.ofEpochMilli(millis));
	}

	private static int age(User u) {
		return Period.between(u.birthdate, LocalDate.now()).getYears();
	}

	private static Double distance(User viewer, User u) {
		if (viewer == null || viewer.latitude == null || u.latitude == null) return null;
		return Math.round(km(viewer.latitude, viewer.longitude, u.latitude, u.longitude) * 10) / 10.0;
	}

	private static String photoUrl(int photoId, Req r) {
		return r.base + "/img/:style/p" + photoId + ".jpg";
	}

	private static String picture(User u, Req r) {
		return u.profilePhotoId == null ? u.profileImageUrl : photoUrl(u.profilePhotoId, r);
	}

	private List<Object> photos(User u, Req r) {
		return postsOf(u).stream().map(p -> (Object) obj("id", p.photoId, "url", photoUrl(p.photoId, r))).collect(Collectors.toList());
	}

	private static String lookingFor(User u) {
		return u.likesMale && u.likesFemale ? "2" : u.likesMale ? "1" : u.likesFemale ? "0" : null;
	}

	private static Object passionCount(User u, User viewer) {
		return obj("count", u.passions.size(), "shared_count", (int) u.passions.stream().filter(viewer.passions::contains).count());
	}

	/** The camelCase profile of lists. */
	private Map<String, Object> listView(User u, User viewer, Req r) {
		return obj("id", u.id, "username", u.username, "permalink", u.permalink, "age", age(u), "gender", u.gender,
				"city", u.city, "countryCode", u.countryCode, "postcode", u.postcode, "url", r.base + "/users/" + u.permalink,
				"profilePicture", picture(u, r), "profile_picture_id", u.profilePhotoId, "lastLogin", u.lastSeen == 0 ? null : u.lastSeen / 1000,
				"distanceFromCurrentLocation", distance(viewer, u), "onlineStatus", online(u), "onlineToChat", online(u),
				"favorite", viewer.favorites.contains(u), "blocked", viewer.blocked.contains(u),
				"matched", viewer.favorites.contains(u) && u.favorites.contains(viewer), "photos", photos(u, r),
				"fb_friends_count", u.fbFriends.size(), "passions", passionCount(u, viewer), "lookingForGender", lookingFor(u));
	}

	/** The snake_case profile nested in posts, comments, loves, messages and notifications. */
	private Map<String, Object> basicView(User u, User viewer, Req r) {
		return obj("id", u.id, "username", u.username, "permalink", u.permalink, "age", age(u), "gender", u.gender,
				"profile_picture", picture(u, r), "profile_picture_id", u.profilePhotoId, "last_login", u.lastSeen == 0 ? null : u.lastSeen / 1000,
				"city", u.city, "country_code", u.countryCode, "postcode", u.postcode, "online_status", online(u),
				"online_to_chat", online(u), "favorite", viewer.favorites.contains(u),
				"matched", viewer.favorites.contains(u) && u.favorites.contains(viewer), "photos", photos(u, r),
				"fb_friends_count", u.fbFriends.size(), "passions", passionCount(u, viewer), "lookingForGender", lookingFor(u));
	}

	/** A full profile. */
	private Map<String, Object> detailView(User u, User viewer, Req r) {
		Map<String, Object> view = listView(u, viewer, r);
		u.attributes.forEach((key, value) -> view.put(key, key.equals("occupation") ? value : Integer.valueOf(value)));
		view.put("interests", new LinkedHashMap<String, Object>(u.interests));
		List<Object> gifts = new ArrayList<Object>();
		u.gifts.forEach((id, count) -> Catalogue.GIFTS.stream().filter(g -> g.id() == id).findFirst().ifPresent(g -> gifts.add(obj(
				"count", count, "id", id, "description", g.description(), "image_url", itemImage("gift", id, r)))));
		view.put("received_gifts", gifts);
		List<Object> answers = new ArrayList<Object>();
		for (Catalogue.Question q : Catalogue.QUESTIONS) {
			if (u == viewer || u.answers.containsKey(q.id())) {
				answers.add(obj("id", q.id(), "profile_question_id", q.id(), "question", q.text(), "answer", u.answers.get(q.id())));
			}
		}
		view.put("profileAnswers", answers);
		return view;
	}

	/** The caller's own profile. */
	private Map<String, Object> myView(User me, Req r) {
		Map<String, Object> view = detailView(me, me, r);
		view.put("validSubscription", me.subscription);
		if (me.latitude != null) view.put("coordinates", obj("latitude", me.latitude, "longitude", me.longitude));
		if (me.fbToken != null) view.put("fb_auth_infos", obj("has_access_token", true, "permissions", me.fbPermissions));
		return view;
	}

	private Map<String, Object> postView(Post p, User viewer, Req r) {
		return obj("id", p.id, "author", basicView(p.author, viewer, r), "object_type", "Image",
				"object", obj("id", p.photoId, "url", photoUrl(p.photoId, r), "caption", p.caption, "moderation_state", "approved"),
				"created_at", date(p.createdAt), "lovings_count", p.loves.size(),
				"loved_by_current_user", p.loves.stream().anyMatch(l -> l.lover == viewer), "comments_count", p.comments.size(),
				"tags", p.tags.stream().map(Service::tagView).collect(Collectors.toList()));
	}

	private static Object tagView(Tag t) {
		return obj("id", t.id, "key", t.key, "title", t.title, "type", "hashtag");
	}

	private Map<String, Object> commentView(Comment c, User viewer, Req r) {
		return obj("id", c.id, "text", c.text, "author", basicView(c.author, viewer, r), "created_at", date(c.at));
	}

	private Map<String, Object> messageView(Message m, User viewer, Req r) {
		return obj("id", m.id, "created_at", date(m.at), "text", m.text, "type", m.type, "image_url", m.imageUrl,
				"recipient_permalink", m.to.permalink, "sender_permalink", m.from.permalink, "unread", m.unread,
				"deleted_by_recipient", m.deletedByRecipient, "deleted_by_sender", m.deletedBySender,
				"start_of_conversation", m.start, "interlocutor", basicView(other(m, viewer), viewer, r));
	}

	/**
	 * One page of a list, newest first as given: page and per_page come from the parameters (under prefix[...] when a
	 * prefix is given), and "results" tells the client the page it got and the total.
	 */
	private static <T> Map<String, Object> paged(Req r, String prefix, int defaultPerPage, String key, List<T> all, Function<T, Object> view) {
		Function<String, String> param = name -> prefix.isEmpty() ? r.get(name) : r.get(prefix + "[" + name + "]") != null
				? r.get(prefix + "[" + name + "]") : r.get(name);
		Integer page = integer(param.apply("page")), perPage = integer(param.apply("per_page"));
		page = page == null || page < 1 ? 1 : page;
		perPage = perPage == null || perPage < 1 ? defaultPerPage : perPage;
		int from = Math.min(all.size(), (page - 1) * perPage), to = Math.min(all.size(), from + perPage);
		List<Object> items = all.subList(from, to).stream().map(view).collect(Collectors.toList());
		return obj(key, items, "results", obj("page", page, "perPage", perPage, "results", items.size(), "totalResults", all.size()));
	}

	private static <T> List<T> reversed(java.util.Collection<T> items) {
		List<T> list = new ArrayList<T>(items);
		Collections.reverse(list);
		return list;
	}

	// ---------------------------------------------------------------------------------------------- for StandInServer

	synchronized byte[] photo(int photoId) {
		return posts.stream().filter(p -> p.photoId == photoId).map(p -> p.image).findFirst().orElse(null);
	}

	synchronized String lastMailedToken(String login) {
		User u = byLogin(login);
		return u == null || u.mailedTokens.isEmpty() ? null : u.mailedTokens.get(u.mailedTokens.size() - 1);
	}

	/** The credit balance of the caller named by auth_token; null without a valid token. */
	synchronized Integer balance(Req r) {
		String token = r.get("auth_token");
		return users.stream().filter(u -> token != null && u.tokens.contains(token)).findFirst().map(u -> u.credits).orElse(null);
	}

	/** How many in-app notifications of the caller named by auth_token are unread (0 without a valid token). */
	synchronized int unreadNotifications(Req r) {
		String token = r.get("auth_token");
		return (int) notices.stream().filter(n -> !n.read && token != null && n.to.tokens.contains(token)).count();
	}

	/** The caller's conversations with unread messages, and visitors since the caller last read the visitors list. */
	synchronized int[] unreadConversationsAndNewVisitors(Req r) {
		String token = r.get("auth_token");
		User me = users.stream().filter(u -> token != null && u.tokens.contains(token)).findFirst().orElseThrow();
		long conversations = messagesOf(me).stream().filter(x -> x.to == me && x.unread).map(x -> x.from).distinct().count();
		long visitors = visits.stream().filter(v -> v.visited == me && v.at > me.visitorsReadAt && !hidden(me, v.visitor))
				.map(v -> v.visitor).distinct().count();
		return new int[] {(int) conversations, (int) visitors};
	}

	synchronized int credits(String login) {
		User u = byLogin(login);
		if (u == null) throw new IllegalArgumentException("No member " + login);
		return u.credits;
	}

	synchronized void addFacebookFriend(String login, String fbUserId, String name) {
		User u = byLogin(login);
		if (u == null) throw new IllegalArgumentException("No member " + login);
		u.fbFriends.add(new String[] {fbUserId, name});
	}

	synchronized void linkFacebook(String login, String fbToken) {
		User u = byLogin(login);
		if (u == null) throw new IllegalArgumentException("No member " + login);
		u.fbToken = fbToken;
	}

	synchronized Set<String> pushIds(String login) {
		User u = byLogin(login);
		if (u == null) throw new IllegalArgumentException("No member " + login);
		return new HashSet<String>(u.pushIds);
	}
}
