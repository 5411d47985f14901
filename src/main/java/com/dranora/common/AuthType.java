/*
 * Lists the external sign-in providers; AuthObject checks for FACEBOOK to decide whether to
 * request a mobile login page.
 */
package com.dranora.common;

public enum AuthType {
	TWITTER,
	GOOGLE,
	YAHOO,
	FACEBOOK
}
