/*
 * Two sort choices for listings, NEARBY and BEST, with no attached data.
 */
package com.dranora.common;

public enum SortCriteria {
	NEARBY,
	BEST;
}
