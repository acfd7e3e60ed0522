package com.elrorio.inet.mft.subsystems;

import java.util.Date;

/**
 * A pair of bounds of a service registry: the upper is the maximum while the licence runs, the lower the maximum once
 * it has expired. The time is the later of now and the last time the server was seen running, so that setting the
 * clock back gains nothing.
 */
public class ServiceLimits {

    private final long upper;
    private final long lower;

    public ServiceLimits(long upper, long lower) {
        this.upper = upper;
        this.lower = lower;
    }

    public long getMaximum(Date expirationDate, long lastTickMillis) {
        long now = Math.max(System.currentTimeMillis(), lastTickMillis);
        return expirationDate != null && now >= expirationDate.getTime() ? lower : upper;
    }

    public boolean isExceeded(long value, Date expirationDate, long lastTickMillis) {
        return value > getMaximum(expirationDate, lastTickMillis);
    }

    public boolean isReached(long value, Date expirationDate, long lastTickMillis) {
        return value >= getMaximum(expirationDate, lastTickMillis);
    }
}
