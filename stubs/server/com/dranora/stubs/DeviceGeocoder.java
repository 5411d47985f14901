/*
 * Stand-in for the phone's geocoding service, which Robolectric lacks: every Geocoder answers the
 * address that Phone.place gave. Registered in robolectric.properties.
 */
package com.dranora.stubs;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class DeviceGeocoder {
	static List<Address> addresses = new ArrayList<Address>();

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		// The point is ignored: every query gets Phone.place's address, while a real Geocoder
		// looks up addresses near the point.
		return new ArrayList<Address>(addresses.subList(0, Math.min(maxResults, addresses.size())));
	}
}
