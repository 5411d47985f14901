/*
 * Serializable holder for an id, a name, a web string and a set of RestaurantTypes, read and
 * written through plain accessors with no checks.
 */
package com.dranora.model;

import java.io.Serializable;
import java.util.Set;

public class Chain implements Serializable{
	private Long id;
	private String name;
	private String web;
	/**
	 * The set is stored and returned as given, so changes through either reference show in both.
	 */
	private Set<RestaurantType> types;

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

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public Set<RestaurantType> getTypes() {
		return types;
	}

	public void setTypes(Set<RestaurantType> types) {
		this.types = types;
	}
}
