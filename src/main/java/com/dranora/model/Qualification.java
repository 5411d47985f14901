/*
 * Stores one User's rating of a Restaurant at a Date as Integer food, ambient, service and price
 * scores plus a recommended flag; Jackson writes it through QualificationSerializer.
 */
package com.dranora.model;

import com.dranora.model.json.QualificationSerializer;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(using = QualificationSerializer.class)
public class Qualification implements Serializable{
	private Restaurant restaurant;
	private User user;
	private Date date;
	/**
	 * The scores are Integers, while Restaurant keeps food, ambient and service as Doubles; no
	 * range is enforced on any of them here.
	 */
	private Integer food;
	private Integer ambient;
	private Integer service;
	private Integer price;
	/**
	 * A Boolean object, so it may be null besides true and false; unboxing a null from
	 * getRecommended throws.
	 */
	private Boolean recommended;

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

	public Integer getFood() {
		return food;
	}

	public void setFood(Integer food) {
		this.food = food;
	}

	public Integer getAmbient() {
		return ambient;
	}

	public void setAmbient(Integer ambient) {
		this.ambient = ambient;
	}

	public Integer getService() {
		return service;
	}

	public void setService(Integer service) {
		this.service = service;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public Boolean getRecommended() {
		return recommended;
	}

	public void setRecommended(Boolean recommended) {
		this.recommended = recommended;
	}
}
