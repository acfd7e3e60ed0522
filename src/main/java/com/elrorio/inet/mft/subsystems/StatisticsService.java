/*
 * Each handler updates counters under the object's lock, and getStatistics copies them into a new
 * statistics object named after the context, so one read sees one consistent moment. actualStart
 * binds every event class in EVENTS to this object and actualStop unbinds them, so counters change
 * only while started. The totals survive both a stop and a restart.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadAbortedEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadStartedEvent;
import com.elrorio.inet.mft.transport.events.FileUploadAbortedEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadStartedEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;

import java.util.Date;

/**
 * Counts, for one domain, its sessions, transfers and files from the domain's events.
 */
public class StatisticsService extends AbstractService<EventContext>
        implements DomainStartedEvent.Handler, DomainStoppedEvent.Handler, UserConnectEvent.Handler, UserDisconnectEvent.Handler,
        FileUploadStartedEvent.Handler, FileUploadEvent.Handler, FileUploadAbortedEvent.Handler,
        FileDownloadStartedEvent.Handler, FileDownloadEvent.Handler, FileDownloadAbortedEvent.Handler, FileDeleteEvent.Handler {

    private Date startDate;
    private Date stopDate;
    /**
     * Totals only grow; current counts go up on start events and down on end events.
     */
    private int totalSessions;
    private int currentSessions;
    private int currentTransfers;
    private long filesUploaded;
    private long filesDownloaded;
    private long filesDeleted;
    private long bytesUploaded;
    private long bytesDownloaded;

    public synchronized DomainStatistics getStatistics() {
        DomainStatistics statistics = new DomainStatistics(context.getName());
        statistics.setStartDate(startDate);
        statistics.setStopDate(stopDate);
        statistics.setTotalSessions(totalSessions);
        statistics.setCurrentSessions(currentSessions);
        statistics.setCurrentTransfers(currentTransfers);
        statistics.setFilesUploaded(filesUploaded);
        statistics.setFilesDownloaded(filesDownloaded);
        statistics.setFilesDeleted(filesDeleted);
        statistics.setBytesUploaded(bytesUploaded);
        statistics.setBytesDownloaded(bytesDownloaded);
        return statistics;
    }

    /**
     * A domain start clears the stop date but keeps every count.
     */
    public synchronized void handle(DomainStartedEvent event) {
        startDate = new Date();
        stopDate = null;
    }

    public synchronized void handle(DomainStoppedEvent event) {
        stopDate = new Date();
        // Sessions and transfers still open when the domain stops are dropped from the current
        // counts.
        currentSessions = 0;
        currentTransfers = 0;
    }

    public synchronized void handle(UserConnectEvent event) {
        totalSessions++;
        currentSessions++;
    }

    public synchronized void handle(UserDisconnectEvent event) {
        // Clamped at zero so an end event without a counted start, such as one after a stop reset,
        // never drives the count negative.
        currentSessions = Math.max(0, currentSessions - 1);
    }

    public synchronized void handle(FileUploadStartedEvent event) {
        currentTransfers++;
    }

    /**
     * Example: two uploads start, then one finishes with 500 bytes and one aborts. Current
     * transfers go 2, 1, 0; files uploaded ends at 1 and bytes uploaded at 500.
     */
    public synchronized void handle(FileUploadEvent event) {
        currentTransfers = Math.max(0, currentTransfers - 1);
        filesUploaded++;
        bytesUploaded += event.getBytes();
    }

    public synchronized void handle(FileUploadAbortedEvent event) {
        currentTransfers = Math.max(0, currentTransfers - 1);
    }

    public synchronized void handle(FileDownloadStartedEvent event) {
        currentTransfers++;
    }

    public synchronized void handle(FileDownloadEvent event) {
        currentTransfers = Math.max(0, currentTransfers - 1);
        filesDownloaded++;
        bytesDownloaded += event.getBytes();
    }

    public synchronized void handle(FileDownloadAbortedEvent event) {
        currentTransfers = Math.max(0, currentTransfers - 1);
    }

    /**
     * Deletes are counted without touching the transfer count.
     */
    public synchronized void handle(FileDeleteEvent event) {
        filesDeleted++;
    }

    @Override
    protected void actualStart() throws Exception {
        // The start date is set here as well as on the domain start event, so it is never null
        // once started.
        startDate = new Date();
        for (Class eventClass : EVENTS) {
            context.bind(eventClass, this);
        }
    }

    @Override
    protected void actualStop() {
        for (Class eventClass : EVENTS) {
            context.unbind(eventClass, this);
        }
    }

    @Override
    protected void actualDispose() {
    }

    /**
     * Declared last but static, so it is set before any instance method reads it; start and stop
     * walk the same list.
     */
    private static final Class[] EVENTS = {DomainStartedEvent.class, DomainStoppedEvent.class, UserConnectEvent.class,
            UserDisconnectEvent.class, FileUploadStartedEvent.class, FileUploadEvent.class, FileUploadAbortedEvent.class,
            FileDownloadStartedEvent.class, FileDownloadEvent.class, FileDownloadAbortedEvent.class, FileDeleteEvent.class};
}
