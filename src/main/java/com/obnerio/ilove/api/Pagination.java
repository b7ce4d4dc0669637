/*
 * Read-only paging view: page size and number, item counts and a more-data test.
 */
package com.obnerio.ilove.api;

import java.io.Serializable;

public interface Pagination  extends Serializable {

	int getCount();
	int getTotalCount();
	boolean isEmpty();
	
	int getPerPage();
	int getPageNumber();
	boolean hasMoreData();
	
}
