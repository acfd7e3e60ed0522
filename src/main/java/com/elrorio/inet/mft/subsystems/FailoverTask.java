/*
 * Pushes this server's settings and domains to a failover server and records the outcome for
 * polling. The handler's manager is pointed at the request's host, port and timeout, keeping the
 * current username and password. It is then opened, fed each group of settings and then the
 * domains in a fixed order, and closed before services may start. Callers read the outcome through
 * the static accessors.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AddressSubstitutionRequest;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;

/**
 * Synchronizes the failover server named by an address substitution request with this server: opens the manager
 * connection to it, pushes the server settings and the domains (addresses substituted), then starts the failover
 * services.
 */
class FailoverTask implements Runnable {

    final FailoverService handler;
    final AddressSubstitutionRequest request;
    final boolean enabled;

    /**
     * Volatile so a polling thread sees what run wrote; done is set last, in the finally block, so
     * a caller that sees it true also sees failure.
     */
    private volatile boolean done;
    private volatile Throwable failure;

    FailoverTask(FailoverService handler, AddressSubstitutionRequest request, boolean enabled) {
        this.handler = handler;
        this.request = request;
        this.enabled = enabled;
    }

    public void run() {
        try {
            ManagerConfiguration current = handler.configuration.getManagerConfiguration();
            ManagerConfiguration target = new ManagerConfiguration(request.address.getHost(), request.address.getPort(),
                    request.timeout, current.getUsername(), current.getPassword());
            FailoverService.logConfiguration(handler, target);
            handler.manager.setConfiguration(target);
            handler.manager.open();
            try {
                handler.pushDbDrivers();
                handler.pushKeys();
                handler.pushSearchingConfiguration();
                handler.pushDocumentViewerConfiguration();
                handler.pushManagementAccessConfiguration();
                handler.pushEmailConfiguration();
                FailoverService.updateWebConfiguration(handler, request.substitutor, request.enabled);
                handler.pushRegistrationConfiguration();
                handler.pushDomains(request.substitutor, request.enabled);
            } finally {
                handler.manager.close();
            }
            // An interrupt during the pushes becomes a stop rather than a failure, and services
            // are not started.
            if (Thread.currentThread().isInterrupted()) {
                throw new TaskStopException(new InterruptedException());
            }
            if (enabled) {
                handler.startServices();
            }
            handler.logReady();
        } catch (TaskStopException e) {
            failure = e;
        } catch (Exception e) {
            handler.logFailoverError(e);
            failure = new TaskFailureException(e);
        } finally {
            done = true;
        }
    }

    static Throwable getFailure(FailoverTask task) {
        return task.failure;
    }

    static boolean isDone(FailoverTask task) {
        return task.done;
    }
}
