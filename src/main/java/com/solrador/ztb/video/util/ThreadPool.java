/*
 * A fixed pool of five threads, shared across the process. Extra tasks wait in a queue until a
 * thread is free.
 */
package com.solrador.ztb.video.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

    //线程池中常驻的线程数
    private static ExecutorService executor = Executors.newFixedThreadPool(5);

    // 接受一个个任务
    public static void execute(Runnable task) {
        executor.execute(task);
    }

}
