/*
 * Reports how a StartDomainTask ended: cancellation, or completion with DomainStatistics.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.DomainStatistics;

public interface DomainStatisticsCallback {

    void onCancelled(StartDomainTask task);
    void onCompleted(StartDomainTask task, DomainStatistics domainStatistics);
}
