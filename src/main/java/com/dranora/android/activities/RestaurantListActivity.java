package com.dranora.android.activities;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.inject.Inject;
import com.dranora.android.Dranora;
import com.dranora.android.R;
import com.dranora.android.UnsupportedCityException;
import com.dranora.android.analytics.TrackedRoboListActivity;
import com.dranora.android.rest.RestClient;
import com.dranora.android.view.RestaurantListAdapter;
import com.dranora.android.view.ViewUtil;
import com.dranora.common.SortCriteria;
import com.dranora.model.Restaurant;

import java.util.Map;

public class RestaurantListActivity extends TrackedRoboListActivity implements AbsListView.OnScrollListener {

	private static final String TAG = "NearbyRestaurants";
	
	@Inject private RestClient restClient;
	/**
	 * 0 means nothing has loaded yet. Loaded pages are numbered from 1.
	 */
	private Integer page;
	private Integer totalPages;
	
	// Params for REST call
	private Long typeId = 0L;
	private Long locationId = 0L;
	private Integer minPrice = 0;
	private Integer maxPrice = 0;
	private String search = null;
	private SortCriteria sort = SortCriteria.NEARBY;

	private AsyncTask<Void, Void, Void> refreshLocationTask;
	private AsyncTask<Location, Void, Map<Restaurant, Double>> fetchRestaurantsTask;
	
	
	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        ViewUtil.prepareContentView(this, R.layout.restaurant_list, R.layout.restaurant_list_header);
        getListView().addHeaderView(getLayoutInflater().inflate(R.layout.header, null, false), null, false);
		setListAdapter(new RestaurantListAdapter(this));
        
		// Retrieve any saved instance of search filters
		Intent searchFilters = (Intent) getLastNonConfigurationInstance();
		// A saved non-zero page means the list already loaded before the configuration change, so
		// onResume will not reload it.
		if (searchFilters != null) {
			page = searchFilters.getIntExtra("page", 0);
			typeId = searchFilters.getLongExtra("typeId", 0L);
			locationId = searchFilters.getLongExtra("locationId", 0L);
			minPrice = searchFilters.getIntExtra("minPrice", 0);
			maxPrice = searchFilters.getIntExtra("maxPrice", 0);
			search = searchFilters.getStringExtra("search");
			sort = (SortCriteria)searchFilters.getSerializableExtra("sort");
		} else {
			// Default search filters
			page = 0;
		}
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	protected void onResume() {
		super.onResume();
		// Redisplay list of nearby restaurants with updated user location
		if (page == 0) {
			page++;
			refreshLocation(false);
		}
	}
	
