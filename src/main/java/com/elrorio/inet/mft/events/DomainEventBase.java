/*
 * Base for events tagged with a domain name; toString returns that name unchanged, and may return
 * null.
 */
package com.elrorio.inet.mft.events;


public abstract class DomainEventBase {

    public static int counter;

    private final String domainName;

    protected DomainEventBase(String domainName) {
        this.domainName = domainName;
    }

    public String getDomainName() {
        return domainName;
    }

    @Override
    public String toString() {
        return domainName;
    }
}
