/*
 * Immutable Pagination whose values are all set in a constructor. hasMoreData compares the items
 * covered by full pages so far against the total.
 */
package com.obnerio.ilove.api;

import java.util.List;

public class PaginationImpl implements Pagination {

	private static final long serialVersionUID = 1L;

	private final int pageNumber;
	private final int perPage;
	private final int count;
	private final int totalCount;

	public PaginationImpl(final int pageNumberIn, final int perPageIn, final int countIn, final int totalCountIn) {
		pageNumber = pageNumberIn;
		perPage = perPageIn;
		count = countIn;
		totalCount = totalCountIn;
	}

	/**
	 * Describes one page that holds every result: perPage, count and totalCount all equal the list
	 * size, so hasMoreData is false whenever pageNumber is at least 1. A null list throws
	 * NullPointerException.
	 */
	public PaginationImpl(final int pageNumberIn, @SuppressWarnings("rawtypes") final List results) {
		pageNumber = pageNumberIn;
		perPage = results.size();
		count = results.size();
		totalCount = results.size();
	}

	@Override
	public boolean isEmpty() {
		// Tests count, the size of this page, not totalCount.
		return (getCount() == 0);
	}

	@Override
	public int getPageNumber() {
		return pageNumber;
	}

	@Override
	public int getPerPage() {
		return perPage;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public int getTotalCount() {
		return totalCount;
	}

	@Override
	public boolean hasMoreData() {
		// Treats pageNumber as counting from 1. With perPage 20 and totalCount 45, page 2 gives 40
		// < 45, so more remains; page 3 gives 60 >= 45, so none does. The product is int
		// arithmetic.
		return (getPerPage() * getPageNumber()) < getTotalCount();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(getClass().getName());
		sb.append(":{pageNumber=").append(getPageNumber());
		sb.append(";perPage=").append(getPerPage());
		sb.append(";count=").append(getCount());
		sb.append(";totalCount=").append(getTotalCount()).append("}");
		return sb.toString();
	}

}