	/**
	 * @see android.app.Activity#onPause()
	 */
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "Pausing activity");
		
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {	
				// cancel(false) lets a running doInBackground finish but stops its onPostExecute
				// from running, so a paused activity gets no list updates from it.
				if (refreshLocationTask != null && !refreshLocationTask.isCancelled()) {
					refreshLocationTask.cancel(false);
					Log.i(TAG, "Cancelled refresh location task");
				}
				
				if (fetchRestaurantsTask != null && !fetchRestaurantsTask.isCancelled()) {
					fetchRestaurantsTask.cancel(false);
					Log.i(TAG, "Cancelled fetch restaurants task");
				}
				
				restClient.stopLocationUpdates();
				Log.i(TAG, "Stopped location updates");
				
				ViewUtil.hideProgressBar(RestaurantListActivity.this);
				Log.i(TAG, "Hid progress bar");
				
				// Retrieve the total number of pages in the nearby restaurants list
				Location location = restClient.getLocation();
				Log.i(TAG, "Got last location");
				
				// The page count is recomputed for the current location and filters, so
				// onPostExecute can decide whether scrolling may still load more.
				totalPages = restClient.getNumberOfPages(location, page, typeId, locationId, minPrice, maxPrice, search, sort);
				Log.i(TAG, "Got total number of pages");
				
				return totalPages;
			}
						
			@Override
			protected void onPostExecute(Integer result) {
				// A null count is treated as no more pages.
				if (result != null && page < result) {
					setScrollListener();
					Log.i(TAG, "Set progress listener");
				} else {
					removeScrollListener();
					Log.i(TAG, "Removed progress listener");
				}
			}
		}.execute();
	}
	
	/**
	 * Saves search filters when switching orientations.
	 * 
	 * @see android.app.Activity#onRetainNonConfigurationInstance()
	 */
	public Object onRetainNonConfigurationInstance() {
		Intent searchFilters = new Intent();
		searchFilters.putExtra("page", page);
		searchFilters.putExtra("typeId", typeId);
		searchFilters.putExtra("locationId", locationId);
		// The prices are passed as int so that onCreate can read them back with getIntExtra.
		searchFilters.putExtra("minPrice", minPrice.intValue());
		searchFilters.putExtra("maxPrice", maxPrice.intValue());
		searchFilters.putExtra("search", search);
		searchFilters.putExtra("sort", sort);
		return searchFilters;
	}
	
	/**
	 * Overridden to send the application to the background instead of going back to a previous page
	 * upon hitting the back button.
	 */	
	public void onBackPressed() {
		// Back sends the task to the background instead of finishing this activity.
		moveTaskToBack(true);
	}
	
	/**
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SEARCH_FILTER is the request code displaySearch passes to startActivityForResult, so only
		// results from the search screen land here.
		if (requestCode == Dranora.Constants.SEARCH_FILTER && resultCode == RESULT_OK) {
			// Retrieve search filters
			typeId = data.getLongExtra("typeId", 0L);
			locationId = data.getLongExtra("locationId", 0L);
			minPrice = data.getIntExtra("minPrice", 0);
			maxPrice = data.getIntExtra("maxPrice", 0);
			search = data.getStringExtra("search");
			sort = (SortCriteria)data.getSerializableExtra("sort");
			
			// Make sure location updates are disabled
			if (restClient.isUpdatingLocation()) restClient.stopLocationUpdates();
			
			// Fetch all restaurants that are within the search radius and satisfy the filters
			page = 1;
			fetchRestaurants(false, false);
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Update the user's location and fetch all restaurants that are within the search radius and
	 * satisfy the current search filters.
	 * 
	 * @param refresh True should be set if calling this method to refresh the page's contents; false otherwise.
	 */
	private void refreshLocation(final boolean refresh) {
		// Update location and refresh restaurants
		refreshLocationTask = new AsyncTask<Void, Void, Void>() {
			protected void onPreExecute() {
				super.onPreExecute();
				ViewUtil.showProgressBar(RestaurantListActivity.this);
			}
			
			protected Void doInBackground(Void... params) {		
				// On the first load, results for the last known location are fetched before the
				// provider is refreshed, so the list fills without waiting for a new fix.
				if (!refresh) fetchRestaurants(false, true);
				// Make sure location updates are disabled
				if (restClient.isUpdatingLocation()) restClient.stopLocationUpdates();
				
				restClient.refreshLocationProvider();
				return null;
			}
			
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				// Allow user's location to change and refresh restaurant list with updated location
				restClient.requestLocationUpdates(new LocationListener() {
					public void onStatusChanged(String provider, int status, Bundle extras) {
						// Losing the provider restarts the whole refresh with the same refresh
						// flag.
						if (status == LocationProvider.OUT_OF_SERVICE || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
							refreshLocation(refresh);
						} else if (status == Dranora.Constants.LOCATION_PROVIDER_TIMEOUT) {
							ViewUtil.hideProgressBar(RestaurantListActivity.this);
							ViewUtil.showToastMessage(RestaurantListActivity.this, R.string.locationProviderDisabled);
						}
					}
					
					public void onProviderEnabled(String provider) { }
					
					public void onProviderDisabled(String provider) {
						refreshLocation(refresh);						
					}
					
					public void onLocationChanged(Location location) {
						// A manual refresh always restarts at page 1 when a fix arrives.
						if (refresh) page = 1;
						// Location updates only reload the list while page 1 is shown, so pages
						// appended by scrolling are not wiped by a moving fix.
						if (page == 1) fetchRestaurants(false, restClient.isUpdatingLocation());
					}
				});
			}
		};
		
		refreshLocationTask.execute();
	}
	
	/**
	 * Fetch all restaurants that are within the search radius and satisfy the current search filters.
	 * 
	 * @param appendRows Whether the results should be appended to the currently displayed results or not
	 * @param isRefreshing Whether the page displaying results is refreshing results or new results is appending to end of results
	 */
	private void fetchRestaurants(final boolean appendRows, final boolean isRefreshing) {	
		final Location location = restClient.getLocation();
		// With no known location no task is started, and fetchRestaurantsTask still refers to the
		// previous task.
		if (location == null) {
			ViewUtil.showToastMessage(RestaurantListActivity.this, R.string.locationProviderDisabled);
			ViewUtil.hideProgressBar(RestaurantListActivity.this);
			return;
		}
		
		// Search for restaurants that are within the search radius and satisfy the search filters
		fetchRestaurantsTask = new AsyncTask<Location, Void, Map<Restaurant, Double>>() {
			protected void onPreExecute() {
				if (!isRefreshing)
					ViewUtil.showProgressBar(RestaurantListActivity.this);
				
				removeScrollListener();
			}
			
			protected Map<Restaurant, Double> doInBackground(Location... params) {
				Map<Restaurant, Double> destinations = null;
				try {
					destinations = restClient.searchRestaurants(params[0], page, typeId, locationId, minPrice,
							maxPrice, search, sort);
					totalPages = restClient.getNumberOfPages(params[0], page, typeId, locationId, minPrice, maxPrice, search, sort);
				} catch (UnsupportedCityException ex) {
					Log.e(TAG, "Trying to access Tablemap from an unsupported city", ex);
					ViewUtil.showToastMessage(RestaurantListActivity.this, R.string.connectionError);
					// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, which
					// hides the progress bar and skips updating the list with the null result.
					cancel(false);
					destinations = null;
				} catch (Exception ex) {
					Log.e(TAG, "Error fetching restaurants", ex);
					ViewUtil.showToastMessage(RestaurantListActivity.this, R.string.connectionError);
					cancel(false);
					destinations = null;
				}
				
				return destinations;
			}
			
			protected void onPostExecute(final Map<Restaurant, Double> restaurants) {
				final RestaurantListAdapter listAdapter = (RestaurantListAdapter) getListAdapter();
				if (!appendRows) listAdapter.clear();
				
				if (restaurants.size() > 0) {
					for (Map.Entry<Restaurant, Double> restaurant : restaurants.entrySet())
						listAdapter.put(restaurant.getKey(), restaurant.getValue());
				}				
				
				// The scroll listener is reattached only while the last fetch returned rows and
				// more pages remain. An empty page or the last page leaves it off until the next
				// fetch.
				if (restaurants.size() > 0 && page < totalPages) {
					setScrollListener();
				} else {
					removeScrollListener();
				}
				
				// Only NEARBY and BEST set a title. Any other sort leaves the current title
				// unchanged.
				switch (sort) {
				case NEARBY:
					ViewUtil.setWindowTitle(RestaurantListActivity.this, getString(R.string.nearbyRestaurants));
					break;
				case BEST:
					ViewUtil.setWindowTitle(RestaurantListActivity.this, getString(R.string.bestRestaurants));
					break;
				}
				
				// In refresh mode the progress bar was shown by refreshLocation, so this task
				// neither shows nor hides it.
				if (!isRefreshing)
					ViewUtil.hideProgressBar(RestaurantListActivity.this);
				
				if (listAdapter.isEmpty()) ViewUtil.showToastMessage(RestaurantListActivity.this, R.string.noResults);
			}
			
			@Override
			protected void onCancelled() {
				super.onCancelled();
				ViewUtil.hideProgressBar(RestaurantListActivity.this);
			}
		};
		
		fetchRestaurantsTask.execute(location);
	}
	
	/**
	 * Display the profile of a specific restaurant.
	 * 
	 * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
	 */
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		// Position 0 is the non-selectable header added in onCreate, so adapter index is position
		// - 1. For example, tapping position 3 opens the restaurant at adapter index 2.
		if (position > 0) {
			Intent intent = new Intent(view.getContext(), ProfileActivity.class);
			intent.putExtra("restaurant", restClient.getRestaurant(((RestaurantListAdapter)
					this.getListAdapter()).getItem(position - 1).getKey().getId()));
			startActivity(intent);
		}
	}

	/**
	 * Load the next page of restaurants upon scrolling to the last position.
	 */
	public synchronized void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True once the last visible row reaches the end of the list. For example, first 12 +
		// visible 8 >= total 20 loads the next page.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		if (loadMore) {
			if (restClient.isUpdatingLocation()) {
				restClient.stopLocationUpdates();
			}
			
			// The page advances before the fetch, so the request asks for the new page and its
			// rows are appended. fetchRestaurants removes this listener in onPreExecute, so one
			// scroll to the end queues one page, not one per scroll event.
			page++;
			fetchRestaurants(true, false);
		}
	}

	/**
	 * Required method when implementing OnScrollListener
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) { }
	
	/**
	 * Set a listener that loads more restaurants when scrolling to the end of the list
	 */
	private void setScrollListener() {
		this.getListView().setOnScrollListener(this);
	}
	
	/**
	 * Remove the scroll listener since there are no more restaurants to load.
	 */
	private void removeScrollListener() {
		this.getListView().setOnScrollListener(null);
	}
	
	/**
	 * Refresh the list of restaurants when the refresh button is clicked.
	 * 
	 * @param view
	 */
	public void refreshList(View view) {
		refreshLocation(true);
	}
	
	/**
	 * Open the search screen with the current search filters.
	 * 
	 * @param view
	 */
	public void displaySearch(View view) {
		Intent searchIntent = new Intent(this, SearchActivity.class);
		searchIntent.putExtra("typeId", typeId);
		searchIntent.putExtra("locationId", locationId);
		searchIntent.putExtra("minPrice", minPrice.intValue());
		searchIntent.putExtra("maxPrice", maxPrice.intValue());
		searchIntent.putExtra("search", search);
		searchIntent.putExtra("sort", sort);
		startActivityForResult(searchIntent, Dranora.Constants.SEARCH_FILTER);
	}

}
