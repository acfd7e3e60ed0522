/*
 * Orders partners by name descending: the compareTo operands are swapped, giving the reverse of
 * NameComparator's order.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

import java.util.Comparator;

class ReverseNameComparator implements Comparator<TradingPartner> {

    ReverseNameComparator() {
    }

    public int compare(TradingPartner one, TradingPartner two) {
        return two.getName().compareTo(one.getName());
    }

}
