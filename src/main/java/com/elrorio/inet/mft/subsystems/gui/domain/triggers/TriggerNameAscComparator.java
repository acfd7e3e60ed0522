/*
 * Orders trigger states by name in case-sensitive String order, so "Beta" precedes "alpha"; the
 * package constructor ignores its HeaderMouseListener argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.TriggerState;

import java.util.Comparator;

class TriggerNameAscComparator implements Comparator<TriggerState> {

    private TriggerNameAscComparator() {

    }

    public int compare(TriggerState first, TriggerState second) {
        return first.getTriggerName().compareTo(second.getTriggerName());
    }

    TriggerNameAscComparator(HeaderMouseListener marker) {
        this();
    }

}
