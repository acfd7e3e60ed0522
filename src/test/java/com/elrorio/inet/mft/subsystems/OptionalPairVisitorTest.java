/*
 * Checks that OptionalPairVisitor.setThreadCount resizes the executor it was given. The executor
 * starts with one thread and an unbounded queue. Two tasks then block until released, and both can
 * only start together if the pool has grown to two threads.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.io.DataCodec;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * The directory monitors of a domain: a raised thread count lets that many scans run at once.
 */
public class OptionalPairVisitorTest {

    @Test
    public void raisedThreadCountRunsWorkInParallel() throws Exception {
        // With core and maximum 1 and an unbounded queue, a second task would wait in the queue
        // until the first one ends.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // A codec that returns null for every call, enough for a DirectoryWatcher that is never
        // asked to load or save.
        DataCodec<DescriptorRegistry> codec = (DataCodec<DescriptorRegistry>) Proxy.newProxyInstance(
                DataCodec.class.getClassLoader(), new Class[]{DataCodec.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return null;
                    }
                });
        // A daemon timer, so a test that fails cannot keep the JVM running.
        Timer timer = new Timer(true);
        new OptionalPairVisitor(new DirectoryMonitor[0], new DirectoryWatcher(new File("."), codec, 10), timer, executor)
                .setThreadCount(2);

        // started counts the tasks that are running. release holds them until the check is done.
        final CountDownLatch started = new CountDownLatch(2);
        final CountDownLatch release = new CountDownLatch(1);
        try {
            for (int i = 0; i < 2; i++) {
                executor.execute(new Runnable() {
                    public void run() {
                        started.countDown();
                        try {
                            release.await();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    }
                });
            }
            // Within five seconds both tasks must be running at once, which a single thread cannot
            // do while the first task is blocked.
            assertTrue(started.await(5, TimeUnit.SECONDS));
        } finally {
            // Releasing first lets the blocked tasks finish so shutdown can complete.
            release.countDown();
            executor.shutdown();
            timer.cancel();
        }
    }
}
