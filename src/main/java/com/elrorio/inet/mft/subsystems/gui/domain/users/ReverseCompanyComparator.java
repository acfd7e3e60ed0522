/*
 * Orders accounts by company, ascending and case-sensitively, with a null company treated as "" so
 * it sorts first. The only constructor callable from outside ignores its argument.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;

import java.util.Comparator;

class ReverseCompanyComparator implements Comparator<AccountInfo> {

    private ReverseCompanyComparator() {
    }

    ReverseCompanyComparator(Object ignore) {
        this();
    }

    public int compare(AccountInfo o1, AccountInfo o2) {
        String company1 = o1.getCompany() != null ? o1.getCompany() : "";
        String company2 = o2.getCompany() != null ? o2.getCompany() : "";
        return company1.compareTo(company2);
    }
}
