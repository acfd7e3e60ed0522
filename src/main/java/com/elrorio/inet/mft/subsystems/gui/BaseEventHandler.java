/*
 * Declares the domain operations a window can request by domain name, plus refreshing the domain
 * list and disposing.
 */
package com.elrorio.inet.mft.subsystems.gui;

public interface BaseEventHandler {

    void startDomain(String domainName);
    void stopDomain(String domainName);
    void pauseDomain(String domainName);
    void resumeDomain(String domainName);
    void exportDomain(String domainName);
    void refreshDomains();
    void restartDomain(String domainName);
    void deleteDomain(String domainName);
    void dispose();
}
