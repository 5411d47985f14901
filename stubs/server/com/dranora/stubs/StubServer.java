/*
 * Stand-in for the app's server, which can't be had here: a small working replacement that serves
 * the REST API, the sign-in page and the pictures from the data in stubs/data.json, and keeps in
 * memory what the app sends (uploaded pictures go to target/stub-uploads). It answers on port 80
 * of this machine, and with HTTPS on port 443 under the certificate that the build makes in
 * target/stub-tls.p12; stubs/hosts points the app's host names here. A session counts only over
 * HTTPS. Sign-in stands in for Twitter's and Facebook's: it finds or makes a user of the asked
 * type, with no password.
 */
package com.dranora.stubs;

import com.dranora.android.Dranora;
import com.dranora.common.AuthType;
import com.dranora.common.PriceLevel;
import com.dranora.common.SortCriteria;
import com.dranora.model.Chain;
import com.dranora.model.City;
import com.dranora.model.Comment;
import com.dranora.model.Image;
import com.dranora.model.Location;
import com.dranora.model.Qualification;
import com.dranora.model.Restaurant;
import com.dranora.model.RestaurantType;
import com.dranora.model.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.UploadContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

public class StubServer implements HttpHandler {
	private static final int PORT = 80;
	private static final int SECURE_PORT = 443;
	private static final int THUMBNAIL_SIZE = 160;
	private static final Pattern SEARCH = Pattern.compile(
			"/rest/restaurant/(nearby|best)/([-\\d.]+),([-\\d.]+)/(\\d+)/(\\d+)/(\\d+)/(\\d+)(?:/(.+))?");
	private static final Pattern BY_RESTAURANT = Pattern.compile("/rest/(restaurant|comment/restaurant|qualification/restaurant|image/restaurant)/(\\d+)");
	private static boolean started;

	private final ObjectMapper mapper = new ObjectMapper();
	private final File images = new File("stubs/images");
	private final File uploads = new File("target/stub-uploads");
	private final Map<Long, City> cities = new LinkedHashMap<Long, City>();
	private final Map<Long, Location> locations = new LinkedHashMap<Long, Location>();
	private final Map<Long, RestaurantType> types = new LinkedHashMap<Long, RestaurantType>();
	private final Map<Long, User> users = new LinkedHashMap<Long, User>();
	private final Map<Long, Restaurant> restaurants = new LinkedHashMap<Long, Restaurant>();
	private final Map<Long, List<Qualification>> qualifications = new HashMap<Long, List<Qualification>>();
	private final List<Comment> comments = new ArrayList<Comment>();
	private final Map<String, User> sessions = new HashMap<String, User>();
	private long nextId = 1000;

