/*
 * Report of a move between two pages: the route left, the route entered, and start and end times
 * as longs. Both routes start null and the times default to 0, and nothing here checks that
 * endTime is not before startTime.
 */
package com.ralviro.sdk.core.entity.report;

import com.ralviro.sdk.core.entity.BaseEntity;

public class PageChangedReq extends BaseEntity<PageChangedReq> {

    private Route from;
    private Route to;
    private long startTime;
    private long endTime;

    public Route getFrom() {
        return from;
    }

    public void setFrom(Route from) {
        this.from = from;
    }

    public Route getTo() {
        return to;
    }

    public void setTo(Route to) {
        this.to = to;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * A page of the program: its path, and the path with its query.
     */
    public static class Route {
        /**
         * Path without the query, for example pages/a, while fullPath would then be pages/a?x=1.
         */
        private String path;
        private String fullPath;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getFullPath() {
            return fullPath;
        }

        public void setFullPath(String fullPath) {
            this.fullPath = fullPath;
        }
    }
}
