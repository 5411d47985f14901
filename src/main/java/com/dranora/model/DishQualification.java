/*
 * Links a User's Integer score and comment text to a Dish at a Date; Jackson writes it through
 * DishQualificationSerializer, and the setters keep any Integer, or null, unchecked.
 */
package com.dranora.model;

import com.dranora.model.json.DishQualificationSerializer;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(using = DishQualificationSerializer.class)
public class DishQualification implements Serializable{
	/**
	 * The whole Dish is held, with its Restaurant and User, so Java serialization carries that
	 * graph along.
	 */
	private Dish dish;
	private User user;
	private Integer qualification;
	private String comment;
	private Date date;

	public Dish getDish() {
		return dish;
	}

	public void setDish(Dish dish) {
		this.dish = dish;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Integer getQualification() {
		return qualification;
	}

	public void setQualification(Integer qualification) {
		this.qualification = qualification;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
