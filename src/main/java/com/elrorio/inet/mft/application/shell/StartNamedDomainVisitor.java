/*
 * Carries out the startdomain command by starting the domain it names.
 */
package com.elrorio.inet.mft.application.shell;

public interface StartNamedDomainVisitor {

    void startNamedDomain(StartNamedDomainAction startNamedCommand, CommandReader commandReader);
}
