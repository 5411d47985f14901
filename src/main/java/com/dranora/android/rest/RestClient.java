/*
 * Acts as the app's data and location gateway over an Android Context. It keeps in-memory caches
 * of search result pages, restaurants, comments, types, locations and the current user, and
 * fetches misses through the injected ImprovedRestTemplate, which reads this object's cookie and
 * city on every request. Location comes from LocationManager, either as the last known fix or
 * through an update request watched by a timeout thread. Each fix is reverse-geocoded, which sets
 * the city used to scope GET requests and may change the default locale. Searching throws until a
 * location has resolved to a known city.
 */
package com.dranora.android.rest;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.inject.Inject;
import com.dranora.android.Dranora;
import com.dranora.android.R;
import com.dranora.android.UnsupportedCityException;
import com.dranora.common.Page;
import com.dranora.common.RestaurantPage;
import com.dranora.common.SortCriteria;
import com.dranora.model.City;
import com.dranora.model.Comment;
import com.dranora.model.Image;
import com.dranora.model.Location;
import com.dranora.model.Qualification;
import com.dranora.model.Restaurant;
import com.dranora.model.RestaurantType;
import com.dranora.model.User;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class RestClient extends ContextWrapper {
	private static final String TAG = "RestClient";
	@Inject
	private ImprovedRestTemplate restTemplate;
	private LocationManager locationManager;
	private Object locationLock = new Object();
	/**
	 * Set when an update request starts and cleared by stopLocationUpdates; while it is true,
	 * further requestLocationUpdates calls return at once.
	 */
	private Boolean updatingLocation = false;
	private LocationListener innerListener;
	private android.location.Location location;
	private Address address;
	/**
	 * Threshold compared with Location.getAccuracy, which Android reports in metres; fixes at or
	 * under it count as accurate.
	 */
	private float desiredAccuracy = 800;
	/**
	 * Compared against a fix's getTime timestamp in onPostExecute to decide whether the fix is
	 * fresh.
	 */
	private long maxLocationValidity = 60 * 1000;		// 1 minute
	private String locationProvider;
	private Geocoder geocoder;
	private String cookie;
	private User user;
	private volatile List<RestaurantType> types;
	private Object typesLock = new Object();
	private volatile List<Location> locations;
	private Object locationsLock = new Object();
	private List<Location> allLocations;
	private Object allLocationsLock = new Object();
	/**
	 * Volatile because fetchAddress writes it from a background task while request threads read it
	 * through getCity.
	 */
	private volatile City city;
	/**
	 * Keyed by the path from buildSearchQuery. Each value has one slot per result page, null until
	 * that page is fetched; a filled slot maps restaurant id to distance in page order.
	 */
	private Map<String, List<Map<Long, Double>>> restaurantQueryCache = new HashMap<String, List<Map<Long, Double>>>();
	/**
	 * Shared store filled by both searches and direct lookups; the search cache holds only ids, so
	 * cached pages are rebuilt from the objects kept here.
	 */
	private Map<Long, Restaurant> restaurants = new HashMap<Long, Restaurant>();
	private Map<Long, List<Comment>> restaurantComments = new HashMap<Long, List<Comment>>();

	@Inject
	public RestClient(Context base) {
		super(base);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(base);
	}

	/**
	 * pageNumber is 1-based. If the cached slot list is shorter than pageNumber, an empty map is
	 * returned with no request. A filled cached slot is rebuilt from restaurants; otherwise the
	 * page is fetched, cached and returned. Throws UnsupportedCityException while no city is
	 * resolved.
	 */
	public synchronized Map<Restaurant, Double> searchRestaurants(android.location.Location location,
			Integer pageNumber, Long typeId, Long locationId, Integer minPrice, Integer maxPrice, String search,
			SortCriteria sortCriteria) {
		if (city == null) {
			throw new UnsupportedCityException();
		}

		String query = buildSearchQuery(location, pageNumber, typeId, locationId, minPrice, maxPrice, search,
				sortCriteria);
		Map<Restaurant, Double> results = new LinkedHashMap<Restaurant, Double>();

		if (restaurantQueryCache.containsKey(query)
				&& restaurantQueryCache.get(query).size() < pageNumber) {
			Log.d(TAG, "Cached results for: " + query + " don't contain page: " + pageNumber);
		} else if (restaurantQueryCache.containsKey(query)
				&& restaurantQueryCache.get(query).get(pageNumber - 1) != null) {
			Log.d(TAG, "Using cached results for: " + query + " page: " + pageNumber);

			for (Map.Entry<Long, Double> entry : restaurantQueryCache.get(query).get(pageNumber - 1).entrySet()) {
				results.put(restaurants.get(entry.getKey()), entry.getValue());
			}
		} else {
			// When the query is cached, the count returned is the length of its slot list.
			Integer totalPages = getNumberOfPages(location, pageNumber, typeId, locationId, minPrice, maxPrice, search,
					sortCriteria);

			if (totalPages != null) {
				if (pageNumber > totalPages) {
					return results;
				}
			}

			Log.d(TAG, "Loading new results for: " + query + " page: " + pageNumber);

			// The URI already has ?page=N, so ImprovedRestTemplate adds &city=<id> after it.
			// RestaurantPage binds directly, without the TypeReference overloads.
			Page<Restaurant> page = restTemplate.getForObject(URI.create("https://restaurants.example" + query + "?page="
					+ pageNumber.toString()), RestaurantPage.class);
			Map<Long, Double> restaurantPage = new LinkedHashMap<Long, Double>();

			for (Restaurant restaurant : page.getElements()) {
				// getDistance must be non-null here. The distance is moved into the page map and
				// results, so the shared Restaurant object keeps no query-specific distance.
				Double distance = restaurant.getDistance().doubleValue();
				restaurant.setDistance(null);
				restaurantPage.put(restaurant.getId(), distance);
				restaurants.put(restaurant.getId(), restaurant);
				results.put(restaurant, distance);
			}

			// The slot list is sized from the total page count of the query's first fetch and is
			// not resized later. For example, 3 total pages give [null, null, null].
			if (!restaurantQueryCache.containsKey(query)) {
				List<Map<Long, Double>> restaurantQueryPages = new ArrayList<Map<Long, Double>>(
						page.getTotalPages());

				for (int i = 0; i < page.getTotalPages(); i++) {
					restaurantQueryPages.add(null);
				}

				restaurantQueryCache.put(query, restaurantQueryPages);
			}

			// Keeps set within the list when the server reports fewer pages than requested; for
			// example, page 2 fills index 1.
			if (pageNumber <= page.getTotalPages()) {
				restaurantQueryCache.get(query).set(pageNumber - 1, restaurantPage);
			}
		}

		return results;
	}

	/**
	 * Returns the cached page count for exactly these filters, or null when the query was never
	 * fetched or any filter except search is null. search may be null because buildSearchQuery
	 * then leaves it out of the key.
	 */
	public synchronized Integer getNumberOfPages(android.location.Location location,
			Integer pageNumber, Long typeId, Long locationId, Integer minPrice, Integer maxPrice, String search,
			SortCriteria sortCriteria) {
		if (location != null && pageNumber != null && typeId != null && locationId != null &&
				minPrice != null && maxPrice != null && sortCriteria != null) {
			String query = buildSearchQuery(location, pageNumber, typeId, locationId, minPrice, maxPrice, search,
					sortCriteria);

			if (restaurantQueryCache.containsKey(query)) {
				return restaurantQueryCache.get(query).size();
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Cache-first lookup. It may return an object stored by a search, whose distance has been
	 * cleared.
	 */
	public synchronized Restaurant getRestaurant(Long restaurantId) {
		Restaurant restaurant = restaurants.get(restaurantId);

		if (restaurant == null) {
			restaurant = restTemplate.getForObject("https://restaurants.example/rest/restaurant/" + restaurantId.toString(),
					Restaurant.class);
			restaurants.put(restaurantId, restaurant);
		}

		return restaurant;
	}

	/**
	 * Always refetches and replaces the stored object, so later getRestaurant calls and cached
	 * search pages return the new one.
	 */
	public synchronized Restaurant updateRestaurant(Long restaurantId) {
			Restaurant restaurant = restTemplate.getForObject("https://restaurants.example/rest/restaurant/" + restaurantId.toString(),
					Restaurant.class);
			restaurants.put(restaurantId, restaurant);
			return restaurant;
		}

	/**
	 * Forces a refetch; the submit methods call it after posting so getRestaurantComments returns
	 * the new comment.
	 */
	public synchronized List<Comment> updateRestaurantComments(Long restaurantId) {
		List<Comment> comments = restTemplate.getForObject("https://restaurants.example/rest/comment/restaurant/" +
				restaurantId.toString(), new TypeReference<List<Comment>>() {
		});
		restaurantComments.put(restaurantId, comments);
		return comments;
	}

	public synchronized List<Comment> getRestaurantComments(Restaurant restaurant) {
		List<Comment> comments = restaurantComments.get(restaurant.getId());

		if (comments == null) {
			comments = restTemplate.getForObject("https://restaurants.example/rest/comment/restaurant/" +
					restaurant.getId().toString(), new TypeReference<List<Comment>>() {
			});
			restaurantComments.put(restaurant.getId(), comments);
		}

		return comments;
	}

	/**
	 * Returns the stored fix when there is one. Otherwise it picks the best enabled provider with
	 * fine accuracy, takes its last known fix and reverse-geocodes it on the calling thread.
	 * Returns null when no provider is enabled or the provider has no last fix.
	 */
	public android.location.Location getLocation() {
		if (location == null) {
			synchronized (locationLock) {
				refreshLocationProvider();

				if (locationProvider != null) {
					location = locationManager.getLastKnownLocation(locationProvider);

					fetchAddress(location);
				}
			}
		}

		return location;
	}

	private void setLocation(android.location.Location location) {
		this.location = location;
	}

	/**
	 * Returns at once while an update is running or while locationProvider is null. Only
	 * refreshLocationProvider sets that field, so it or getLocation must run before this.
	 */
	public synchronized void requestLocationUpdates(final LocationListener locationListener) {
		if (updatingLocation) {
			return;
		}

		if (locationProvider != null) {
			updatingLocation = true;

			innerListener = new LocationListener() {
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
					Log.d(TAG, "Provider " + provider + " status changed: " + status);

					if (status == LocationProvider.OUT_OF_SERVICE || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
						// Losing the provider ends the request before the caller is told, so
						// isUpdatingLocation is already false in the caller's callback.
						stopLocationUpdates();
					}

					locationListener.onStatusChanged(provider, status, extras);
				}

				@Override
				public void onProviderEnabled(String provider) {
					Log.d(TAG, "Provider " + provider + " was enabled");

					locationListener.onProviderEnabled(provider);
				}

				@Override
				public void onProviderDisabled(String provider) {
					Log.d(TAG, "Provider " + provider + " was disabled");

					stopLocationUpdates();
					locationListener.onProviderDisabled(provider);
				}

				@Override
				public void onLocationChanged(final android.location.Location newLocation) {
					// Geocoding runs in doInBackground off the main thread; the fix is classified
					// and callbacks run afterwards in onPostExecute, on the main thread.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							fetchAddress(newLocation);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							Date currentDate = new Date();
							// With a threshold of 800: accuracy 500 on a fix inside the validity
							// window is best and ends the request. Accuracy 1200 outside the
							// window is ignored. A fix meeting only one of the two is stored and
							// passed on while updates continue.
							boolean goodAccuracy = newLocation.getAccuracy() <= desiredAccuracy;
							boolean freshLocation = newLocation.getTime() + maxLocationValidity >= currentDate.getTime();

							if (goodAccuracy && freshLocation) {
								Log.d(TAG, "Got the best location update: " + newLocation.toString());

								stopLocationUpdates();
								setLocation(newLocation);
								locationListener.onLocationChanged(newLocation);
							} else if (!goodAccuracy && !freshLocation) {
								Log.d(TAG, "Got a bad location update: " + newLocation.toString());
							} else {
								Log.d(TAG, "Got a good location update: " + newLocation.toString());

								setLocation(newLocation);
								locationListener.onLocationChanged(newLocation);
							}
						}
					}.execute();

				}
			};

			// This hash identifies the request; the timer compares it with the current
			// innerListener so a timer left from a replaced request does not stop a newer one.
			final int requestHashCode = innerListener.hashCode();

			Log.d(TAG, String.format("Starting location updates (request id: %d)", requestHashCode));

			// Asks for updates at least 3000 ms apart, with no minimum distance between them.
			locationManager.requestLocationUpdates(locationProvider, 3000L, 0F, innerListener);

			// Gives up on this request if no good location arrived within a minute
			new Thread() {
				public void run() {
					try {
						sleep(Dranora.Constants.LOCATION_REQUEST_TIMEOUT);

						if (updatingLocation && innerListener.hashCode() == requestHashCode) {
							Log.d(TAG, String.format("Timeout waiting for location (request id: %d)", requestHashCode));

							stopLocationUpdates();
							// Reports the timeout through onStatusChanged with an app-defined
							// status code instead of one of LocationProvider's.
							locationListener.onStatusChanged(locationProvider, Dranora.Constants.LOCATION_PROVIDER_TIMEOUT, null);
						}
					} catch (InterruptedException e) {
						Log.w(TAG, "Interrupted location timeout timer", e);
					}
				};
			}.start();
		}
	}

	/**
	 * The flag is cleared at once while removeUpdates runs later on a new thread. innerListener
	 * keeps its value, so the timeout thread can still match it against its request hash.
	 */
	public void stopLocationUpdates() {
		if (innerListener != null) {
			final LocationListener listener = innerListener;
			new Thread() {
				public void run() {
					locationManager.removeUpdates(listener);
				};
			}.start();
		}

		updatingLocation = false;
	}

	public synchronized boolean isUpdatingLocation() {
		return updatingLocation;
	}

	public synchronized void refreshLocationProvider() {
		Criteria criteria = new Criteria();

		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		locationProvider = locationManager.getBestProvider(criteria, true);
	}

	/**
	 * Loads the access token from private preferences on first use and keeps it in memory;
	 * isAuthenticated treats null as signed out.
	 */
	public synchronized String getCookie() {
		if (cookie == null) {
			cookie = getSharedPreferences(Dranora.Constants.PREFERENCES_FILE, Context.MODE_PRIVATE).getString(
					"accessToken", null);
		}

		return cookie;
	}

	/**
	 * Writes through to preferences with a blocking commit before replacing the in-memory copy, so
	 * the value is stored before getCookie returns it.
	 */
	public synchronized void setCookie(String cookie) {
		SharedPreferences.Editor editor = getSharedPreferences(Dranora.Constants.PREFERENCES_FILE, Context.MODE_PRIVATE)
				.edit();
		editor.putString("accessToken", cookie);
		editor.commit();

		this.cookie = cookie;
	}

	/**
	 * Sends a multipart POST with scores as strings and booleans as 1 or 0; the scores and
	 * recommend must be non-null. externalPost is sent only with a comment, and shareComment must
	 * then be non-null. The file part is labelled image/jpeg. Comments are refetched only when a
	 * comment was sent.
	 */
	public void submitRating(Restaurant restaurant, Integer food, Integer ambient, Integer service, Integer price,
			Boolean recommend, String comment, Boolean shareComment, String filename) {
		MultiValueMap<String, Object> mvm = new LinkedMultiValueMap<String, Object>();

		mvm.add("food", food.toString());
		mvm.add("ambient", ambient.toString());
		mvm.add("service", service.toString());
		mvm.add("price", price.toString());
		mvm.add("recommend", recommend ? "1" : "0");

		if (comment != null) {
			mvm.add("comment", comment);
			mvm.add("externalPost", shareComment ? "1" : "0");
		}

		if (filename != null) {
			HttpHeaders fileHeaders = new HttpHeaders();
			fileHeaders.setContentType(MediaType.IMAGE_JPEG);

			mvm.add("file", new HttpEntity<FileSystemResource>(new FileSystemResource(filename), fileHeaders));
		}

		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.MULTIPART_FORM_DATA);

		HttpEntity<MultiValueMap<String, Object>> request = new HttpEntity<MultiValueMap<String, Object>>(mvm, headers);
		restTemplate.exchange("https://restaurants.example/rest/qualification/restaurant/" + restaurant.getId().toString(),
				HttpMethod.POST, request, Qualification.class);

		if (comment != null) {
			updateRestaurantComments(restaurant.getId());
		}
	}

	/**
	 * Like submitRating without scores. comment and externalPost are always sent, and the
	 * restaurant's comments are always refetched afterwards.
	 */
	public void submitComment(Restaurant restaurant, String comment, Boolean shareComment, String filename) {
		MultiValueMap<String, Object> mvm = new LinkedMultiValueMap<String, Object>();

		mvm.add("comment", comment);
		mvm.add("externalPost", shareComment ? "1" : "0");

		if (filename != null) {
			HttpHeaders fileHeaders = new HttpHeaders();
			fileHeaders.setContentType(MediaType.IMAGE_JPEG);

			mvm.add("file", new HttpEntity<FileSystemResource>(new FileSystemResource(filename), fileHeaders));
		}

		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.MULTIPART_FORM_DATA);

		HttpEntity<MultiValueMap<String, Object>> request = new HttpEntity<MultiValueMap<String, Object>>(mvm, headers);
		restTemplate.exchange("https://restaurants.example/rest/comment/restaurant/" + restaurant.getId().toString(),
				HttpMethod.POST, request, Comment.class);

		updateRestaurantComments(restaurant.getId());
	}

	/**
	 * The file part is required. A blank caption is left out and a non-blank one is trimmed. The
	 * comment cache is not refetched after posting.
	 */
	public void submitImage(Restaurant restaurant, String filename, String caption, boolean share) {
		MultiValueMap<String, Object> mvm = new LinkedMultiValueMap<String, Object>();

		if (caption != null && caption.trim().length() > 0) {
			mvm.add("comment", caption.trim());
		}

		mvm.add("externalPost", share ? "1" : "0");

		HttpHeaders fileHeaders = new HttpHeaders();
		fileHeaders.setContentType(MediaType.IMAGE_JPEG);

		mvm.add("file", new HttpEntity<FileSystemResource>(new FileSystemResource(filename), fileHeaders));

		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.MULTIPART_FORM_DATA);

		HttpEntity<MultiValueMap<String, Object>> request = new HttpEntity<MultiValueMap<String, Object>>(mvm, headers);
		restTemplate.exchange("https://restaurants.example/rest/image/restaurant/" + restaurant.getId().toString(),
				HttpMethod.POST, request, Image.class);
	}

	/**
	 * Fetched once per instance; nothing here clears it, so it stays the same after setCookie
	 * changes the token.
	 */
	public synchronized User getCurrentUser() {
		if (user == null) {
			user = restTemplate.getForObject("https://restaurants.example/rest/user", User.class);
		}

		return user;
	}

	/**
	 * Double-checked lazy load on a volatile field. The list is built fully in newTypes and
	 * published in one assignment, so readers never see it half filled. Entry 0 is a synthetic
	 * all-types option with id 0. The types are filtered by the city's country code when a city is
	 * known at first load, and they are not reloaded if the city changes later.
	 */
	public List<RestaurantType> getTypes() {
		if (types == null) {
			synchronized (typesLock) {
				if (types != null) {
					return types;
				}
				List<RestaurantType> newTypes = new ArrayList<RestaurantType>();

				RestaurantType allTypes = new RestaurantType();

				allTypes.setId(0L);
				allTypes.setName(getString(R.string.allTypes));
				newTypes.add(allTypes);

				if (city != null && city.getCountryCode() != null) {
					newTypes.addAll(restTemplate.getForObject(
							"https://restaurants.example/rest/restaurantType?countryCode=" + city.getCountryCode(),
							new TypeReference<List<RestaurantType>>() {
							}));
				} else {
					newTypes.addAll(restTemplate.getForObject(
							"https://restaurants.example/rest/restaurantType",
							new TypeReference<List<RestaurantType>>() {
							}));
				}
				types = newTypes;
			}
		}

		return types;
	}

	/**
	 * Follows the same pattern as getTypes, with a synthetic all-locations entry of id 0 ahead of
	 * the server list.
	 */
	public List<Location> getLocations() {
		if (locations == null) {
			synchronized (locationsLock) {
				if (locations != null) {
					return locations;
				}
				List<Location> newLocations = new ArrayList<Location>();

				Location allLocations = new Location();

				allLocations.setId(0L);
				allLocations.setName(getString(R.string.allLocations));
				newLocations.add(allLocations);
				newLocations.addAll(restTemplate.getForObject("https://restaurants.example/rest/location",
						new TypeReference<List<Location>>() {
						}));
				locations = newLocations;
			}
		}

		return locations;
	}

	/**
	 * Requests the list with all=1 and adds no synthetic entry; getCity matches geocoded places
	 * against this list.
	 */
	public List<Location> getAllLocations() {
		if (allLocations == null) {
			synchronized (allLocationsLock) {
				allLocations = restTemplate.getForObject("https://restaurants.example/rest/location?all=1",
						new TypeReference<List<Location>>() {
						});
			}
		}

		return allLocations;
	}

	public synchronized boolean isAuthenticated() {
		return getCookie() != null;
	}

	/**
	 * Builds the path used both as the request path and as the cache key. Every filter except
	 * search must be non-null. pageNumber is not used, so all pages of a query share one key.
	 * Example: NEARBY at 40.5,-3.7, type 2, location 0, prices 1 to 4 and search " thai food "
	 * give /rest/restaurant/nearby/40.5,-3.7/2/0/1/4/thai%20food.
	 */
	private String buildSearchQuery(android.location.Location location, Integer pageNumber, Long typeId,
			Long locationId, Integer minPrice, Integer maxPrice, String search, SortCriteria sortCriteria) {
		String sort;

		switch (sortCriteria) {
		case NEARBY:
			sort = "nearby";

			break;
		// Any criterion other than NEARBY sorts by best.
		case BEST:
		default:
			sort = "best";
		}

		String query = "/rest/restaurant/" + sort + "/" + location.getLatitude() + "," + location.getLongitude()
				+ "/" + typeId.toString() + "/" + locationId.toString() + "/" + minPrice.toString() + "/"
				+ maxPrice.toString();

		if (search != null && search.trim().length() > 0) {
			query += "/" + Uri.encode(search.trim());
		}
		return query;
	}

	/**
	 * Takes the first geocoder match as address and city; if no location matches, city becomes
	 * null and searches throw. When a string resource named by the country code exists, its value
	 * becomes the language of a new default Locale, which is also applied to the base context's
	 * resources. A failed lookup only logs, so city and locale keep their previous values.
	 */
	private void fetchAddress(android.location.Location location) {
		if (location != null) {
			try {
				List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

				if (addresses.size() > 0) {
					address = addresses.get(0);

					Log.d(TAG, String.format("Country code: %s", address.getCountryCode()));
					Log.d(TAG, String.format("Locality: %s", address.getLocality()));
					Log.d(TAG, String.format("Sublocality: %s", address.getSubLocality()));

					city = getCity(address.getCountryCode(), address.getLocality());

					int langIdentifier = getResources().getIdentifier(address.getCountryCode(), "string", getPackageName());

					if (langIdentifier > 0) {
						Locale locale = new Locale(getString(langIdentifier), address.getCountryCode());
						Locale.setDefault(locale);
						Configuration config = new Configuration(getBaseContext().getResources().getConfiguration());
						config.locale = locale;
						getBaseContext().getResources().updateConfiguration(config,
								getBaseContext().getResources().getDisplayMetrics());
					}
				}
			} catch (IOException e) {
				Log.w(TAG, "Couldn't fetch address", e);
			}
		}
	}

	/**
	 * Loads allLocations if needed. It returns the city of the first location whose name and whose
	 * city's country code both match case-insensitively, or null when none match.
	 */
	public City getCity(String countryCode, String locationName) {
		getAllLocations();

		for (Location location : allLocations) {
			if (location.getName().equalsIgnoreCase(locationName) && location.getCity().getCountryCode().equalsIgnoreCase(countryCode)) {
				return location.getCity();
			}
		}

		return null;
	}

	public City getCity() {
		return city;
	}
}
