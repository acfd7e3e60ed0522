/*
 * Carries out the startall command typed at the console by starting the domains.
 */
package com.elrorio.inet.mft.application.shell;

public interface StartAllDomainsVisitor {

    void startAllDomains(StartAllDomainsAction shellCommand, CommandReader commandReader);
}