	/**
	 * Starts the server once per JVM. Robolectric may load this class in more than one sandbox, so
	 * a port already taken means that another copy of it is up.
	 */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		StubServer stub = new StubServer(new File("stubs/data.json"));
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			server.createContext("/", stub);
			server.start();
			HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", SECURE_PORT), 0);
			secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
			secure.createContext("/", stub);
			secure.start();
		} catch (BindException e) {
			// Up already, from another sandbox of this JVM
		}
		started = true;
	}

	/**
	 * The key and certificate of the app's secure hosts, from the key store that the tests also
	 * trust (javax.net.ssl.trustStore).
	 */
	private static SSLContext tls() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		return context;
	}

	StubServer(File data) throws IOException {
		JsonNode root = mapper.readTree(data);
		for (JsonNode node : root.get("cities")) {
			cities.put(node.get("id").getLongValue(), mapper.treeToValue(node, City.class));
		}
		for (JsonNode node : root.get("locations")) {
			Location location = new Location();
			location.setId(node.get("id").getLongValue());
			location.setName(node.get("name").getTextValue());
			location.setCity(cities.get(node.get("city").getLongValue()));
			locations.put(location.getId(), location);
		}
		for (JsonNode node : root.get("types")) {
			types.put(node.get("id").getLongValue(), mapper.treeToValue(node, RestaurantType.class));
		}
		for (JsonNode node : root.get("users")) {
			users.put(node.get("id").getLongValue(), mapper.treeToValue(node, User.class));
		}
		for (JsonNode node : root.get("restaurants")) {
			Restaurant restaurant = new Restaurant();
			Chain chain = new Chain();
			chain.setId(node.get("id").getLongValue());
			chain.setName(node.get("name").getTextValue());
			chain.setWeb(node.get("web").getTextValue());
			chain.setTypes(new LinkedHashSet<RestaurantType>());
			for (JsonNode type : node.get("types")) {
				chain.getTypes().add(types.get(type.getLongValue()));
			}
			restaurant.setId(chain.getId());
			restaurant.setChain(chain);
			restaurant.setLocation(locations.get(node.get("location").getLongValue()));
			restaurant.setAddress(node.get("address").getTextValue());
			restaurant.setTelephoneNumber(node.get("telephoneNumber").getTextValue());
			restaurant.setLatitude(node.get("latitude").getDoubleValue());
			restaurant.setLongitude(node.get("longitude").getDoubleValue());
			restaurant.setPriceLevel(PriceLevel.valueOf(node.get("priceLevel").getTextValue()));
			restaurant.setImages(new ArrayList<Image>());
			restaurants.put(restaurant.getId(), restaurant);
			qualifications.put(restaurant.getId(), new ArrayList<Qualification>());
		}
		// restaurant, user, food, ambient, service, price, recommend
		for (JsonNode row : root.get("qualifications")) {
			Restaurant restaurant = restaurants.get(row.get(0).getLongValue());
			qualifications.get(restaurant.getId()).add(qualification(restaurant, users.get(row.get(1).getLongValue()),
					row.get(2).getIntValue(), row.get(3).getIntValue(), row.get(4).getIntValue(), row.get(5).getIntValue(),
					row.get(6).getBooleanValue()));
		}
		for (Restaurant restaurant : restaurants.values()) {
			updateRatings(restaurant);
		}
		// id, restaurant, user, date, filename, thumbnail
		Map<Long, Image> imagesById = new HashMap<Long, Image>();
		for (JsonNode row : root.get("images")) {
			Image image = image(users.get(row.get(2).getLongValue()), row.get(4).getTextValue(), row.get(5).getTextValue());
			image.setId(row.get(0).getLongValue());
			image.setDate(new Date(row.get(3).getLongValue()));
			restaurants.get(row.get(1).getLongValue()).getImages().add(image);
			imagesById.put(image.getId(), image);
		}
		// id, restaurant, user, date, text, image id or null
		for (JsonNode row : root.get("comments")) {
			Comment comment = comment(restaurants.get(row.get(1).getLongValue()), users.get(row.get(2).getLongValue()),
					row.get(4).getTextValue(), imagesById.get(row.get(5).getLongValue()));
			comment.setId(row.get(0).getLongValue());
			comment.setDate(new Date(row.get(3).getLongValue()));
		}
	}

	public synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
			Matcher search = SEARCH.matcher(path);
			Matcher byRestaurant = BY_RESTAURANT.matcher(path);
			if (path.startsWith("/upload/mobile/") || path.startsWith("/upload/thumbs/")) {
				serveImage(exchange, path.substring(8, 14), path.substring(15));
			} else if (path.equals("/login")) {
				login(exchange, method);
			} else if (method.equals("GET") && search.matches()) {
				sendJson(exchange, search(search, query));
			} else if (byRestaurant.matches() && restaurants.containsKey(Long.valueOf(byRestaurant.group(2)))) {
				byRestaurant(exchange, method, byRestaurant.group(1), restaurants.get(Long.valueOf(byRestaurant.group(2))));
			} else if (method.equals("GET") && path.equals("/rest/user")) {
				User user = signedIn(exchange);
				if (user == null) {
					sendText(exchange, 401, "Not signed in");
				} else {
					sendJson(exchange, user);
				}
			} else if (method.equals("GET") && path.equals("/rest/restaurantType")) {
				sendJson(exchange, types(query.get("countryCode")));
			} else if (method.equals("GET") && path.equals("/rest/location")) {
				List<Location> result = new ArrayList<Location>();
				for (Location location : locations.values()) {
					if ("1".equals(query.get("all")) || !query.containsKey("city")
							|| location.getCity().getId().toString().equals(query.get("city"))) {
						result.add(location);
					}
				}
				sendJson(exchange, result);
			} else {
				sendText(exchange, 404, "Not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendText(exchange, 500, String.valueOf(e));
		}
	}

	private Map<String, Object> search(Matcher search, Map<String, String> query) {
		SortCriteria sort = SortCriteria.valueOf(search.group(1).toUpperCase());
		double latitude = Double.parseDouble(search.group(2));
		double longitude = Double.parseDouble(search.group(3));
		long typeId = Long.parseLong(search.group(4));
		long locationId = Long.parseLong(search.group(5));
		int minPrice = Integer.parseInt(search.group(6));
		int maxPrice = Integer.parseInt(search.group(7));
		String text = search.group(8);
		String city = query.get("city");
		final Map<Restaurant, Double> found = new HashMap<Restaurant, Double>();
		for (Restaurant restaurant : restaurants.values()) {
			PriceLevel price = restaurant.getPriceLevel();
			if ((city == null || restaurant.getLocation().getCity().getId().toString().equals(city))
					&& (typeId == 0 || restaurant.getChain().getTypes().contains(types.get(typeId)))
					&& (locationId == 0 || restaurant.getLocation().getId() == locationId)
					&& (minPrice == 0 || price.getMaxValue() >= minPrice)
					&& (maxPrice == 0 || price.getMinValue() <= maxPrice)
					&& (text == null || restaurant.getChain().getName().toLowerCase().contains(text.toLowerCase()))) {
				found.put(restaurant, distance(latitude, longitude, restaurant.getLatitude(), restaurant.getLongitude()));
			}
		}
		List<Restaurant> sorted = new ArrayList<Restaurant>(found.keySet());
		Comparator<Restaurant> nearest = new Comparator<Restaurant>() {
			public int compare(Restaurant a, Restaurant b) {
				return found.get(a).compareTo(found.get(b));
			}
		};
		Comparator<Restaurant> best = new Comparator<Restaurant>() {
			public int compare(Restaurant a, Restaurant b) {
				double ratingA = a.getRating() != null ? a.getRating() : -1;
				double ratingB = b.getRating() != null ? b.getRating() : -1;
				return ratingA != ratingB ? Double.compare(ratingB, ratingA) : nearest.compare(a, b);
			}
		};
		Collections.sort(sorted, sort == SortCriteria.BEST ? best : nearest);
		int pageSize = Dranora.Constants.RESTAURANT_PAGE_SIZE;
		int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
		List<JsonNode> elements = new ArrayList<JsonNode>();
		for (Restaurant restaurant : sorted.subList(Math.min((page - 1) * pageSize, sorted.size()),
				Math.min(page * pageSize, sorted.size()))) {
			ObjectNode element = mapper.valueToTree(restaurant);
			element.put("distance", found.get(restaurant));
			elements.add(element);
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("elements", elements);
		result.put("totalPages", (sorted.size() + pageSize - 1) / pageSize);
		return result;
	}

	private void byRestaurant(HttpExchange exchange, String method, String kind, Restaurant restaurant) throws Exception {
		if (method.equals("GET") && kind.equals("restaurant")) {
			sendJson(exchange, restaurant);
		} else if (method.equals("GET") && kind.equals("comment/restaurant")) {
			List<Comment> result = new ArrayList<Comment>();
			for (Comment comment : comments) {
				if (comment.getRestaurant() == restaurant) {
					result.add(comment);
				}
			}
			Collections.sort(result, new Comparator<Comment>() {
				public int compare(Comment a, Comment b) {
					return b.getDate().compareTo(a.getDate());
				}
			});
			sendJson(exchange, result);
		} else if (method.equals("POST")) {
			User user = signedIn(exchange);
			if (user == null) {
				sendText(exchange, 401, "Not signed in");
				return;
			}
			Map<String, FileItem> form = parseMultipart(exchange);
			Image image = null;
			if (form.containsKey("file")) {
				image = storeImage(user, form.get("file").get());
				if (image == null) {
					sendText(exchange, 400, "Not an image");
					return;
				}
				restaurant.getImages().add(image);
			}
			String text = form.containsKey("comment") ? form.get("comment").getString().trim() : "";
			Comment comment = text.length() > 0 ? comment(restaurant, user, text, image) : null;
			if (kind.equals("qualification/restaurant")) {
				Qualification qualification = qualification(restaurant, user, intField(form, "food"),
						intField(form, "ambient"), intField(form, "service"), intField(form, "price"),
						"1".equals(form.get("recommend").getString()));
				qualifications.get(restaurant.getId()).add(qualification);
				updateRatings(restaurant);
				sendJson(exchange, qualification);
			} else if (kind.equals("comment/restaurant") && comment != null) {
				sendJson(exchange, comment);
			} else if (kind.equals("image/restaurant") && image != null) {
				sendJson(exchange, image);
			} else {
				sendText(exchange, 400, "Missing field");
			}
		} else {
			sendText(exchange, 405, "Method not allowed");
		}
	}

	private List<RestaurantType> types(String countryCode) {
		if (countryCode == null) {
			return new ArrayList<RestaurantType>(types.values());
		}
		Set<RestaurantType> result = new LinkedHashSet<RestaurantType>();
		for (RestaurantType type : types.values()) {
			for (Restaurant restaurant : restaurants.values()) {
				if (restaurant.getLocation().getCity().getCountryCode().equals(countryCode)
						&& restaurant.getChain().getTypes().contains(type)) {
					result.add(type);
				}
			}
		}
		return new ArrayList<RestaurantType>(result);
	}

	private void login(HttpExchange exchange, String method) throws IOException {
		if (!method.equals("POST")) {
			send(exchange, 200, "text/html;charset=UTF-8", "<html><body>Sesión iniciada</body></html>".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		AuthType authType = AuthType.valueOf(form.get("authType"));
		User user = null;
		// Every sign-in of one type gets the same first stored user of that type, while the
		// Twitter and Facebook sign-ins this replaces tell accounts apart.
		for (User candidate : users.values()) {
			if (user == null && candidate.getAuthType() == authType) {
				user = candidate;
			}
		}
		if (user == null) {
			user = new User();
			user.setId(nextId++);
			user.setName(authType.name().toLowerCase() + user.getId());
			user.setNickName(user.getName());
			user.setPublishRealName(false);
			user.setAuthType(authType);
			users.put(user.getId(), user);
		}
		String token = UUID.randomUUID().toString();
		sessions.put(token, user);
		exchange.getResponseHeaders().add("Set-Cookie", "access_token=" + token + "; Path=/; Secure");
		exchange.getResponseHeaders().add("Location", "/login?authType=" + authType.name());
		sendText(exchange, 302, "");
	}

	private void serveImage(HttpExchange exchange, String kind, String name) throws IOException {
		File file = new File(new File(uploads, kind), name);
		if (!file.isFile()) {
			file = new File(images, name);
		}
		if (file.isFile()) {
			send(exchange, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file.toPath()));
		} else {
			sendText(exchange, 404, "No such image");
		}
	}

	/**
	 * Keeps the picture as it came and a thumbnail scaled down to THUMBNAIL_SIZE; null when the
	 * bytes are not a picture.
	 */
	private Image storeImage(User user, byte[] bytes) throws IOException {
		BufferedImage picture = ImageIO.read(new ByteArrayInputStream(bytes));
		if (picture == null) {
			return null;
		}
		double scale = Math.min(1d, (double) THUMBNAIL_SIZE / Math.max(picture.getWidth(), picture.getHeight()));
		int width = Math.max(1, (int) Math.round(picture.getWidth() * scale));
		int height = Math.max(1, (int) Math.round(picture.getHeight() * scale));
		BufferedImage thumbnail = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = thumbnail.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		graphics.drawImage(picture, 0, 0, width, height, null);
		graphics.dispose();
		String name = UUID.randomUUID().toString();
		new File(uploads, "mobile").mkdirs();
		new File(uploads, "thumbs").mkdirs();
		Files.write(new File(new File(uploads, "mobile"), name + ".jpg").toPath(), bytes);
		ImageIO.write(thumbnail, "jpg", new File(new File(uploads, "thumbs"), name + "-t.jpg"));
		Image image = image(user, name + ".jpg", name + "-t.jpg");
		image.setId(nextId++);
		image.setDate(new Date());
		return image;
	}

	private Image image(User user, String filename, String thumbnail) {
		Image image = new Image();
		image.setUser(user);
		image.setFilename(filename);
		image.setThumbnail(thumbnail);
		return image;
	}

	private Comment comment(Restaurant restaurant, User user, String text, Image image) {
		Comment comment = new Comment();
		comment.setId(nextId++);
		comment.setRestaurant(restaurant);
		comment.setUser(user);
		comment.setDate(new Date());
		comment.setComment(text);
		comment.setImage(image);
		comments.add(comment);
		return comment;
	}

	private Qualification qualification(Restaurant restaurant, User user, int food, int ambient, int service,
			int price, boolean recommended) {
		Qualification qualification = new Qualification();
		qualification.setRestaurant(restaurant);
		qualification.setUser(user);
		qualification.setDate(new Date());
		qualification.setFood(food);
		qualification.setAmbient(ambient);
		qualification.setService(service);
		qualification.setPrice(price);
		qualification.setRecommended(recommended);
		return qualification;
	}

	/**
	 * Averages of all the restaurant's qualifications, each on the 0 to 10 scale; the rating is the
	 * mean of food, ambient and service. No qualification leaves them null.
	 */
	private void updateRatings(Restaurant restaurant) {
		List<Qualification> list = qualifications.get(restaurant.getId());
		double food = 0, ambient = 0, service = 0;
		int recommended = 0;
		for (Qualification qualification : list) {
			food += qualification.getFood();
			ambient += qualification.getAmbient();
			service += qualification.getService();
			recommended += qualification.getRecommended() ? 1 : 0;
		}
		int count = list.size();
		restaurant.setQualifications(count);
		restaurant.setFood(count > 0 ? food / count : null);
		restaurant.setAmbient(count > 0 ? ambient / count : null);
		restaurant.setService(count > 0 ? service / count : null);
		restaurant.setRating(count > 0 ? (food + ambient + service) / (3 * count) : null);
		restaurant.setRecommended(count > 0 ? (int) Math.round(100d * recommended / count) : null);
	}

	private User signedIn(HttpExchange exchange) {
		String cookies = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookies != null && exchange instanceof HttpsExchange) {
			for (String cookie : cookies.split(";")) {
				String[] pair = cookie.trim().split("=", 2);
				if (pair[0].equals("access_token") && pair.length == 2 && sessions.containsKey(pair[1])) {
					return sessions.get(pair[1]);
				}
			}
		}
		return null;
	}

	/**
	 * Great-circle distance in km.
	 */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static int intField(Map<String, FileItem> form, String name) {
		return Integer.parseInt(form.get(name).getString().trim());
	}

	private static Map<String, String> parseForm(String encoded) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		if (encoded != null) {
			for (String pair : encoded.split("&")) {
				String[] parts = pair.split("=", 2);
				form.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
			}
		}
		return form;
	}

	private static Map<String, FileItem> parseMultipart(final HttpExchange exchange) throws Exception {
		Map<String, FileItem> form = new HashMap<String, FileItem>();
		Map<String, List<FileItem>> items = new FileUpload(new DiskFileItemFactory()).parseParameterMap(new UploadContext() {
			public String getCharacterEncoding() {
				return null;
			}

			public String getContentType() {
				return exchange.getRequestHeaders().getFirst("Content-Type");
			}

			@Deprecated
			public int getContentLength() {
				return (int) contentLength();
			}

			public long contentLength() {
				String length = exchange.getRequestHeaders().getFirst("Content-Length");
				return length != null ? Long.parseLong(length) : -1;
			}

			public InputStream getInputStream() {
				return exchange.getRequestBody();
			}
		});
		for (Map.Entry<String, List<FileItem>> item : items.entrySet()) {
			form.put(item.getKey(), item.getValue().get(0));
		}
		return form;
	}

	private void sendJson(HttpExchange exchange, Object value) throws IOException {
		send(exchange, 200, "application/json;charset=UTF-8", mapper.writeValueAsBytes(value));
	}

	private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
		send(exchange, status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
