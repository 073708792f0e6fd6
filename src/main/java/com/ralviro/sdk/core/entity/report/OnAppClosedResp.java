/*
 * Closing event record named runningTime, with a long data value and no accessors.
 */
package com.ralviro.sdk.core.entity.report;

public class OnAppClosedResp {
    private String eventName="runningTime";
    private long data;
}
