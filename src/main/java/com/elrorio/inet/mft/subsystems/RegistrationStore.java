package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.SelfRegistrationData;

/**
 * Keeps the pending self-registrations until they are confirmed.
 */
public interface RegistrationStore {

    SelfRegistrationData find(EncodedKeyPair challenge) throws SubsystemException;

    void register(SelfRegistrationData data) throws SubsystemException;

    void unregister(SelfRegistrationData data) throws SubsystemException;
}
