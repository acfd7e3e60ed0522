/*
 * Requests the contacts of one domain, carrying the domain name and dispatching through accept to
 * the handler's handle overload for this type. It overrides no toString, so it prints with
 * Object's default form.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

/**
 * Get contacts message.
 */
public class GetContactsMessage implements Message<GetContactsMessage.Handler> {

    private String domainName;

    public GetContactsMessage(String domainName) {
        // Delegating to the setter keeps the null check in one place instead of repeating
        // Assert.notNull in the constructor.
        setDomainName(domainName);
    }

    public GetContactsMessage() {

    }

    /**
     * Gets domain's name.
     *
     * @return domain's name.
     */
    public String getDomainName() {
        return domainName;
    }

    /**
     * Sets domain's name.
     *
     * @param domainName
     */
    public void setDomainName(String domainName) {
        // Rejects null here, so only the no-argument constructor leaves the name null.
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public interface Handler extends HandlerBase {
        void handle(GetContactsMessage message, ManagementConnection connection);
    }
}
