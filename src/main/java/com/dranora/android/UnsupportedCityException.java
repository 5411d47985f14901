/*
 * Unchecked exception signalling an unsupported city; it carries no extra state.
 */
package com.dranora.android;

public class UnsupportedCityException extends RuntimeException {
		
}
