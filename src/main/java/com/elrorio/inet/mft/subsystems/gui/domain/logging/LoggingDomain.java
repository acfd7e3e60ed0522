/*
 * Connects the log configuration panel to the management layer. init stores the manager, domain
 * context and descriptor name, resolves a LogConfiguration, shows it in the panel, then registers
 * itself as the panel's listener. Apply builds a new LogConfiguration from the panel and starts a
 * SetServiceConfigTask; only the task's onCompleted replaces the stored configuration that Cancel
 * restores. init must run before Apply, because applyConfiguration uses manager and domainName.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SetServiceConfigTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

import java.awt.Component;

public class LoggingDomain implements StateFile, ConfigurationListener {

	private final LogConfigPanel	configPanel;
	private final SetServiceConfigTask	operation;

	private Manager manager;
	private DomainContext					domain;
	private String							domainName;

	private LogConfiguration				logConfiguration;

	public static LoggingDomain create(Component parent, LogConfigPanel configPanel) {
		// The task is created against the given parent component; this object is passed to it as
		// the completion listener on each begin.
		return new LoggingDomain(configPanel, SetServiceConfigTask.create(parent));
	}

	public LoggingDomain(LogConfigPanel configPanel, SetServiceConfigTask operation) {
		Parameters.assertNotNull(configPanel);
		this.configPanel = configPanel;
		Parameters.assertNotNull(operation);
		this.operation = operation;
	}

	public void init(Manager manager, DomainContext domain, DomainDescriptor descriptor) {
		Parameters.assertNotNull(manager);
		this.manager = manager;
		Parameters.assertNotNull(domain);
		this.domain = domain;
		domainName = descriptor.getName();
		// The configuration is resolved and shown before setListener runs, so the panel's buttons
		// reach this object only once its state is ready.
		loadConfiguration(descriptor);
		applyToPanel();
		configPanel.setListener(this);
	}

	public void clear() {
		// Drops every reference; init must run again before the panel is applied.
		this.manager = null;
		this.domain = null;
		this.domainName = null;
		this.logConfiguration = null;
	}

	@Override
	public void applyConfiguration(LogConfigPanel source) {
		LogConfiguration config = buildConfiguration();
		// The stored configuration is left unchanged here, so Cancel before the task completes
		// restores the values from before Apply.
		operation.begin(this, manager, domainName, config);
	}

	@Override
	public void revertConfiguration(LogConfigPanel source) {
		applyToPanel();
	}

	@Override
	public void onCompleted(SetServiceConfigTask source, Configuration configuration) {
		// The cast relies on the task reporting the LogConfiguration it was given.
		logConfiguration = (LogConfiguration) configuration;
	}

	@Override
	public void onCancelled(SetServiceConfigTask source) {
		// nothing
	}

	// implementation
	private LogConfiguration buildConfiguration() {
		return new LogConfiguration(configPanel.getMaxBufferRecords(), configPanel.getVerbose());
	}

	/**
	 * Lookup order: the descriptor's own configuration, then the domain context's descriptor, then
	 * a default LogConfiguration, so the field is never null after this method.
	 */
	private void loadConfiguration(DomainDescriptor descriptor) {
		logConfiguration = (LogConfiguration) descriptor.findConfiguration(LogConfiguration.class);
		if (logConfiguration == null) {
			logConfiguration = (LogConfiguration) domain.getDescriptor().findConfiguration(LogConfiguration.class);
		}
		if (logConfiguration == null) {
			logConfiguration = new LogConfiguration();
		}
	}

	private void applyToPanel() {
		// logConfiguration is null only after clear, in which case the panel keeps its current
		// values.
		if (logConfiguration != null) {
			configPanel.setMaxBufferRecords(logConfiguration.getMaxBufferRecords());
			configPanel.setVerbose(logConfiguration.getVerbose());
		}
	}
}
