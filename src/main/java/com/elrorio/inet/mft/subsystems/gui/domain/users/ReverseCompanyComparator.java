package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;

import java.util.Comparator;

class ReverseCompanyComparator implements Comparator<AccountInfo> {

    private ReverseCompanyComparator() {
    }

    ReverseCompanyComparator(Object ignore) {
        this();
    }

    public int compare(AccountInfo accountInfo, AccountInfo accountInfo1) {
        String s = accountInfo.getCompany() != null ? accountInfo.getCompany() : "";
        String s1 = accountInfo1.getCompany() != null ? accountInfo1.getCompany() : "";
        return s.compareTo(s1);
    }
}
