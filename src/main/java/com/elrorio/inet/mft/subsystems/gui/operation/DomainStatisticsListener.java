/*
 * Reports how a PauseDomainTask ended: cancellation, or completion with DomainStatistics.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.DomainStatistics;

public interface DomainStatisticsListener {

    void onCancelled(PauseDomainTask task);
    void onCompleted(PauseDomainTask task, DomainStatistics domainStatistics);
}
