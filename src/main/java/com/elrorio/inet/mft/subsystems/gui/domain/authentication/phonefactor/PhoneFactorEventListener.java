/*
 * Callbacks for an error, a discard, and setting the licence directory to a given path.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.phonefactor;

public interface PhoneFactorEventListener {

    void onError();

    void onDiscard();

    void setLicenseDirectory(String directory);
}
