/*
 * Result of a recursive stat: a list that pairs each path with its StatResp.Stats. The list starts
 * empty rather than null, so callers can append to it without a null check.
 */
package com.ralviro.sdk.core.entity.filesysmanager;

import java.util.ArrayList;
import java.util.List;

/**
 * 递归获取的文件状态列表
 */
public class StatRecursiveResp {
    //获取文件 Stats 对象
    private List<PathStats> stats = new ArrayList<>();

    public List<PathStats> getStats() {
        return stats;
    }

    public void setStats(List<PathStats> stats) {
        this.stats = stats;
    }

    /**
     * One entry of the recursive result, a path and its stats. It is set through the constructor,
     * and its setters can change it afterwards.
     */
    public static class PathStats {
        //文件路径
        private String path;
        //文件状态   Stats
        private StatResp.Stats stats;

        public PathStats(String path, StatResp.Stats res) {
            this.path = path;
            this.stats = res;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public StatResp.Stats getStats() {
            return stats;
        }

        public void setStats(StatResp.Stats stats) {
            this.stats = stats;
        }
    }
}
