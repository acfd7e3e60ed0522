/*
 * Orders TriggerState values by start time, earliest first.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.TriggerState;

import java.util.Comparator;

class StartTimeAscComparator implements Comparator<TriggerState> {

    @Override
    public int compare(TriggerState o1, TriggerState o2) {
        long d1 = o1.getStartTime();
        long d2 = o2.getStartTime();
        // Explicit comparison avoids the overflow that subtracting two longs could cause.
        return (d1 < d2 ? -1 : (d1 == d2 ? 0 : 1));
    }
}
