/*
 * Holds the state of one OAuth sign-in: the provider type, the Scribe service used to talk to it,
 * the request token obtained before the user is sent to the provider, the access token obtained
 * afterwards, and the signed-in user. The no-argument constructor and the setters let these fields
 * be filled step by step as the flow advances. getAuthorizationUrl reads oauthService and
 * requestToken, so both must be set before it is called.
 */
package com.dranora.common;

import com.dranora.model.User;

import java.io.Serializable;

import org.scribe.model.Token;
import org.scribe.oauth.OAuthService;

public class AuthObject implements Serializable {
	
	private AuthType authType; // auth type
	private OAuthService oauthService; // scribe oauth object
	private User user; // user object
	private Token requestToken; // request token to the auth server
	private Token accessToken; // access token from the auth server
	
	
	public AuthObject() {
		super();
	}
	
	
	public AuthObject(AuthType authType, OAuthService oauthService,
			User user, Token requestToken, Token accessToken) {
		super();
		this.authType = authType;
		this.oauthService = oauthService;
		this.user = user;
		this.requestToken = requestToken;
		this.accessToken = accessToken;
	}


	public AuthType getAuthType() {
		return authType;
	}
	public void setAuthType(AuthType authType) {
		this.authType = authType;
	}
	public OAuthService getOauthService() {
		return oauthService;
	}
	public void setOauthService(OAuthService oauthService) {
		this.oauthService = oauthService;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public Token getRequestToken() {
		return requestToken;
	}
	public void setRequestToken(Token requestToken) {
		this.requestToken = requestToken;
	}
	public Token getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(Token accessToken) {
		this.accessToken = accessToken;
	}
	
	/**
	 * Builds the provider login URL from the stored request token and appends "&display=touch"
	 * only when the type is FACEBOOK and mobile is true. For any other provider the mobile flag is
	 * never evaluated.
	 */
	public String getAuthorizationUrl(Boolean mobile){
		if(this.authType==AuthType.FACEBOOK && mobile){
			return this.oauthService.getAuthorizationUrl(this.requestToken)+"&display=touch";
		}
		else
			return this.oauthService.getAuthorizationUrl(this.requestToken);
	}


}
