/*
 * Empty event types that mark the start and end of a load.
 */
package com.solletor.android.ilove.ui.loader;

public class PageLoaderEvents {

    public static class LoadStartedEvent {

    }

    public static class LoadEndedEvent {

    }
}
