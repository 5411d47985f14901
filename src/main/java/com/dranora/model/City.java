/*
 * Serializable holder of a numeric id and a country code string, both null until set.
 */
package com.dranora.model;

import java.io.Serializable;

public class City implements Serializable{
	private Long id;
	private String countryCode;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
}
