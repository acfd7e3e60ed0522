package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.TriggerState;

import java.util.Comparator;

class TriggerNameComparator2 implements Comparator<TriggerState> {

    private TriggerNameComparator2() {

    }

    public int compare(TriggerState first, TriggerState second) {
        return first.getTriggerName().compareTo(second.getTriggerName());
    }

    TriggerNameComparator2(HeaderMouseListener marker) {
        this();
    }

}
