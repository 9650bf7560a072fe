/*
 * Hands out one shared single-thread executor, so the writes given to it run one after another in
 * the order they were submitted.
 */
package com.valronor.stmj.jat.newsstand.amgp.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Single-thread executors that put database writes of one kind in a row, so that two service
 * responses never write the same rows at the same time.
 */
public final class SerialExecutor {

    private static ExecutorService sSingleExecutorServiceForArticle;

    private SerialExecutor() {
    }

    /**
     * The executor on which articles, issues and journals are written (use with
     * Schedulers.from). Work runs one task at a time in the order it was given.
     *
     * @return the same executor on every call
     */
    public static synchronized ExecutorService getSingleExecutorServiceForArticle() {
        // The executor is created on first use and made anew after a shutdown, so later callers
        // never get one that rejects tasks. The synchronized method keeps two threads from each
        // creating one.
        if (sSingleExecutorServiceForArticle == null || sSingleExecutorServiceForArticle.isShutdown()) {
            sSingleExecutorServiceForArticle = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "article-db-writer");
                // Daemon, so the idle writer thread does not on its own keep the JVM from exiting.
                thread.setDaemon(true);
                return thread;
            });
        }
        return sSingleExecutorServiceForArticle;
    }
}
