/*
 * Pairs one page's elements with the total page count; both stay null until set, and the list is
 * kept as passed, without a copy.
 */
package com.dranora.common;

import java.util.List;

/**
 * One page of results, with the number of pages the whole result has.
 */
public class Page<T> {
	private List<T> elements;
	private Integer totalPages;

	public List<T> getElements() {
		return elements;
	}

	public void setElements(List<T> elements) {
		this.elements = elements;
	}

	public Integer getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(Integer totalPages) {
		this.totalPages = totalPages;
	}
}
