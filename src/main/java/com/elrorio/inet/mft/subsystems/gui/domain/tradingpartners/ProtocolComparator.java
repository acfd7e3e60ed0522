/*
 * Orders trading partners ascending by the natural order of the values returned by getProtocol.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

import java.util.Comparator;

class ProtocolComparator implements Comparator<TradingPartner> {

    ProtocolComparator() {
    }

    public int compare(TradingPartner one, TradingPartner two) {
        return one.getProtocol().compareTo(two.getProtocol());
    }

}
