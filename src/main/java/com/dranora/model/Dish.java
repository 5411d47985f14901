/*
 * Describes a dish with its id, name, whole-number price, Image, owning Restaurant and User, and
 * two Doubles for qualification and distance. JSON output goes through DishSerializer; Java
 * serialization writes every field.
 */
package com.dranora.model;

import com.dranora.model.json.DishSerializer;

import java.io.Serializable;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(using = DishSerializer.class)
public class Dish implements Serializable{
	private Long id;
	private String name;
	private Integer price;
	private Image image;
	private Restaurant restaurant;
	private User user;
	/**
	 * A Double here, while DishQualification keeps one Integer score, so this value can hold
	 * fractions.
	 */
	private Double qualification;
	/**
	 * Nothing in this class computes the distance; it only keeps what the setter was given.
	 */
	private Double distance;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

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

	public Double getQualification() {
		return qualification;
	}

	public void setQualification(Double qualification) {
		this.qualification = qualification;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}
}
