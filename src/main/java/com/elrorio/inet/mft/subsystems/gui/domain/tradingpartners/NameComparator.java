/*
 * Orders trading partners ascending by the natural order of the values returned by getName.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

import java.util.Comparator;

class NameComparator implements Comparator<TradingPartner>  {

    NameComparator() {
    }

    public int compare(TradingPartner one, TradingPartner two) {
        return one.getName().compareTo(two.getName());
    }

}
