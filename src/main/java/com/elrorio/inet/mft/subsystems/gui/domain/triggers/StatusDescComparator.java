/*
 * Orders TriggerState values by status, highest first.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.TriggerState;

import java.util.Comparator;

class StatusDescComparator implements Comparator<TriggerState> {

    @Override
    public int compare(TriggerState o1, TriggerState o2) {
        // Statuses are read into longs and compared directly, so no subtraction can overflow.
        long d1 = o1.getStatus();
        long d2 = o2.getStatus();
        return (d2 < d1 ? -1 : (d2 == d1 ? 0 : 1));
    }
}
