package com.iflytek.util.log;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Times named events: onEventBegin marks the start, getEventDuration tells the milliseconds since.
 */
public class EventLog {

    private static EventLog instance;

    private final Map<String, Long> beginTimes = new HashMap<String, Long>();
    private int sequence;

    public static synchronized EventLog getInstance() {
        if (instance == null) {
            instance = new EventLog();
        }
        return instance;
    }

    public synchronized void onEventBegin(String event) {
        // elapsedRealtime keeps counting through deep sleep and ignores clock changes; beginning
        // an event again resets its start.
        beginTimes.put(event, SystemClock.elapsedRealtime());
    }

    /**
     * Milliseconds since the event began, or -1 if it never began.
     */
    public synchronized long getEventDuration(String event) {
        Long begin = beginTimes.get(event);
        // Start times are never removed, so the same event can be read again and again.
        return begin == null ? -1 : SystemClock.elapsedRealtime() - begin;
    }

    /**
     * Number of the next log line, counting from 1.
     */
    public synchronized int getSequence() {
        // Starts at 1 in each process, since the count is not stored.
        return ++sequence;
    }
}
