/*
 * Orders trigger entries by their name field in case-sensitive String order, capital letters
 * first.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.util.Comparator;

class TriggerNameComparator implements Comparator<TriggerEntry> {

    public int compare(TriggerEntry entry1, TriggerEntry entry2) {
        return entry1.name.compareTo(entry2.name);
    }
}
