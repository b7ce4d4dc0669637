// Stand-in for the iLove REST service: the catalogue data the real service keeps (gifts, ice breakers,
// products, pages, questions, passions, places, credit rules).
package standin;

import java.util.List;

final class Catalogue {

	private Catalogue() {
	}

	/** A virtual gift or an ice breaker: its description is also the text of the message it sends. */
	record Item(int id, String description, int credits) {
	}

	static final List<Item> GIFTS = List.of(
			new Item(1, "A red rose", 5),
			new Item(2, "A box of chocolates", 10),
			new Item(3, "A teddy bear", 15),
			new Item(4, "A bottle of champagne", 20),
			new Item(5, "A diamond ring", 50));

	static final List<Item> ICE_BREAKERS = List.of(
			new Item(1, "Hi there! How is your day going?", 0),
			new Item(2, "What is the best trip you have ever made?", 0),
			new Item(3, "Coffee or tea?", 0),
			new Item(4, "Your smile made my day!", 3));

	/** credits: what a paid single purchase adds; subscriptions add none. */
	record Product(String productNo, double price, String currencyString, String duration, String payoutType, int credits) {
	}

	static final List<Product> PRODUCTS = List.of(
			new Product("ilove.credits.50", 4.99, null, null, "single_purchase", 50),
			new Product("ilove.credits.120", 9.99, "20%", null, "single_purchase", 120),
			new Product("ilove.credits.300", 19.99, "OFFER", null, "single_purchase", 300),
			new Product("ilove.subscription.weekly", 4.99, null, "1", "signup_weekly", 0),
			new Product("ilove.subscription.1month", 14.99, null, "1", "signup_1_month", 0),
			new Product("ilove.subscription.3months", 29.99, "33%", "3", "signup_3_months", 0),
			new Product("ilove.subscription.yearly", 89.99, "50%", "12", "signup_yearly", 0));

	/** Credit rules, as listed by credits_details. */
	record Rule(int id, String action, String goal, String actionType, int credits, Integer duration) {
	}

	static final Rule PHOTO_UPLOAD = new Rule(1, "PHOTO_UPLOAD", "RULE1", "earn", 10, null);
	static final Rule FACEBOOK = new Rule(2, "FACEBOOK", "LIKES_PERMISSION", "earn", 10, null);
	static final Rule DAILY_LOGIN = new Rule(3, "DAILY_LOGIN", "RULE1", "earn", 5, null);
	static final Rule WEEKLY_SUB = new Rule(4, "WEEKLY_SUB", "RULE1", "earn", 20, null);
	/** duration in minutes */
	static final Rule BROWSE_SECRETLY = new Rule(5, "BROWSE_SECRETLY", "RULE1", "spent", 15, 60);
	static final List<Rule> RULES = List.of(PHOTO_UPLOAD, FACEBOOK, DAILY_LOGIN, WEEKLY_SUB, BROWSE_SECRETLY);

	/** Premium codes accepted by jj_geo_register; a valid one gives a subscription. */
	static final List<String> PREMIUM_CODES = List.of("ILOVE-PREMIUM-2014");

	record Page(String key, String title, String content) {
	}

	static final List<Page> PAGES = List.of(
			new Page("about", "About iLove",
					"<h1>About iLove</h1>\r\n<p>iLove helps you meet people nearby who share your passions.</p>"),
			new Page("terms", "Terms and conditions",
					"<h1>Terms and conditions</h1><p>By using iLove you agree to treat other members with respect.</p>"
					+ "<h2 id=\"revocation\">Revocation policy</h2><p>You may revoke a purchase within 14 days.</p>"),
			new Page("privacy", "Privacy policy",
					"<h1>Privacy policy</h1><p>We keep your data only to run the service and never sell it.</p>"),
			new Page("dowithcredits", "What can I do with credits?",
					"<h1>What can I do with credits?</h1><p>Send virtual gifts and ice breakers, and browse profiles"
					+ " secretly in private mode.</p>"));

	record Question(int id, String text) {
	}

	static final List<Question> QUESTIONS = List.of(
			new Question(1, "What are you passionate about?"),
			new Question(2, "What would your perfect date look like?"),
			new Question(3, "What are you looking for here?"),
			new Question(4, "What is the last book you enjoyed?"),
			new Question(5, "Where would you like to travel next?"));

	record Passion(int id, String name, String category, String fbLikeId) {
	}

	static final List<Passion> PASSIONS = List.of(
			new Passion(1, "Rock music", "Music", "100001"),
			new Passion(2, "Jazz", "Music", "100002"),
			new Passion(3, "Hip hop", "Music", "100003"),
			new Passion(4, "Football", "Sports", "100004"),
			new Passion(5, "Tennis", "Sports", "100005"),
			new Passion(6, "Running", "Sports", "100006"),
			new Passion(7, "Pizza", "Food", "100007"),
			new Passion(8, "Sushi", "Food", "100008"),
			new Passion(9, "Beaches", "Travel", "100009"),
			new Passion(10, "Mountains", "Travel", "100010"),
			new Passion(11, "Comedy films", "Movies", "100011"),
			new Passion(12, "Science fiction", "Movies", "100012"));

	/** Places used to name a position (the stand-in's geocoder): the nearest one within 200 km. */
	record Place(String city, String countryCode, String postcode, double lat, double lng) {

		/** The address text the geocoder gives the place (its formatted address). */
		String address() {
			return postcode + " " + city + ", " + countryCode;
		}
	}

	static final List<Place> PLACES = List.of(
			new Place("Berlin", "DE", "10115", 52.520, 13.405),
			new Place("Hamburg", "DE", "20095", 53.551, 9.994),
			new Place("Munich", "DE", "80331", 48.137, 11.575),
			new Place("Cologne", "DE", "50667", 50.938, 6.960),
			new Place("Frankfurt", "DE", "60311", 50.110, 8.682),
			new Place("Vienna", "AT", "1010", 48.208, 16.373),
			new Place("Zurich", "CH", "8001", 47.377, 8.541),
			new Place("Paris", "FR", "75001", 48.857, 2.352),
			new Place("London", "GB", "EC1A", 51.507, -0.128),
			new Place("New York", "US", "10001", 40.713, -74.006));
}
