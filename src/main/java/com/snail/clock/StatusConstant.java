/*
 * Holds the event name strings sent to the statistics tracker when the application starts.
 */
package com.snail.clock;

public class StatusConstant {
    public static class EventName{
        public static final String ACTIVE = "active";
        public static final String AWAKEN = "awaken";
    }
}
