/*
 * Two-valued gender enumeration with no attached data.
 */
package com.dranora.common;

public enum Gender {
	MALE,
	FEMALE
}
