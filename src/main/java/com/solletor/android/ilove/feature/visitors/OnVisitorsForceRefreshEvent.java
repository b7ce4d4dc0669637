/*
 * Empty marker event; posting it makes the visitors list reload with progress shown.
 */
package com.solletor.android.ilove.feature.visitors;

public class OnVisitorsForceRefreshEvent {

}
