/*
 * Gson exclusion rule that drops collection-like fields when objects are turned into JSON; no
 * class is ever skipped as a whole.
 */
package com.dranora.common;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.dranora.model.Restaurant;

public class RestaurantExclusionStrategy implements ExclusionStrategy {
    public boolean shouldSkipClass(Class<?> clazz) {
            return false;
    }

    /**
     * features is dropped only when Restaurant declares it, while images, paymentMethods and
     * schedule are dropped from every class that has a field of that name.
     */
    public boolean shouldSkipField(FieldAttributes field) {
		
		return (field.getDeclaringClass() == Restaurant.class && field.getName().equals("features"))||
				field.getName().equals("images")||
				field.getName().equals("paymentMethods")||
				field.getName().equals("schedule");
	}
}
