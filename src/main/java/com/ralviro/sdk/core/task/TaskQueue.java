/*
 * Runs submitted Callable<Boolean> tasks on a fixed pool of three threads; tasks beyond three wait
 * in the pool's queue.
 */
package com.ralviro.sdk.core.task;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskQueue {

    /** 下载线程 */
    public static final int DOWNLOAD_THREAD_NUM = 3;

    private ExecutorService executorService = Executors.newFixedThreadPool(DOWNLOAD_THREAD_NUM);

    // 添加任務
    public <T extends Callable<Boolean>> boolean addTask(T t) {
        // The returned Future is dropped, so the task's Boolean and any exception it throws never
        // reach the caller.
        executorService.submit(t);
        return true;
    }

    // 停止所有任務
    public void stop() {
        if (executorService != null ) {
            executorService.shutdown();
        }
    }
}
