/*
 * Orders account infos by company in descending order; a null company counts as the empty string,
 * the smallest String, so it sorts last.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;

import java.util.Comparator;

class CompanyComparator implements Comparator<AccountInfo> {

    public int compare(AccountInfo o1, AccountInfo o2) {
        String company1 = o1.getCompany() != null ? o1.getCompany() : "";
        String company2 = o2.getCompany() != null ? o2.getCompany() : "";
        return company2.compareTo(company1);
    }
}
