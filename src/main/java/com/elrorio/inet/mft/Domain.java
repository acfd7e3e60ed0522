/*
 * Running and paused states are two volatile flags, read without locking and changed only inside
 * synchronized methods. start posts a start request to the enclosing context before marking the
 * domain running and firing DomainStartedEvent. stop works in the reverse order: it clears the
 * flags and fires DomainStoppedEvent first, then posts the stop request. Either post failing
 * becomes a DomainService.OperationException carrying the domain name.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * A domain: the event context of one set of services, accounts and settings. Its enclosing context is the
 * server's; starting a domain (StartDomainRequest) and stopping it (StopDomainRequest) starts and stops the services
 * registered for it there.
 */
public class Domain extends CommonEventContext {

    private String description;
    /**
     * Written only in synchronized methods but volatile, so isRunning sees the latest value
     * without taking the lock.
     */
    private volatile boolean running;
    private volatile boolean paused;

    public Domain(EventContext context, String name, String description) {
        super(name, context);
        this.description = description;
    }

    public Domain(String name, String description) {
        this(null, name, description);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isPaused() {
        return paused;
    }

    public synchronized void start() throws DomainService.OperationException {
        // Starting a running domain does nothing: nothing is posted and no event is fired.
        if (running) {
            return;
        }
        try {
            getEnclosedContext().post(new StartDomainRequest(this));
        } catch (Request.RequestException e) {
            throw new DomainService.OperationException(getName(), e);
        }
        // Set only after the post succeeds, so a failed start leaves the domain not running and no
        // started event fired.
        running = true;
        paused = false;
        new DomainStartedEvent(this).fire();
    }

    public synchronized void stop() throws DomainService.OperationException {
        if (!running) {
            return;
        }
        // Cleared before posting, so if the stop request fails the domain still counts as stopped
        // and DomainStoppedEvent has already fired.
        running = false;
        paused = false;
        new DomainStoppedEvent(this).fire();
        try {
            getEnclosedContext().post(new StopDomainRequest(getName()));
        } catch (Request.RequestException e) {
            throw new DomainService.OperationException(getName(), e);
        }
    }

    /**
     * Does nothing on a stopped domain, so paused can become true only while running; start and
     * stop both clear it again.
     */
    public synchronized void pause() {
        if (running) {
            paused = true;
        }
    }

    /**
     * Clears the flag whether or not the domain is running or was paused.
     */
    public synchronized void resume() {
        paused = false;
    }

    /**
     * Creates an account from the first account template of this domain.
     */
    public Account createAccount(String login, String password, String homeDirectory)
            throws Request.RequestException {
        // Posts an AccountTemplatesRequest to this domain and reads its templates. A null or empty
        // array throws RequestNotHandledException built on a new request rather than the one
        // posted. With several templates, only index 0 is used.
        AccountTemplate[] templates = post(new AccountTemplatesRequest()).getAccountTemplates();
        if (templates == null || templates.length == 0) {
            throw new Request.RequestNotHandledException(new AccountTemplatesRequest());
        }
        return templates[0].createAccount(login, password, homeDirectory);
    }
}
