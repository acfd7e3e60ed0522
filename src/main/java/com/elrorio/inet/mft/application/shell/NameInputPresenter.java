/*
 * Handles StartDomainAction, which casts its visitor to this type and calls startDomain.
 */
package com.elrorio.inet.mft.application.shell;

public interface NameInputPresenter {

    void startDomain(StartDomainAction startDomainCommand, CommandReader commandReader);
}
