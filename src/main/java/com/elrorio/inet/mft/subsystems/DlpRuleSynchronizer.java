/*
 * While started, this service listens for domain creation and posts a DLP rule list request,
 * carrying the new domain's name, on its own context. A rejected request is only logged. Because
 * the handler is attached in actualStart and detached in actualStop, handle is reached only
 * between those two calls.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DlpRuleListRequest;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Brings the DLP rules of each new domain into the rule store (the default rules when it has none yet).
 */
public class DlpRuleSynchronizer extends AbstractService<EventContext> implements DomainCreatedEvent.Handler {

    private final Logger logger = Logger.getLogger(DlpRuleSynchronizer.class.getName());

    public void handle(DomainCreatedEvent event, EventContext context) {
        String domainName = event.getDomain().getName();
        try {
            // The request goes to the service's own context, not to the context parameter of the
            // event, so the post reaches whatever list handler is attached there, such as the DLP
            // service.
            this.context.post(new DlpRuleListRequest(domainName));
        } catch (Request.RequestException e) {
            // The domain name is used as the log message and the exception is not rethrown, so the
            // creation event's handling ends normally.
            logger.log(Level.WARNING, domainName, e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        context.attach(this, DomainCreatedEvent.class);
    }

    @Override
    protected void actualStop() {
        context.detach(this, DomainCreatedEvent.class);
    }

    @Override
    protected void actualDispose() {
    }
}
