/*
 * Runs one log search as a Runnable. It asks the event context for an iterator over the search's
 * date range, opens a writer from the store, evaluates the search criteria against each record and
 * writes the matches. Progress is stored on the LogSearch as it goes. On normal completion the
 * search is saved and a successful LogSearchCompletedEvent is posted; any Throwable is recorded on
 * the search and a failed event is posted. The iterator and writer are closed in every case, and
 * stop may be called from another thread to end the loop early.
 */
package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.RecordRangeRequest;
import com.elrorio.inet.mft.events.LogSearchCompletedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogSearchTask implements Runnable {

    private EventContext eventContext;
    private final LogSearch search;
    private final LogSearchStore store;
    private final Logger logger;
    /**
     * Volatile so that a stop from another thread is seen by the processing loop. It is checked
     * before each record is read and again before saving.
     */
    private volatile boolean stopRequested;
    private RecordIterator iterator;
    private LogWriter writer;
    /**
     * Counts every record read, matched or not; prepare resets it so progress sampling starts
     * over.
     */
    private int processedCount;
    private static final String[] strings = {
        decode(toXorChars("")), decode(toXorChars("")),
        decode(toXorChars("")), decode(toXorChars("")),
        decode(toXorChars("")), decode(toXorChars("")),
        decode(toXorChars("")), decode(toXorChars("")),
        decode(toXorChars("")), decode(toXorChars("")),
        decode(toXorChars("")), decode(toXorChars("")),
        decode(toXorChars("")), decode(toXorChars("")),
    };

    public LogSearchTask(EventContext eventContext, LogSearch search, LogSearchStore store) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;

        Assert.notNull(search);
        this.search = search;

        Assert.notNull(store);
        this.store = store;

        logger = Logger.getLogger(strings[13]);
    }

    public void stop() {
        stopRequested = true;
    }

    public void run() {
        try {
            prepare();
            processRecords();
            // A stop skips both saving and the success event, so a stopped search that did not
            // fail posts no completion event. A failure thrown by postSuccess still lands in the
            // catch, so a failed event can follow a successful one.
            if (!stopRequested) {
                registerSearch();
                postSuccess();
            }
        } catch (final Throwable failure) {
            handleFailure(failure);
        } finally {
            // Runs after success, failure or stop, and copes with either resource never having
            // been opened.
            cleanup();
        }
    }

    /**
     * The iterator is opened first, so a failed range request means no writer is created. Progress
     * and any earlier error message are cleared only once both are open; if opening fails,
     * handleFailure sets them instead.
     */
    private void prepare() throws Exception {
        openIterator();
        openWriter();

        processedCount = 0;
        search.setCompletenessPercents(0);
        search.setErrorMessage(null);
    }

    private void processRecords() throws Exception {
        boolean explicitRef = AuditServiceException.abortFlag;
        LogRecord record;
        // The stop flag is tested before next is called, so no further record is read once a stop
        // is seen. A null from the iterator marks the end of the range.
        while (!stopRequested && ((record = iterator.next()) != null)) {
            writeIfMatching(record);
            countRecord();
            if (explicitRef) {
                break;
            }
        }
        // Set to 100 whether the loop ended by exhausting the iterator or by a stop.
        search.setCompletenessPercents(100);
    }

    /**
     * Every Throwable from preparing, processing, saving or posting ends here. Progress drops back
     * to 0, and the error text is the throwable's toString, which typically holds its class name
     * and message.
     */
    private void handleFailure(Throwable failure) {
        logWarning(String.format(strings[12], search.getName()), failure);
        search.setCompletenessPercents(0);
        search.setErrorMessage(failure.toString());
        postFailure();
    }

    private void cleanup() {
        closeIterator();
        closeWriter();
    }

    private void openIterator() throws Exception {
        RecordRangeRequest rangeRequest = new RecordRangeRequest(search.getStartDate(), search.getEndDate());
        iterator = eventContext.post(rangeRequest).getIterator();
    }

    private void openWriter() throws Exception {
        writer = store.openWriter(eventContext.getName(), search.getName());
    }

    private void writeIfMatching(LogRecord record) throws Exception {
        if (matches(record)) {
            writeRecord(record);
        }
    }

    private void countRecord() {
        ++processedCount;

        // Progress is copied from the iterator only on every 100th record. A 250-record run
        // therefore updates after records 100 and 200, and processRecords then sets 100.
        if (isProgressDue()) {
            search.setCompletenessPercents(iterator.getCompletenessPercents());
        }
    }

    private boolean isProgressDue() {
        return processedCount % 100 == 0;
    }

    private boolean matches(LogRecord record) {
        ExpressionContext exprContext = buildContext(record);
        Object result = search.getCriteria().evaluate(exprContext);
        // Only a result equal to Boolean.TRUE counts as a match; null, false or any other value
        // rejects the record.
        return Boolean.TRUE.equals(result);
    }

    private ExpressionContext buildContext(LogRecord record) {
        ExpressionContext exprContext = new ExpressionContext();
        // Each record field is bound to a criteria variable. The date is passed as epoch
        // milliseconds, not as a Date, so criteria compare it as a number.
        exprContext.setVariable(strings[4], record.getDate().getTime());
        exprContext.setVariable(strings[7], record.getServerIP());
        exprContext.setVariable(strings[8], record.getServerPort());
        exprContext.setVariable(strings[3], record.getClientIP());
        exprContext.setVariable(strings[5], record.getClientPort());
        exprContext.setVariable(strings[0], record.getUsername());
        exprContext.setVariable(strings[9], record.getClientRequest());
        exprContext.setVariable(strings[10], record.getClientMessage());
        exprContext.setVariable(strings[11], record.getServerStatus());
        exprContext.setVariable(strings[6], record.getServerMessage());
        exprContext.setVariable(strings[2], record.getInboundBytes());
        exprContext.setVariable(strings[1], record.getOutboundBytes());
        return exprContext;
    }

    private void writeRecord(LogRecord record) throws Exception {
        writer.write(record);
    }

    private void closeIterator() {
        // Null when openIterator failed before assigning it.
        if (iterator != null) {
            iterator.close();
        }
    }

    private void closeWriter() {
        if (writer != null) {
            writer.close();
        }
    }

    private void postFailure() {
        // Both events carry the context name and the same LogSearch instance, with its progress
        // and error fields as last set; only the boolean outcome differs.
        eventContext.post(new LogSearchCompletedEvent(eventContext.getName(), search, false));
    }

    private void postSuccess() {
        eventContext.post(new LogSearchCompletedEvent(eventContext.getName(), search, true));
    }

    private void registerSearch() throws Exception {
        // Saved under the event context's name, the same key that openWriter used for the results.
        store.saveSearch(eventContext.getName(), search);
    }

    private void logWarning(String message, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, throwable);
        }
    }
    private static char[] toXorChars(String s) {
        char[] cc = s.toCharArray();
        if (cc.length < 2) {
            cc[0] ^= 46;
        }
        return cc;
    }
    private static String decode(char[] cc) {
        for (int i = 0, l = cc.length; i < l; i++) {
            cc[i] ^= (char) switch (i % 5) {
                case 0 -> 78;
                case 1 -> 114;
                case 2 -> 100;
                case 3 -> 127;
                default -> 46;
            };
        }
        return new String(cc).intern();
    }
}
