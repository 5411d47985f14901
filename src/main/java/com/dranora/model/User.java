/*
 * Holds a user's id, real name, nickname, photo URL string, AuthType and a Boolean choice about
 * publishing the real name. Nothing here applies that choice; it is only stored.
 */
package com.dranora.model;

import com.dranora.common.AuthType;

import java.io.Serializable;

public class User implements Serializable{
	private Long id;
	private String name;
	private String profilePhotoUrl;
	private String nickName;
	/**
	 * Boxed, so null is a third state next to true and false; reading it as a boolean must handle
	 * null.
	 */
	private Boolean publishRealName;
	private AuthType authType;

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

	public String getProfilePhotoUrl() {
		return profilePhotoUrl;
	}

	public void setProfilePhotoUrl(String profilePhotoUrl) {
		this.profilePhotoUrl = profilePhotoUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public Boolean getPublishRealName() {
		return publishRealName;
	}

	public void setPublishRealName(Boolean publishRealName) {
		this.publishRealName = publishRealName;
	}

	public AuthType getAuthType() {
		return authType;
	}

	public void setAuthType(AuthType authType) {
		this.authType = authType;
	}
}
