/*
 * Named subsystem that keeps the SelfRegistrationService given at construction as its owner.
 */
package com.elrorio.inet.mft.subsystems;

public class ScopedService extends SubsystemBase {

    final SelfRegistrationService owner;

    public ScopedService(SelfRegistrationService owner, String name) {
        super(name);
        this.owner = owner;
    }

}
