/*
 * Checks how a Report tracks the outcome of a run and how it is reset before the next one.
 * Counting stands in for real metrics so the test can see how often reset reaches the metrics and
 * that it clears them.
 */
package com.elrorio.inet.mft.audit.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.Visitable;

import java.util.Date;

import org.junit.Test;

/**
 * The state of a report between runs: a run that completes, a run that fails, and the reset before a new run.
 */
public class ReportTest {

    /** Counts what it is given; reset sets it back to nothing. */
    private static class Counting implements Metrics<Visitable.VisitorBase> {
        /**
         * updates is set directly by a test to simulate collected data. resets counts calls to
         * reset.
         */
        int updates;
        int resets;

        public void update(Report report, LogRecord record) {
            updates++;
        }

        public void reset() {
            resets++;
            // Clearing updates lets the test tell a real reset apart from a report that only
            // counted the call.
            updates = 0;
        }

        /**
         * The copy starts from zero and does not carry over the counts.
         */
        public Metrics copy() {
            return new Counting();
        }

        public Object accept(Visitable.VisitorBase visitor) {
            return null;
        }
    }

    @Test
    public void aRunCompletesOnlyAtAHundredPercentWithoutError() {
        // Built with 0 percent done and no error message, so the run starts out not completed.
        Report report = new Report("weekly", new Date(), "", null, false, new Metrics[] {new Counting()}, 0, null);
        assertFalse(report.completed());
        report.setCompletenessPercents(100);
        assertTrue(report.completed());
        // An error message makes the run not completed even at 100 percent.
        report.setErrorMessage("log unreadable");
        assertFalse(report.completed());
        assertTrue(report.errorOccurred());
    }

    @Test
    public void resetClearsTheMetricsAndTheLastRun() {
        Counting metrics = new Counting();
        metrics.updates = 5;
        // Built as a failed run: 40 percent done and the message "failed", with metrics that
        // already hold 5 updates.
        Report report = new Report("weekly", new Date(), "", null, false, new Metrics[] {metrics}, 40, "failed");

        report.reset();

        // reset has to reach the metrics exactly once, and their data is gone afterwards.
        assertEquals(1, metrics.resets);
        assertEquals(0, metrics.updates);
        assertEquals(0, report.getCompletenessPercents());
        assertFalse(report.errorOccurred());
    }

    @Test
    public void aReportReadsTheSearchResultOnlyWhenASearchIsNamed() {
        // The boolean argument does not decide this: null and empty search names give false even
        // with true, and "uploads" gives true with false.
        assertFalse(new Report("r", new Date(), "", null, true, new Metrics[0], 0, null).useSearchResult());
        assertFalse(new Report("r", new Date(), "", "", true, new Metrics[0], 0, null).useSearchResult());
        assertTrue(new Report("r", new Date(), "", "uploads", false, new Metrics[0], 0, null).useSearchResult());
    }
}
