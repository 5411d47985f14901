/*
 * Holds one user's remark on a Restaurant: id, author, date, a description string, a comment
 * string and an Image. Jackson writes it through CommentSerializer; the accessors store and return
 * references unchanged.
 */
package com.dranora.model;

import com.dranora.model.json.CommentSerializer;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(using = CommentSerializer.class)
public class Comment implements Serializable{
	private Long id;
	/**
	 * Restaurant and User are whole objects, not ids, so Java serialization of a Comment also
	 * writes them and everything they reference.
	 */
	private Restaurant restaurant;
	private User user;
	private Date date;
	private String description;
	private String comment;
	private Image image;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}
}
