/*
 * A single callback that is handed a DomainStatistics object when statistics change.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

import com.elrorio.inet.mft.DomainStatistics;

public interface StatisticsListener2 {

    void onStatisticsChanged(DomainStatistics statistics);

}
