package com.elrorio.inet.mft.subsystems;

/**
 * The terms that a licence type grants, as the licence service reads them: the service types it allows, whether the
 * server runs, the secured subsystems, whether the expiration message is suppressed, the classes it allows (the quota
 * types), whether it accepts connections, passive and no-op requests, and the limits on domains, values and
 * connections. What an implementation does not answer is refused.
 */
public interface ServiceRegistry {

    default Class[] getAllowedServices() {
        return new Class[0];
    }

    default boolean isEnabled() {
        return false;
    }

    default boolean getSubsystems() {
        return false;
    }

    default boolean isMessageSuppressed() {
        return false;
    }

    default boolean allowsClass(Class type) {
        return false;
    }

    default boolean allowsConnections() {
        return false;
    }

    default boolean allowsPassive() {
        return false;
    }

    default boolean allowsNoOp() {
        return false;
    }

    default ServiceLimits getDomainLimit() {
        return new ServiceLimits(0L, 0L);
    }

    default ServiceLimits getValueLimit() {
        return new ServiceLimits(0L, 0L);
    }

    default ServiceLimits getConnectionLimit() {
        return new ServiceLimits(0L, 0L);
    }
}
