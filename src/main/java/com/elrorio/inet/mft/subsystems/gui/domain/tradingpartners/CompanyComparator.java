/*
 * Orders trading partners ascending by the natural order of the values returned by getCompany.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;

import java.util.Comparator;

class CompanyComparator implements Comparator<TradingPartner>  {

    CompanyComparator() {
    }

    public int compare(TradingPartner one, TradingPartner two) {
        return one.getCompany().compareTo(two.getCompany());
    }

}
