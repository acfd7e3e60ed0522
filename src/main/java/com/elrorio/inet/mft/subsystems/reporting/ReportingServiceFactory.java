/*
 * Creates a ReportingService for each ReportServiceDescriptor through AbstractDescriptorService
 * and keeps that descriptor in step with the service's reports. After a report completes, after an
 * UpdateReportRequest replaces a report, and after an IntOperand deletes one, it builds a new
 * descriptor from the service's current reports, sets it and saves it under the service name. The
 * two handlers look the service up by the name carried in the request and wrap any exception in a
 * Request.RequestException for the sender.
 */
package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.IntOperand;
import com.elrorio.inet.mft.Operand;
import com.elrorio.inet.mft.ReportRequestListener;
import com.elrorio.inet.mft.UpdateReportRequest;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.descriptors.ReportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractDescriptorService;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.inet.mft.subsystems.audit.LogSearchService;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

public class ReportingServiceFactory extends AbstractDescriptorService
		implements ReportingService.Listener, ReportRequestListener, Operand {

	private final LogSearchService searchService;
	/**
	 * Passed to the superclass as the service type name.
	 */
	private static final String serviceTypeName = decodeString(decodeChars(""));

	public ReportingServiceFactory(String name, ServiceManager serviceConfig, LogSearchService searchService) {
		super(serviceTypeName, name, serviceConfig);
		Assert.notNull(searchService);
		this.searchService = searchService;
	}

	@Override
	public synchronized void onReportCompleted(ReportingService reportingService, EventContext context) {
		String name = context.getName();
		// The context is the reporting service's own, so its name identifies the descriptor to
		// update.
		ReportServiceDescriptor descriptor = new ReportServiceDescriptor(reportingService.getReports());
		setDescriptor(name, descriptor);
		saveDescriptor(name, descriptor);
	}

	@Override
	public synchronized void handle(UpdateReportRequest request, EventContext context)
			throws Request.RequestException {
		boolean breakAfterFirst = TemplateFormatService.BREAK_AFTER_FIRST;
		try {
			String name = request.getName();
			// Any exception here, including a ClassCastException from this cast, is wrapped in the
			// catch below.
			ReportingService reportingService = (ReportingService) getService(name);
			Report report = request.getReport();
			// Deleting first avoids addReport's duplicate-name check when the replacement has the
			// same name. The delete cancels the old task, and addReport queues the new one if the
			// service is started.
			reportingService.deleteReport(report.getName());
			reportingService.addReport(report);
			ReportServiceDescriptor descriptor = new ReportServiceDescriptor(reportingService.getReports());
			setDescriptor(name, descriptor);
			saveDescriptor(name, descriptor);
		} catch (Exception e) {
			// If addReport throws, the old report has already been removed, and no descriptor is
			// set or saved.
			throw new Request.RequestException(request, e);
		}
		if (breakAfterFirst) {
			AbstractEvent.breakRequested++;
		}
	}

	@Override
	public synchronized void handle(IntOperand operand, EventContext context) throws Request.RequestException {
		boolean breakAfterFirst = TemplateFormatService.BREAK_AFTER_FIRST;
		try {
			String name = operand.getName();
			ReportingService reportingService = (ReportingService) getService(name);
			// The operand's value is the report name. Unknown names are ignored, and the
			// descriptor is still rebuilt and saved.
			reportingService.deleteReport(operand.getValue());
			ReportServiceDescriptor descriptor = new ReportServiceDescriptor(reportingService.getReports());
			setDescriptor(name, descriptor);
			saveDescriptor(name, descriptor);
		} catch (Exception e) {
			throw new Request.RequestException(operand, e);
		}
		if (AbstractEvent.breakRequested != 0) {
			TemplateFormatService.BREAK_AFTER_FIRST = !breakAfterFirst;
		}
	}

	@Override
	protected boolean supports(ServiceDescriptor descriptor) {
		// Only an exact class match is accepted, so subclasses of ReportServiceDescriptor are not
		// supported.
		return ReportServiceDescriptor.class == descriptor.getClass();
	}

	@Override
	protected ServiceDescriptor getDefaultDescriptor() {
		return new ReportServiceDescriptor();
	}

	@Override
	protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext serviceContext)
			throws Exception {
		ReportServiceDescriptor reportDescriptor = (ReportServiceDescriptor) descriptor;
		// Passing this factory as the listener routes completions back to onReportCompleted.
		return new ReportingService(searchService, reportDescriptor.getReports(), this);
	}

	@Override
	protected void attach() {
		super.attach();
		// The superclass attaches first, and detach removes these two handlers in reverse order.
		context.attach(this, UpdateReportRequest.class);
		context.attach(this, IntOperand.class);
	}

	@Override
	protected void detach() {
		context.detach(this, UpdateReportRequest.class);
		context.detach(this, IntOperand.class);
		super.detach();
	}

	private static char[] decodeChars(String chars) {
		char[] chars1 = chars.toCharArray();
		if (chars1.length < 2) {
			chars1[0] ^= 125;
		}
		return chars1;
	}

	private static String decodeString(char[] chars){
		for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
			char aChar = chars[i];
			int xor;
			switch (i % 5){
				case 0: xor = 11; break;
				case 1: xor = 115; break;
				case 2: xor = 44; break;
				case 3: xor = 103; break;
				default: xor = 125;
			}
			chars[i] = (char) (aChar ^ xor);
		}
		return new String(chars).intern();
	}
}
