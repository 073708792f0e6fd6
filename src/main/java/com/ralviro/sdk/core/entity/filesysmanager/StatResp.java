/*
 * Reply wrapping one Stats object. Unlike the list replies in this package, stats starts null, so
 * a reply that is never filled carries no stats at all.
 */
package com.ralviro.sdk.core.entity.filesysmanager;

public class StatResp {

    private Stats stats;

    public Stats getStats() {
        return stats;
    }

    public void setStats(Stats stats) {
        this.stats = stats;
    }

    /**
     * File status as the page reads it: size, times and whether it is a file.
     */
    public static class Stats {
        private long size;
        private long lastAccessedTime;
        private long lastModifiedTime;
        /**
         * Defaults to false, so a Stats whose fields were never set reports a non-file of size 0
         * with both times at zero.
         */
        private boolean file;

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public long getLastAccessedTime() {
            return lastAccessedTime;
        }

        public void setLastAccessedTime(long lastAccessedTime) {
            this.lastAccessedTime = lastAccessedTime;
        }

        public long getLastModifiedTime() {
            return lastModifiedTime;
        }

        public void setLastModifiedTime(long lastModifiedTime) {
            this.lastModifiedTime = lastModifiedTime;
        }

        public boolean isFile() {
            return file;
        }

        public void setFile(boolean file) {
            this.file = file;
        }
    }
}
