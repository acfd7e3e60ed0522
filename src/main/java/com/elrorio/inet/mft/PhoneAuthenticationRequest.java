/*
 * Collects PhoneAuthenticationSubview objects: dispatch passes the request to each handler as a
 * TriggerInputDialog, which may add subviews, and then returns the request. Nothing checks that
 * any handler responded, so the result can be empty.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.Set;

public class PhoneAuthenticationRequest extends AbstractRequest {

    private final Set<PhoneAuthenticationSubview> subviews = CollectionTools.newLinkedSet();

    public PhoneAuthenticationRequest(EventContext ctx) {
        super(ctx);
    }

    public PhoneAuthenticationSubview[] getSubviews() {
        // Returns a new array, so subviews added later do not appear in it.
        return subviews.toArray(new PhoneAuthenticationSubview[subviews.size()]);
    }

    public void addSubview(PhoneAuthenticationSubview subview) {
        Assert.notNull(subview);
        subviews.add(subview);
    }

    public PhoneAuthenticationRequest dispatch() {
        iterateHandlers();
        return this;
    }

    protected void accept(EventHandler handler) {
        ((TriggerInputDialog) handler).handle(this);
    }

}
