/*
 * Holds an id, a name and a City.
 */
package com.dranora.model;

import java.io.Serializable;

public class Location implements Serializable{
	private Long id;
	private String name;
	private City city;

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

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public String toString(){
		// Widgets that show objects through toString, such as ArrayAdapter, display the name; a
		// null name yields null.
		return this.name;
	}
}
