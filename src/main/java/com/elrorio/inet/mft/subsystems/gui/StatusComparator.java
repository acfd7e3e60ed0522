/*
 * Orders domain statistics by their derived DomainState, reversed: each side's state comes from
 * stateFor, then compareTo runs backwards.
 */
package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.DomainStatistics;

import java.util.Comparator;

class StatusComparator implements Comparator<DomainStatistics> {

    public int compare(DomainStatistics o1, DomainStatistics o2) {
        DomainState state1 = DomainState.stateFor(o1);
        DomainState state2 = DomainState.stateFor(o2);
        return state2.compareTo(state1);
    }
}
