/*
 * Keeps the overlay's items in its own list and answers the ItemizedOverlay callbacks from it:
 * size() gives the count and createItem(i) the item at that index.
 */
package com.dranora.android.view;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A map layer that shows each added item with the given marker.
 */
public class OverlayItemList extends ItemizedOverlay<OverlayItem> {
	private List<OverlayItem> items = new ArrayList<OverlayItem>();

	public OverlayItemList(Drawable defaultMarker) {
		super(defaultMarker);
	}

	public void addOverlay(OverlayItem item) {
		items.add(item);
		// populate() makes ItemizedOverlay read size() and createItem() again; without it an added
		// item would not be drawn or hit-tested.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}
}
