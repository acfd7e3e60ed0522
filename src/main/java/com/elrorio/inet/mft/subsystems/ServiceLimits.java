package com.elrorio.inet.mft.subsystems;

/**
 * A pair of bounds (an upper and a lower) of a service registry.
 */
public class ServiceLimits {

    private final long upper;
    private final long lower;

    public ServiceLimits(long upper, long lower) {
        this.upper = upper;
        this.lower = lower;
    }
}
