/*
 * Computes a report's metrics on a worker thread by feeding log records to the metrics array built
 * for the task, then publishes that array on the report. run follows fixed steps: it may wait for
 * the report's saved search, then opens an iterator, resets progress and errors, feeds records
 * while tracking progress, and finally stores the results and fires a success event. Any throwable
 * instead records the error on the report and fires a failure event. The finally block closes the
 * iterator once it has been opened. cancel sets a volatile flag that is checked between records
 * and before publishing.
 */
package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.RecordRangeRequest;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.audit.reporting.ReportCompletedEvent;
import com.elrorio.inet.mft.subsystems.audit.LogSearchService;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReportTask implements Runnable {

	private final EventContext domain;
	private final Report report;
	private final LogSearchService searchService;
	private final Logger logger;
	/**
	 * Volatile so that a cancel issued from another thread is seen by the record loop and by
	 * setupResults without locking.
	 */
	private volatile boolean cancelled;
	/**
	 * This field, metrics and recordCount are used only by the thread inside run. The iterator
	 * stays null until initIterator succeeds, and closeIterator relies on that.
	 */
	private RecordIterator iterator;
	private Metrics[] metrics;
	private int recordCount;
	private static final String[] messages = {xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))};

	public ReportTask(EventContext domain, Report report, LogSearchService searchService) {
		Assert.notNull(domain);
		this.domain = domain;
		Assert.notNull(report);
		this.report = report;
		Assert.notNull(searchService);
		this.searchService = searchService;
		logger = Logger.getLogger(messages[2]);
	}

	public Report getReport() {
		return report;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		// A task cancelled before it starts does nothing at all: no cleanup runs and no event is
		// fired.
		if (cancelled) {
			return;
		}
		try {
			awaitSearchResult();
			// init runs after the wait so that the iterator reads the finished search results.
			init();
			fillMetrics();
			setupResults();
		} catch (Throwable e) {
			// Catching Throwable means failures, Errors included, end up on the report and in a
			// failure event.
			processError(e);
		} finally {
			cleanup();
		}
	}

	private void awaitSearchResult() throws Exception {
		if (!report.useSearchResult()) {
			return;
		}
		// The first wait lets a running search finish. When a rerun is requested, the search is
		// restarted and awaited again, so the records come from the new run.
		awaitSearchCompleted();
		if (report.isReRunSearch()) {
			searchService.restartSearch(domain.getName(), report.getSearchName());
			awaitSearchCompleted();
		}
	}

	private void init() throws Exception {
		initIterator();
		// Updates go to the array built from Algorithms.clone of the report's metrics. The
		// report's own metrics are replaced only in setupResults.
		initMetrics();
		recordCount = 0;
		report.setCompletenessPercents(0);
		report.setErrorMessage(null);
	}

	private void fillMetrics() throws IOException {
		boolean breakAfterFirst = TemplateFormatService.BREAK_AFTER_FIRST;
		LogRecord record;
		// cancelled is checked before each next call, so a cancel takes effect between records. A
		// null record ends the loop.
		while (!cancelled && (record = iterator.next()) != null) {
			processRecord(record);
			updateCompletenessPercents();
			if (breakAfterFirst) {
				break;
			}
		}
	}

	private void setupResults() {
		// A cancelled task leaves the report's metrics and percentage unchanged and fires no
		// event.
		if (!cancelled) {
			report.setMetricses(metrics);
			report.setCompletenessPercents(100);
			raiseReportCompletedEvent();
		}
	}

	private void processError(Throwable e) {
		logError(e);
		report.setCompletenessPercents(0);
		// e.toString gives the exception's class name plus its message, when there is one.
		report.setErrorMessage(e.toString());
		raiseReportErrorEvent();
	}

	private void cleanup() {
		closeIterator();
	}

	private void awaitSearchCompleted() throws Exception {
		boolean breakAfterFirst = TemplateFormatService.BREAK_AFTER_FIRST;
		String searchName = report.getSearchName();
		while (true) {
			LogSearch search = searchService.getSearch(domain.getName(), searchName);
			if (search.completed()) {
				return;
			} else if (search.errorOccurred()) {
				// The format string in messages[0] receives the search name as its argument.
				throw new Exception(String.format(messages[0], searchName));
			}
			// Polls every 10 seconds. An InterruptedException from sleep reaches run and is
			// recorded as a report error.
			Thread.sleep(10000L);
			if (breakAfterFirst) {
				break;
			}
		}
	}

	private void initIterator() throws Exception {
		iterator = report.useSearchResult() ?
				searchService.iterateRecords(domain.getName(), report.getSearchName()) :
				domain.post(new RecordRangeRequest(null, null)).getIterator();
	}

	private void initMetrics() {
		metrics = Algorithms.toArray(
				Algorithms.clone(report.getMetricses()),
				Metrics.class
		);
	}

	private void closeIterator() {
		if (iterator != null) {
			iterator.close();
		}
	}

	private void processRecord(LogRecord record) {
		updateMetrics(record);
	}

	private void updateMetrics(LogRecord record) {
		boolean breakAfterFirst = TemplateFormatService.BREAK_AFTER_FIRST;
		for (Metrics metricse : metrics) {
			metricse.update(report, record);
			if (breakAfterFirst) {
				break;
			}
		}
	}

	private void updateCompletenessPercents() {
		++recordCount;
		if (shouldUpdateCompletenessPercents()) {
			// The percentage comes from the iterator, and recordCount only paces the updates. With
			// 2500 records, progress is set after records 1000 and 2000, and setupResults then
			// sets it to 100.
			report.setCompletenessPercents(iterator.getCompletenessPercents());
		}
	}

	private boolean shouldUpdateCompletenessPercents() {
		return recordCount % 1000 == 0;
	}

	private void logError(Throwable e) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, String.format(messages[1], report.getName()), e);
		}
	}

	private void raiseReportCompletedEvent() {
		// true marks success. raiseReportErrorEvent sends the same event type with false.
		new ReportCompletedEvent(domain, report, true).fire();
	}

	private void raiseReportErrorEvent() {
		new ReportCompletedEvent(domain, report, false).fire();
	}

	private static char[] toXorChars(String chars) {
		char[] chars1 = chars.toCharArray();
		if (chars1.length < 2) {
			chars1[0] ^= 72;
		}
		return chars1;
	}

	private static String xorDecode(char[] chars){
		for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
			char aChar = chars[i];
			int xor;
			switch (i % 5){
				case 0: xor = 24; break;
				case 1: xor = 104; break;
				case 2: xor = 19; break;
				case 3: xor = 41; break;
				default: xor = 72;
			}
			chars[i] = (char) (aChar ^ xor);
		}
		return new String(chars).intern();
	}
}
