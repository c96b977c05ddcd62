/*
 * Schedule entry with a title; getDate returns the raw time string as stored.
 */
package com.rt.mobile.english.data.channels;

public class ScheduleItem {
    private String time;
    private String title;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return time;
    }
}
