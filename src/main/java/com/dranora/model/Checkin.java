/*
 * Records that a User was at a Restaurant on a Date; Java serialization writes the three fields,
 * while Jackson writes JSON through CheckinSerializer instead of reading the getters.
 */
package com.dranora.model;

import com.dranora.model.json.CheckinSerializer;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(using = CheckinSerializer.class)
public class Checkin implements Serializable{
	private Restaurant restaurant;
	private User user;
	private Date date;

	public Restaurant getRestaurant() {
		return restaurant;
	}

	public void setRestaurant(Restaurant restaurant) {
		this.restaurant = restaurant;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
