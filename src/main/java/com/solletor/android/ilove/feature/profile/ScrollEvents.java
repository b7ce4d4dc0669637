/*
 * Bus event types for the profile scroll listener: a three-value position state and an immutable
 * event that wraps it.
 */
package com.solletor.android.ilove.feature.profile;

public class ScrollEvents {
    public static enum ScrollPositionState {
        FIRST, MIDDLE, END
    }

    public static class ScrollPositionEvent {

        private final ScrollPositionState state;

        public ScrollPositionEvent(ScrollPositionState state) {
            this.state = state;
        }

        /**
         * Each query compares by identity, so an event built with a null state answers false to
         * all three.
         */
        public boolean isFirst() {
            return ScrollPositionState.FIRST == state;
        }

        public boolean isMiddle() {
            return ScrollPositionState.MIDDLE == state;
        }

        public boolean isEnd() {
            return ScrollPositionState.END == state;
        }

        @Override
        public String toString() {
            return state.toString();
        }
    }
}
