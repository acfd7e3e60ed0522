/*
 * Keeps one domain's reports by name and runs their computation as ReportTask jobs on a
 * single-thread executor. On start it queues the stored reports that are below 100 percent, and
 * while started it queues an added report at once. Deleting a report cancels its task, and
 * stopping cancels the tracked tasks and shuts the executor down. It answers ReportsRequest with
 * the current reports and passes each ReportCompletedEvent it receives to its Listener.
 * ReportingServiceFactory uses that listener to save the reports in a descriptor.
 */
package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.ConfigRequestHandler;
import com.elrorio.inet.mft.ReportsRequest;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.audit.reporting.ReportCompletedEvent;
import com.elrorio.inet.mft.subsystems.audit.LogSearchService;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReportingService extends AbstractService<EventContext>
		implements ConfigRequestHandler, ReportCompletedEvent.Handler {

	private final LogSearchService searchService;
	/**
	 * Keyed by report name, so names are unique. The synchronized public methods read and change
	 * this map.
	 */
	private final Map<String, Report> reports;
	private final Listener listener;
	/**
	 * Set in actualStart. actualStop shuts the engine down and sets tasks to null.
	 */
	private ExecutorService engine;
	/**
	 * Tasks leave this list only in cancelTask, so finished tasks remain until their report is
	 * deleted or the service stops.
	 */
	private List<ReportTask> tasks;
	private final Logger logger;
	private static final String[] messages = {xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

	public ReportingService(LogSearchService searchService, Report[] reports, Listener listener) {
		Assert.notNull(searchService);
		this.searchService = searchService;
		this.reports = CollectionTools.newMap();
		Assert.notNull(listener);
		this.listener = listener;
		logger = Logger.getLogger(messages[0]);
		logServiceCreated();
		initReports(reports);
	}

	@Override
	public synchronized void handle(ReportsRequest request, EventContext context) {
		request.setReports(getReports());
	}

	@Override
	public void handle(ReportCompletedEvent event) {
		// The event itself is not passed on. The listener gets this service and its context, and
		// reads the reports through getReports.
		listener.onReportCompleted(this, context);
	}

	public synchronized void addReport(Report report) throws Exception {
		// A duplicate name throws an exception whose message formats messages[2] with that name,
		// and the existing report is kept.
		if (reports.containsKey(report.getName())) {
			throw new Exception(String.format(messages[2], report.getName()));
		}
		reports.put(report.getName(), report);
		// While the service is stopped, the report is only stored. actualStart queues it later if
		// it is below 100 percent.
		if (isStarted()) {
			startReport(report);
		}
	}

	public synchronized void deleteReport(String reportName) {
		// An unknown name is ignored.
		Report report = reports.remove(reportName);
		if (report != null) {
			cancelTask(report);
		}
	}

	public synchronized Report[] getReports() {
		return Algorithms.toArray(reports.values(), Report.class);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(messages[7]).append(reports);
		sb.append(messages[9]).append(engine);
		sb.append(messages[8]).append(super.toString());
		return sb.toString();
	}

	@Override
	protected void actualStart() throws Exception {
		// A single thread means reports are computed one after another, in the order they were
		// submitted.
		engine = Executors.newSingleThreadExecutor(
				NamedThreadFactory.daemonsFactory(messages[3])
		);
		// The list must exist before startIncompleteReports runs, because startReport adds to it.
		tasks = CollectionTools.newLinkedList();
		startIncompleteReports();
		logServiceStarted();
		// attach comes last, so requests and events are handled only after the engine and the task
		// list exist.
		attach();
	}

	@Override
	protected void actualStop() {
		// detach comes first, so no request arrives during shutdown. shutdown still runs tasks
		// already queued, but a cancelled task returns at once from run.
		detach();
		stopReports();
		engine.shutdown();
		tasks = null;
		logServiceStopped();
	}

	@Override
	protected void actualDispose() {
		logServiceDisposed();
	}

	protected void attach() {
		context.attach(this, ReportsRequest.class);
		context.bind(ReportCompletedEvent.class, this);
	}

	protected void detach() {
		context.detach(this, ReportsRequest.class);
		context.unbind(ReportCompletedEvent.class, this);
	}

	private void initReports(Report[] reports) {
		boolean breakAfterFirst = TemplateFormatService.BREAK_AFTER_FIRST;
		for (Report report : reports) {
			this.reports.put(report.getName(), report);
			if (breakAfterFirst) {
				break;
			}
		}
	}

	private void startIncompleteReports() {
		boolean breakAfterFirst = TemplateFormatService.BREAK_AFTER_FIRST;
		for (Report report : reports.values()) {
			if (isIncomplete(report)) {
				startReport(report);
			}
			if (breakAfterFirst) {
				break;
			}
		}
	}

	private boolean isIncomplete(Report report) {
		// Only 100 counts as complete. ReportTask sets 0 on error, so a failed report is started
		// again the next time the service starts.
		return report.getCompletenessPercents() < 100;
	}

	private void startReport(Report report) {
		ReportTask task = new ReportTask(context, report, searchService);
		// Tracked so that stopReports and cancelTask can reach the task.
		tasks.add(task);
		engine.submit(task);
	}

	private void stopReports() {
		boolean breakAfterFirst = TemplateFormatService.BREAK_AFTER_FIRST;
		for (ReportTask task : tasks) {
			task.cancel();
			if (breakAfterFirst) {
				break;
			}
		}
	}

	private void cancelTask(Report report) {
		boolean breakAfterFirst = TemplateFormatService.BREAK_AFTER_FIRST;
		for (Iterator<ReportTask> i = tasks.iterator(); i.hasNext(); ) {
			ReportTask task = i.next();
			// Tasks are matched with Report.equals, and the first match is cancelled and removed.
			if (task.getReport().equals(report)) {
				task.cancel();
				i.remove();
				break;
			}
			if (breakAfterFirst) {
				break;
			}
		}
	}

	private void logServiceCreated() {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.log(Level.CONFIG, messages[5]);
		}
	}

	private void logServiceStarted() {
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, String.format(messages[6], context.getName()));
		}
	}

	private void logServiceStopped() {
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, String.format(messages[1], context.getName()));
		}
	}

	private void logServiceDisposed() {
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, messages[4]);
		}
	}

	private static char[] toXorChars(String chars) {
		char[] chars1 = chars.toCharArray();
		if (chars1.length < 2) {
			chars1[0] ^= 2;
		}
		return chars1;
	}

	private static String xorDecode(char[] chars){
		for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
			char aChar = chars[i];
			int xor;
			switch (i % 5){
				case 0: xor = 41; break;
				case 1: xor = 69; break;
				case 2: xor = 45; break;
				case 3: xor = 78; break;
				default: xor = 2;
			}
			chars[i] = (char) (aChar ^ xor);
		}
		return new String(chars).intern();
	}

	/**
	 * Called from handle(ReportCompletedEvent) with the service and its context.
	 */
	public interface Listener {

		void onReportCompleted(ReportingService reportingService, EventContext context);
	}
}
