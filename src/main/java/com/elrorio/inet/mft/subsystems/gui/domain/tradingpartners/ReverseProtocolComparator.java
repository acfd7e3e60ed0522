/*
 * Orders partners by protocol descending: the compareTo operands are swapped, giving the reverse
 * of ProtocolComparator's order.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

import java.util.Comparator;

class ReverseProtocolComparator implements Comparator<TradingPartner> {

    ReverseProtocolComparator() {
    }

    public int compare(TradingPartner one, TradingPartner two) {
        return two.getProtocol().compareTo(one.getProtocol());
    }

}
