/*
 * Renders each restaurant, keyed to its distance in kilometres or null, as a list row with the
 * chain name, the chain's types, the distance and a rating. Inflated rows are recycled, so every
 * call resets every field it shows.
 */
package com.dranora.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dranora.android.R;
import com.dranora.model.Restaurant;
import com.dranora.model.RestaurantType;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import roboguice.util.Strings;

public class RestaurantListAdapter extends MapAdapter<Restaurant, Double> {
	/**
	 * Both formats take Chilean Spanish symbols, so grouping and decimal separators follow that
	 * locale and not the device's.
	 */
	private NumberFormat nfDistanceKm = new DecimalFormat("###,###.## km",
			new DecimalFormatSymbols(new Locale("es", "CL")));
	private NumberFormat nfDistanceM = new DecimalFormat("###,### m",
			new DecimalFormatSymbols(new Locale("es", "CL")));

	public RestaurantListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map.Entry<Restaurant, Double> entry = getItem(position);
		Restaurant restaurant = entry.getKey();

		View rowView = convertView;

		// A recycled row arrives already filled from an earlier restaurant; the branches below set
		// or hide each label, so no old value survives.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.restaurant_list_item, null);
		}

		TextView restaurantNameLabel = (TextView)rowView.findViewById(R.id.restaurantNameLabel);
		TextView restaurantTypeLabel = (TextView)rowView.findViewById(R.id.restaurantTypeLabel);
		TextView restaurantDistanceLabel = (TextView)rowView.findViewById(R.id.restaurantDistanceLabel);
		RatingBar restaurantRating = (RatingBar)rowView.findViewById(R.id.restaurantRating);

		// Se pone el nombre del restaurante
		restaurantNameLabel.setText(restaurant.getChain().getName());
		
		// Se pone el tipo del restaurante (si lo tiene)
		Set<RestaurantType> types = restaurant.getChain().getTypes();
		// With no types the label is removed from the layout rather than left blank, so it takes
		// no space.
		if (types.size() > 0) {
			restaurantTypeLabel.setText(Strings.join(", ", types));
			restaurantTypeLabel.setVisibility(View.VISIBLE);
		}
		else {
			restaurantTypeLabel.setVisibility(View.GONE);
		}
		
		// Se pone la distancia al restaurante (si esta disponible)
		Double distance = entry.getValue();
		if (distance != null) {
			// Above one kilometre the value shows in km with up to two decimals; otherwise it is
			// rounded to metres, so 0.4567 becomes 457 m and exactly 1 shows as 1000 m.
			if (distance > 1) {
				restaurantDistanceLabel.setText(nfDistanceKm.format(distance));
			}
			else {
				restaurantDistanceLabel.setText(nfDistanceM.format(Math.round(distance * 1000)));
			}
		}
		else {
			// Cleared rather than hidden, so the row keeps its layout when the distance is
			// unknown.
			restaurantDistanceLabel.setText("");
		}
		
		// Se pone el rating si tiene
		if ((restaurant.getRating() != null) && (restaurant.getQualifications() > 0)) {
			// The stored rating is halved for the bar, so a rating of 8 is set as 4.0.
			restaurantRating.setRating(restaurant.getRating().floatValue() / 2);
			restaurantRating.setVisibility(View.VISIBLE);
		}
		else {
			restaurantRating.setVisibility(View.GONE);
		}

		return rowView;
	}
}
