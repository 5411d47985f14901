/*
 * Backs a list with an insertion-ordered map, so rows keep the order in which keys were first put,
 * and each put or clear refreshes attached views.
 */
package com.dranora.android.view;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MapAdapter<K, V> extends BaseAdapter {
	private Map<K, V> objects;
	private Context context;
	
	public MapAdapter(Context context) {
		this.context = context;
		objects = new LinkedHashMap<K, V>();
	}
	
	@Override
	public int getCount() {
		return objects.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map.Entry<K, V> getItem(int position) {
		// Copies every entry into a new array on each call, so a lookup costs time in the map's
		// size; a position outside 0 to size minus one throws.
		return (Map.Entry<K, V>)objects.entrySet().toArray()[position];
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).hashCode();
	}
	
	protected Context getContext() {
		return context;
	}

	public void put(K key, V value) {
		objects.put(key, value);
		notifyDataSetChanged();
	}
	
	public void clear() {
		objects.clear();
		notifyDataSetChanged();
	}
}
