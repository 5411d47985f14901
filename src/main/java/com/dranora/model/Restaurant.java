/*
 * Carries what is known of one restaurant: its Chain and Location, address and phone strings,
 * coordinates, Double scores, Integer counts, a PriceLevel, a distance and a list of Images. It
 * has no JSON annotation, so Jackson maps it through its getters and setters by default. Every
 * field is boxed or a reference, so any of them can be null.
 */
package com.dranora.model;

import com.dranora.common.PriceLevel;

import java.io.Serializable;
import java.util.List;

public class Restaurant implements Serializable{
	private Long id;
	private Chain chain;
	private Location location;
	private String address;
	private String telephoneNumber;
	/**
	 * Latitude and longitude are stored without a range check.
	 */
	private Double latitude;
	private Double longitude;
	/**
	 * Rating and the three score fields are Doubles, while Qualification holds its scores as
	 * Integers, so these can carry fractions.
	 */
	private Double rating;
	private Double food;
	private Double ambient;
	private Double service;
	/**
	 * One Integer, not a collection of Qualification objects.
	 */
	private Integer qualifications;
	/**
	 * An Integer here, while Qualification keeps a Boolean for each rating.
	 */
	private Integer recommended;
	private PriceLevel priceLevel;
	/**
	 * Nothing in this class computes the distance; it only keeps what the setter was given.
	 */
	private Double distance;
	/**
	 * The list is stored and returned as given, so changes through either reference show in both.
	 */
	private List<Image> images;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Chain getChain() {
		return chain;
	}

	public void setChain(Chain chain) {
		this.chain = chain;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelephoneNumber() {
		return telephoneNumber;
	}

	public void setTelephoneNumber(String telephoneNumber) {
		this.telephoneNumber = telephoneNumber;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getRating() {
		return rating;
	}

	public void setRating(Double rating) {
		this.rating = rating;
	}

	public Double getFood() {
		return food;
	}

	public void setFood(Double food) {
		this.food = food;
	}

	public Double getAmbient() {
		return ambient;
	}

	public void setAmbient(Double ambient) {
		this.ambient = ambient;
	}

	public Double getService() {
		return service;
	}

	public void setService(Double service) {
		this.service = service;
	}

	public Integer getQualifications() {
		return qualifications;
	}

	public void setQualifications(Integer qualifications) {
		this.qualifications = qualifications;
	}

	public Integer getRecommended() {
		return recommended;
	}

	public void setRecommended(Integer recommended) {
		this.recommended = recommended;
	}

	public PriceLevel getPriceLevel() {
		return priceLevel;
	}

	public void setPriceLevel(PriceLevel priceLevel) {
		this.priceLevel = priceLevel;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public List<Image> getImages() {
		return images;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}
}
