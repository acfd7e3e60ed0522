/*
 * Answers DLP rule list requests and lists, reads, writes and deletes rules through the injected
 * store, keyed by domain name. A write or delete first looks the domain up, then changes the
 * store, then posts an updated or deleted event on that domain's context. The failover service
 * listens for those events on each domain and turns them into tasks such as the deletion task. The
 * list request handler is attached only between actualStart and actualStop.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.DlpRuleListRequest;
import com.elrorio.inet.mft.DlpRuleListRequestHandler;
import com.elrorio.inet.mft.DomainService;
import com.elrorio.inet.mft.events.DlpRuleDeletedEvent;
import com.elrorio.inet.mft.events.DlpRuleUpdatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;

import java.util.List;

/**
 * Gives the DLP rules of each domain from the rule store, stores and deletes them, and tells the domain of each
 * change.
 */
public class DlpService extends AbstractService<EventContext> implements DlpRuleListRequestHandler {

    private final DlpRuleStore store;
    private final DomainService domainService;

    public DlpService(DlpRuleStore store, DomainService domainService) {
        Assert.notNull(store);
        this.store = store;
        Assert.notNull(domainService);
        this.domainService = domainService;
    }

    public List<DlpRule> listRules(String domainName) {
        return store.loadRules(domainName);
    }

    /**
     * Performs a linear scan over a fresh load of the store. The first rule whose name equals
     * ruleName is returned, and null means there was no match. Since equals is called on the
     * rule's name, a null ruleName just matches nothing.
     */
    public DlpRule getRule(String domainName, String ruleName) {
        for (DlpRule rule : listRules(domainName)) {
            if (rule.getName().equals(ruleName)) {
                return rule;
            }
        }
        return null;
    }

    public void storeRule(String domainName, DlpRule rule) throws Exception {
        // The domain is resolved first, so if the lookup throws, the store is never touched. The
        // event is posted only after the store call returns, so a store exception means no event
        // is posted.
        EventContext domain = domainService.getDomain(domainName);
        store.storeRule(domainName, rule);
        domain.post(new DlpRuleUpdatedEvent(domainName, rule));
    }

    public void deleteRule(String domainName, String ruleName) throws Exception {
        // Uses the same order as storeRule: lookup, then store change, then the deleted event that
        // the failover service turns into a DLP rule deletion task.
        EventContext domain = domainService.getDomain(domainName);
        store.deleteRule(domainName, ruleName);
        domain.post(new DlpRuleDeletedEvent(domainName, ruleName));
    }

    public void handle(DlpRuleListRequest request, EventContext context) {
        // Fills the request in place with a fresh load for the requested name. Nothing is cached
        // between calls.
        request.setRules(listRules(request.getName()));
    }

    @Override
    protected void actualStart() throws Exception {
        context.attach(this, DlpRuleListRequest.class);
    }

    @Override
    protected void actualStop() {
        context.detach(this, DlpRuleListRequest.class);
    }

    @Override
    protected void actualDispose() {
    }
}
