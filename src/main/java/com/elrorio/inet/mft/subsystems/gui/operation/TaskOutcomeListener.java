/*
 * Reports whether a DomainDescriptionTask succeeded or failed, passing only the task itself.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

public interface TaskOutcomeListener {

    void onSucceeded(DomainDescriptionTask source);
    void onFailed(DomainDescriptionTask source);

}
