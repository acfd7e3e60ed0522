/*
 * Orders TriggerState values by trigger name, in reverse lexicographic order.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.TriggerState;

import java.util.Comparator;

class TriggerNameDescComparator implements Comparator<TriggerState> {

    @Override
    public int compare(TriggerState o1, TriggerState o2) {
        String value1 = o1.getTriggerName();
        String value2 = o2.getTriggerName();
        // Calling compareTo on the second name reverses the order; a null name on either side
        // throws NullPointerException.
        return value2.compareTo(value1);
    }
}
