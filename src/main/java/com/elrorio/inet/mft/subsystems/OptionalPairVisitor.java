/*
 * Keeps the monitors by name in insertion order and, while started, one timer task per monitor.
 * Each tick only submits a scan to the thread pool, so the shared timer thread does not run scans
 * itself. Changes made by add and remove while stopped are kept and scheduled at the next start,
 * and their events fire only while started. Stop cancels and drops every task but keeps the
 * monitors, and dispose shuts the pool down. Synchronized methods guard both maps, while scans run
 * on pool threads without the lock.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.ListMonitorsRequest;
import com.elrorio.inet.mft.RunDirectoryMonitorRequest;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryMonitorDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileAddedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileChangedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorUpdatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The directory monitors of a domain: each monitor's directory is scanned every timeout period, and the files added,
 * changed or deleted are told to the domain as directory monitor events. It answers the domain's requests to list the
 * monitors and to run one at once.
 */
public class OptionalPairVisitor extends AbstractService<EventContext> implements ListMonitorsRequest.Handler, RunDirectoryMonitorRequest.Handler {

    private final Map<String, DirectoryMonitor> monitors = new LinkedHashMap<String, DirectoryMonitor>();
    /**
     * Holds an entry only for a monitor scheduled while the service is started; it is empty after
     * stop.
     */
    private final Map<String, TimerTask> tasks = new LinkedHashMap<String, TimerTask>();
    private final DirectoryWatcher watcher;
    private final Timer timer;
    private final ThreadPoolExecutor executor;
    private final Logger logger = Logger.getLogger(OptionalPairVisitor.class.getName());

    public OptionalPairVisitor(DirectoryMonitor[] monitors, DirectoryWatcher watcher, Timer timer, ThreadPoolExecutor executor) {
        for (DirectoryMonitor monitor : monitors) {
            // Monitors with the same name overwrite each other, so the last one in the array wins.
            this.monitors.put(monitor.getName(), monitor);
        }
        Assert.notNull(watcher);
        this.watcher = watcher;
        Assert.notNull(timer);
        this.timer = timer;
        Assert.notNull(executor);
        this.executor = executor;
    }

    public synchronized DirectoryMonitor[] getMonitors() {
        return monitors.values().toArray(new DirectoryMonitor[monitors.size()]);
    }

    /**
     * Unscheduling first stops the old task of a monitor being replaced; when stopped, only the
     * map changes and scheduling waits for actualStart.
     */
    public synchronized void add(DirectoryMonitor monitor) {
        unschedule(monitor.getName());
        monitors.put(monitor.getName(), monitor);
        if (isStarted()) {
            schedule(monitor);
            new DirectoryMonitorUpdatedEvent(context, monitor).fire();
        }
    }

    /**
     * The watcher is told to forget the name only when a monitor was actually removed, and its
     * deleted event fires only while started.
     */
    public synchronized void remove(String name) {
        unschedule(name);
        DirectoryMonitor monitor = monitors.remove(name);
        if (monitor != null) {
            watcher.forget(name);
            if (isStarted()) {
                new DirectoryMonitorDeletedEvent(context, monitor).fire();
            }
        }
    }

    /**
     * Needs no lock of its own, because getMonitors is synchronized and returns a new array.
     */
    public void handle(ListMonitorsRequest request, EventContext context) {
        request.setMonitors(getMonitors());
    }

    /**
     * An unknown name fails the request with the name as its message; a known monitor gets one
     * extra scan on the pool, outside the lock, on top of its timed scans.
     */
    public synchronized void handle(RunDirectoryMonitorRequest request, EventContext context) throws Request.RequestException {
        final DirectoryMonitor monitor = monitors.get(request.getName());
        if (monitor == null) {
            throw new Request.RequestException(request, request.getName());
        }
        executor.execute(new Runnable() {
            public void run() {
                scan(monitor);
            }
        });
    }

    /**
     * ThreadPoolExecutor rejects a core size above the maximum, so growth raises the maximum first
     * and shrinking lowers the core first. For example, with size 4, a count of 8 sets max 8 then
     * core 8, and a count of 2 sets core 2 then max 2.
     */
    public void setThreadCount(int count) {
        if (count > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(count);
            executor.setCorePoolSize(count);
        } else {
            executor.setCorePoolSize(count);
            executor.setMaximumPoolSize(count);
        }
    }

    @Override
    protected synchronized void actualStart() throws Exception {
        for (DirectoryMonitor monitor : monitors.values()) {
            schedule(monitor);
        }
        context.attach(this, ListMonitorsRequest.class);
        context.attach(this, RunDirectoryMonitorRequest.class);
    }

    @Override
    protected synchronized void actualStop() {
        context.detach(this, ListMonitorsRequest.class);
        context.detach(this, RunDirectoryMonitorRequest.class);
        // Cancelling stops future ticks only; scans already submitted to the pool still run.
        for (TimerTask task : tasks.values()) {
            task.cancel();
        }
        tasks.clear();
    }

    @Override
    protected void actualDispose() {
        // Shutdown lets queued scans finish but accepts no new ones, so this belongs after stop.
        executor.shutdown();
    }

    private void schedule(final DirectoryMonitor monitor) {
        TimerTask task = new TimerTask() {
            public void run() {
                executor.execute(new Runnable() {
                    public void run() {
                        scan(monitor);
                    }
                });
            }
        };
        tasks.put(monitor.getName(), task);
        // The timeout, in milliseconds, serves as both the first delay and the period, and a value
        // below 1 becomes 1 because Timer rejects a non-positive period. For example, 30000 scans
        // first after 30 s and then every 30 s.
        long period = Math.max(1L, monitor.getTimeout());
        timer.schedule(task, period, period);
    }

    private void unschedule(String name) {
        TimerTask task = tasks.remove(name);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Shared by the timed and on-demand runs: it fires one event per file, but only for the kinds
     * of change the monitor enables. Any exception, from the watcher or from an event's handlers,
     * is logged under the monitor's name and skips the rest of that scan's events.
     */
    void scan(DirectoryMonitor monitor) {
        try {
            DirectoryWatcher.Changes changes = watcher.scan(monitor);
            if (monitor.getMonitorAdding()) {
                for (File file : changes.added) {
                    new DirectoryMonitorFileAddedEvent(context, monitor, file).fire();
                }
            }
            if (monitor.getMonitorChanging()) {
                for (File file : changes.changed) {
                    new DirectoryMonitorFileChangedEvent(context, monitor, file).fire();
                }
            }
            if (monitor.getMonitorDeleting()) {
                for (File file : changes.deleted) {
                    new DirectoryMonitorFileDeletedEvent(context, monitor, file).fire();
                }
            }
        } catch (Exception e) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, monitor.getName(), e);
            }
        }
    }
}
