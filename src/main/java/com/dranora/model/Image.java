/*
 * Describes a stored picture: id, the owning User, a date, and strings for the file name and
 * thumbnail. Jackson writes it through ImageSerializer, and the getters return the stored
 * references.
 */
package com.dranora.model;

import com.dranora.model.json.ImageSerializer;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(using = ImageSerializer.class)
public class Image implements Serializable{
	private Long id;
	private User user;
	private Date date;
	private String filename;
	/**
	 * Only the string is kept; nothing here loads or checks the file it names.
	 */
	private String thumbnail;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
}
