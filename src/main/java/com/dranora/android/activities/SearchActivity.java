/*
 * Lets the user pick search filters (restaurant type, location, a price range, free text and a
 * sort order) and hands them back to the calling activity as result extras. The incoming extras
 * seed each control in onStart. Listeners on the wheels, seek bar and radio group write each
 * choice back into the same fields, and the filter button packs those fields into the result
 * intent. Type and location lists are fetched through RestClient on background tasks each time the
 * activity starts, and each wheel stays disabled with a wait label until its list arrives.
 */
package com.dranora.android.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.internal.Nullable;
import com.dranora.android.Dranora;
import com.dranora.android.R;
import com.dranora.android.rest.RestClient;
import com.dranora.android.view.DoneOnEditorActionListener;
import com.dranora.android.view.RangeSeekBar;
import com.dranora.common.SortCriteria;
import com.dranora.model.Location;
import com.dranora.model.RestaurantType;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class SearchActivity extends RoboActivity {
	/**
	 * Formats prices for the two price labels using the default locale's symbols; updateRanges is
	 * its only user.
	 */
	private NumberFormat currencyFormat = new DecimalFormat(Dranora.Constants.CURRENCY_FORMAT, new DecimalFormatSymbols(Locale.getDefault()));

	@Inject private RestClient restClient;
	@InjectView(R.id.priceLayout) private LinearLayout priceLayout;
	@InjectView(R.id.typeWheel) private WheelView typeWheel;
	@InjectView(R.id.locationWheel) private WheelView locationWheel;
	@InjectView(R.id.maxPriceText) private TextView maxPriceText;
	@InjectView(R.id.minPriceText) private TextView minPriceText;
	@InjectView(R.id.filterResults) private Button filterResults;
	@InjectView(R.id.sortCriteria) private RadioGroup sortCriteria;
	@InjectView(R.id.searchText) private EditText searchText;
	@InjectView(R.id.sortNearby) private RadioButton sortNearby;
	@InjectView(R.id.sortBest) private RadioButton sortBest;

    /**
     * These extras carry the filters in effect when the screen opens. Each field then holds the
     * current choice and goes straight into the result, so a control the user never touches
     * returns its incoming value or the default given here.
     */
    @Nullable @InjectExtra(value="search", optional=true) private String search;
	@InjectExtra(value="typeId", optional=true) private Long typeId = 0L;
	@InjectExtra(value="locationId", optional=true) private Long locationId = 0L;
	@InjectExtra(value="minPrice", optional=true) private Integer minPrice = 0;
	@InjectExtra(value="maxPrice", optional=true) private Integer maxPrice = 0;
	@InjectExtra(value="sort", optional=true) private SortCriteria sort = SortCriteria.NEARBY;
	
	private List<RestaurantType> types;
	private List<Location> locations;
	private RangeSeekBar<Integer> priceSeekBar;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.search);
		searchText.setOnEditorActionListener(new DoneOnEditorActionListener());
		
		typeWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Positions index into types, which onPostExecute assigns just before installing
				// the adapter built from that same list.
				typeId = types.get(newValue).getId();
			}
		});
		
		locationWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Same mapping for locations, keeping locationId in step with the wheel.
				locationId = locations.get(newValue).getId();
			}
		});
		
		// One extra step beyond each end of the range stands for "no limit"
		priceSeekBar = new RangeSeekBar<Integer>(getResources().getInteger(R.integer.minPrice) - 1, getResources().getInteger(R.integer.maxPrice) + 1, this);
        // Every drag recomputes the stored prices and both labels through updateRanges.
        priceSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
            	updateRanges(minValue, maxValue);
            }
        });

        priceLayout.addView(priceSeekBar);
        
        sortCriteria.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Ids other than the two sort buttons leave sort unchanged.
				switch(checkedId) {
				case R.id.sortNearby:
					sort = SortCriteria.NEARBY;
					break;
				case R.id.sortBest:
					sort = SortCriteria.BEST;
					break;
				}
			}
		});
        
        filterResults.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent in = new Intent();
				in.putExtra("typeId", typeId);
				in.putExtra("locationId", locationId);
				in.putExtra("minPrice", minPrice);
				in.putExtra("maxPrice", maxPrice);
				// Only the search text is read from its view at click time; the other filters come
				// from fields the listeners keep current.
				in.putExtra("search", searchText.getText().toString().trim());
				in.putExtra("sort", sort);
				setResult(RESULT_OK, in);				
				finish();
			}
		});
	}
	
	@Override protected void onStart() {
		super.onStart();

		// A stored price of 0 means no limit, so the selection is left as is; a positive price is
		// divided by 1000 to get a bar step.
		if (minPrice > 0) priceSeekBar.setSelectedMinValue(minPrice / 1000);
		if (maxPrice > 0) priceSeekBar.setSelectedMaxValue(maxPrice / 1000);
		// Run once here so the labels and the price fields reflect the bar's selection even if the
		// user never drags it.
		updateRanges(priceSeekBar.getSelectedMinValue(), priceSeekBar.getSelectedMaxValue());

        if (search != null && search.length() > 0) searchText.setText(search);

        // Checking a button fires the listener set in onCreate, which writes the same value back
        // to sort.
        switch(sort) {
        case NEARBY:
        	sortNearby.setChecked(true);
        	break;
        case BEST:
        	sortBest.setChecked(true);
        	break;
        }
        
		(new AsyncTask<Void, Void, List<RestaurantType>>() {
			@Override protected void onPreExecute() {
				super.onPreExecute();
				typeWheel.setEnabled(false);
				ArrayWheelAdapter<String> waitAdapter = new ArrayWheelAdapter<String>(getBaseContext(), new String[] { getString(R.string.wait) });
				waitAdapter.setTextSize(12);
				typeWheel.setViewAdapter(waitAdapter);
			}
			
			// Runs off the UI thread; the returned list is handed to onPostExecute on the UI
			// thread.
			@Override protected List<RestaurantType> doInBackground(Void... params) {
				return restClient.getTypes();
			}
			
			@Override protected void onPostExecute(List<RestaurantType> result) {
				super.onPostExecute(result);
				types = result;
				ArrayWheelAdapter<RestaurantType> typeAdapter = new ArrayWheelAdapter<RestaurantType>(getBaseContext(), types.toArray(new RestaurantType[0]));
				typeAdapter.setTextSize(12);
				typeWheel.setViewAdapter(typeAdapter);
				typeWheel.setEnabled(true);
				
				// Reselects the incoming type by matching ids. setCurrentItem fires the changing
				// listener, which stores the same id again. An id missing from the list leaves the
				// wheel where it is and typeId unchanged.
				if (typeId > 0) {
					for(int i = 0; i < types.size(); i++) {
						if (typeId.equals(types.get(i).getId())) { typeWheel.setCurrentItem(i); }
					}
				}
			}
		}).execute();

		(new AsyncTask<Void, Void, List<Location>>() {
			@Override protected void onPreExecute() {
				super.onPreExecute();
				locationWheel.setEnabled(false);
				ArrayWheelAdapter<String> waitAdapter = new ArrayWheelAdapter<String>(getBaseContext(), new String[] { getString(R.string.wait) });
				waitAdapter.setTextSize(12);
				locationWheel.setViewAdapter(waitAdapter);
			}
			
			@Override protected List<Location> doInBackground(Void... params) {
				return restClient.getLocations();
			}
			
			@Override protected void onPostExecute(List<Location> result) {
				super.onPostExecute(result);
				locations = result;
				ArrayWheelAdapter<Location> locationAdapter = new ArrayWheelAdapter<Location>(getBaseContext(), locations.toArray(new Location[0]));
				locationAdapter.setTextSize(12);
				locationWheel.setViewAdapter(locationAdapter);
				locationWheel.setEnabled(true);
				
				// Same id lookup for the incoming location.
				if (locationId > 0) {
					for(int i = 0; i < locations.size(); i++) {
						if (locationId.equals(locations.get(i).getId())) { locationWheel.setCurrentItem(i); }
					}
				}
			}
		}).execute();
	}
	
	/**
	 * Turns seek-bar steps into stored prices and label text by multiplying by the priceFactor
	 * resource. The lowest step sits one below the minPrice resource and the highest one above
	 * maxPrice. Those end steps store 0 and show the nearest real bound prefixed by "<" or ">".
	 * For example, with minPrice 1 and a factor of 1000, step 0 stores 0 and shows "< " plus 1000
	 * formatted, while step 3 stores 3000.
	 */
	private void updateRanges(Integer minValue, Integer maxValue) {
		Integer priceFactor = getResources().getInteger(R.integer.priceFactor);
		if (minValue == (getResources().getInteger(R.integer.minPrice) - 1)) {
			minPrice = 0;
			minPriceText.setText("< " + currencyFormat.format(((minValue + 1) * priceFactor)));
		} else {
			minPrice = minValue * priceFactor;
			minPriceText.setText(currencyFormat.format(minPrice));
		}
		
		if (maxValue == (getResources().getInteger(R.integer.maxPrice) + 1)) {
			maxPrice = 0;
			maxPriceText.setText("> " + currencyFormat.format(((maxValue - 1) * priceFactor)));
		} else {
			maxPrice = maxValue * priceFactor;
			maxPriceText.setText(currencyFormat.format(maxPrice));
		}
	}
}
