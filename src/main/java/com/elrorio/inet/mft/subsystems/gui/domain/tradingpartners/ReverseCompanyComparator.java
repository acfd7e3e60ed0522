/*
 * Orders partners by company descending: the compareTo operands are swapped, giving the reverse of
 * CompanyComparator's order.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

import java.util.Comparator;

class ReverseCompanyComparator implements Comparator<TradingPartner>  {

    ReverseCompanyComparator() {
    }

    public int compare(TradingPartner one, TradingPartner two) {
        return two.getCompany().compareTo(one.getCompany());
    }

}
