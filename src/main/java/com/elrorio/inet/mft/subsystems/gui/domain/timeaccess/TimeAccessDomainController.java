/*
 * Links a time-access panel to one domain's service descriptor. open stores the manager and domain
 * name, loads the descriptor (or a fresh one when the domain has none), fills the panel from it
 * and only then registers as the panel's listener. When the panel asks to apply, each ticked day
 * becomes a rule, and every rule must have its start before its end; the first bad day shows an
 * error and sends nothing. Otherwise the old and new descriptors go to the update task, and
 * completion replaces the held descriptor. close clears this state, so applies are only meaningful
 * between open and close.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.timeaccess;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.TimeAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceDescriptorCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceUpdateTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessRule;
import com.elrorio.util.Parameters;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

public class TimeAccessDomainController
    implements DomainView, TimeAccessDomainListener, ServiceDescriptorCallback {

    private final TimeAccessPanel view;
    private final ErrorDialogPresenter errorDialog;
    private final ServiceUpdateTask serviceOperations;
    /**
     * These three are set by open and nulled by close, and applyRules hands all three to the
     * update task, so they must be set before the panel's buttons are used.
     */
    private Manager manager;
    private String domainName;
    private TimeAccessServiceDescriptor serviceDescriptor;

    /**
     * Builds the error dialog and the update task against the same parent component.
     */
    public static TimeAccessDomainController create(Component parent, TimeAccessPanel view) {
	return new TimeAccessDomainController(
	    view,
	    new ErrorDialogPresenter(parent),
	    ServiceUpdateTask.create(parent));
    }

    /**
     * Each collaborator is checked for null here, so a missing one fails at construction rather
     * than later inside applyRules.
     */
    public TimeAccessDomainController(TimeAccessPanel view,
	                              ErrorDialogPresenter errorDialog,
	                              ServiceUpdateTask serviceOperations) {
	Parameters.assertNotNull(view);
	this.view = view;

	Parameters.assertNotNull(errorDialog);
	this.errorDialog = errorDialog;

	Parameters.assertNotNull(serviceOperations);
	this.serviceOperations = serviceOperations;
    }

    public void open(DomainViewListener listener,
                     Manager manager,
                     GuiContext context,
                     DomainContext domainContext,
                     DomainDescriptor domainDescriptor,
                     DomainStatistics domainStatistics,
                     DomainLists domainLists) {
	// Only the manager is checked; domainDescriptor is dereferenced on the next line, so a null
	// one fails with a NullPointerException.
	Parameters.assertNotNull(manager);
	this.manager = manager;
	this.domainName = domainDescriptor.getName();
	// loadDescriptor must run before populateView, because populateView reads serviceDescriptor
	// and would fail on null.
	loadDescriptor(domainDescriptor);
	populateView();
	view.setListener(this);
	listener.onViewOpened(this);
    }

    /**
     * Falling back to a newly built descriptor means populateView never sees null; whether that
     * default counts as enabled is decided by its own class.
     */
    private void loadDescriptor(DomainDescriptor domainDescriptor) {
	serviceDescriptor = domainDescriptor
	    .findServiceDescriptor(TimeAccessServiceDescriptor.class);
	if (serviceDescriptor == null) {
	    serviceDescriptor = new TimeAccessServiceDescriptor();
	}
    }

    /**
     * After this, applyRules would pass a null manager, domain name and descriptor to the update
     * task.
     */
    public void close() {
	manager = null;
	domainName = null;
	serviceDescriptor = null;
    }

    public void update(DomainStatistics domainStatistics) {
    }

    public void refresh() {
    }

    /**
     * With the master box unticked, no rules are read; the current descriptor is replaced by a
     * no-argument one instead.
     */
    public void applyRules(TimeAccessPanel view) {
	if (!view.isTimeAccessEnabled()) {
	    TimeAccessServiceDescriptor newDescriptor = new TimeAccessServiceDescriptor();
	    this.serviceOperations.launch(this, this.manager, this.domainName, this.serviceDescriptor, newDescriptor);
	    return;
	}

	// Every ticked day is checked before anything is launched. For example, Monday 09:00–17:00
	// passes, but Tuesday 18:00–08:00 throws for Tuesday, so nothing is sent and the dialog names
	// Tuesday.
	try {
	    List<TimeAccessRule> rules = new LinkedList<TimeAccessRule>();
	    for (TimeAccessDay day : TimeAccessDay.values()) {
		TimeAccessRule rule = day.getRule(view);
		// Unticked days return null and are left out, so an enabled descriptor can carry an empty
		// rule list.
		if (rule != null) {
		    checkRule(rule, day);
		    rules.add(rule);
		}
	    }

	    TimeAccessServiceDescriptor newDescriptor = new TimeAccessServiceDescriptor(rules, true);
	    this.serviceOperations.launch(this, this.manager, this.domainName, this.serviceDescriptor, newDescriptor);
	} catch (TimeAccessRuleException e) {
	    this.errorDialog.showError(e.day);
	}
    }

    /**
     * Equal start and end times also fail, so a zero-length window is rejected and a window that
     * crosses midnight cannot be entered.
     */
    private void checkRule(TimeAccessRule rule, TimeAccessDay day) throws TimeAccessRuleException {
	if (rule.getStartTime() >= rule.getEndTime()) {
	    throw new TimeAccessRuleException(day);
	}
    }

    /**
     * The cancel path discards edits by refilling the panel from the last descriptor held here.
     */
    public void refresh(TimeAccessPanel view) {
	populateView();
    }

    public void completed(ServiceUpdateTask serviceOperations,
                          ServiceDescriptor oldDescriptor,
                          ServiceDescriptor newDescriptor) {
	// Keeping the accepted descriptor makes it the old one on the next apply and the source for
	// cancel; the cast assumes the task returns the same descriptor type it was given.
	this.serviceDescriptor = (TimeAccessServiceDescriptor) newDescriptor;
    }

    public void cancelled(ServiceUpdateTask serviceOperations) {
    }

    private void populateView() {
	// Reset comes first so that days absent from the descriptor show unticked with full-day times;
	// rules for which dayFor returns null are skipped, and if two rules map to one day, the later
	// one overwrites the earlier one's times.
	view.reset();
	if (!this.serviceDescriptor.isEnabled()) {
	    this.view.setTimeAccessEnabled(false);
	    return;
	}

	this.view.setTimeAccessEnabled(true);
	for (TimeAccessRule rule : serviceDescriptor.getRules()) {
	    TimeAccessDay day = TimeAccessDay.dayFor(rule);
	    if (day != null) {
		day.apply(rule, this.view);
	    }
	}
    }
}
