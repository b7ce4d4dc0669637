/*
 * Callback an adapter calls to request one numbered page of data.
 */
package com.solletor.android.ilove.ui.loader;

public interface PageLoader {
    void loadPage(int pageNumber);
}
