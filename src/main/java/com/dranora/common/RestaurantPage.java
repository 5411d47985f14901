package com.dranora.common;

import com.dranora.model.Restaurant;

/**
 * A Page whose elements Jackson binds as Restaurants.
 */
public class RestaurantPage extends Page<Restaurant> {
}
