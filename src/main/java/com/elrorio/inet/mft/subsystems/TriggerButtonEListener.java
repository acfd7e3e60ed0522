package com.elrorio.inet.mft.subsystems;

import java.util.Date;

/**
 * The terms that a licence type grants: the services and classes it allows, whether the server runs, accepts
 * connections, passive and no-op requests, and the limits on domains, values and connections (each with a lower
 * maximum once the licence has expired).
 */
public class TriggerButtonEListener {

    private final Class[] allowedServices;
    private final Class[] allowedClasses;
    private final boolean enabled;
    private final boolean secureSubsystems;
    private final boolean messageSuppressed;
    private final boolean connections;
    private final boolean passive;
    private final boolean noOp;
    private final Limit domainLimit;
    private final Limit valueLimit;
    private final Limit connectionLimit;

    public TriggerButtonEListener(Class[] allowedServices, Class[] allowedClasses, boolean enabled, boolean secureSubsystems,
                                  boolean messageSuppressed, boolean connections, boolean passive, boolean noOp,
                                  Limit domainLimit, Limit valueLimit, Limit connectionLimit) {
        this.allowedServices = allowedServices;
        this.allowedClasses = allowedClasses;
        this.enabled = enabled;
        this.secureSubsystems = secureSubsystems;
        this.messageSuppressed = messageSuppressed;
        this.connections = connections;
        this.passive = passive;
        this.noOp = noOp;
        this.domainLimit = domainLimit;
        this.valueLimit = valueLimit;
        this.connectionLimit = connectionLimit;
    }

    public Class[] getAllowedServices() {
        return allowedServices;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean getSubsystems() {
        return secureSubsystems;
    }

    public boolean isMessageSuppressed() {
        return messageSuppressed;
    }

    public boolean allowsClass(Class type) {
        for (Class allowed : allowedClasses) {
            if (allowed.isAssignableFrom(type)) {
                return true;
            }
        }
        return false;
    }

    public boolean allowsConnections() {
        return connections;
    }

    public boolean allowsPassive() {
        return passive;
    }

    public boolean allowsNoOp() {
        return noOp;
    }

    public Limit getDomainLimit() {
        return domainLimit;
    }

    public Limit getValueLimit() {
        return valueLimit;
    }

    public Limit getConnectionLimit() {
        return connectionLimit;
    }

    /**
     * A maximum that falls to another once the licence has expired; the time is the later of now and the last
     * time the server was seen running, so that setting the clock back gains nothing.
     */
    public static class Limit {

        private final long maximum;
        private final long expiredMaximum;

        public Limit(long maximum, long expiredMaximum) {
            this.maximum = maximum;
            this.expiredMaximum = expiredMaximum;
        }

        public long getMaximum(Date expirationDate, long lastTickMillis) {
            long now = Math.max(System.currentTimeMillis(), lastTickMillis);
            return expirationDate != null && now >= expirationDate.getTime() ? expiredMaximum : maximum;
        }

        public boolean isExceeded(long value, Date expirationDate, long lastTickMillis) {
            return value > getMaximum(expirationDate, lastTickMillis);
        }

        public boolean isReached(long value, Date expirationDate, long lastTickMillis) {
            return value >= getMaximum(expirationDate, lastTickMillis);
        }
    }
}
