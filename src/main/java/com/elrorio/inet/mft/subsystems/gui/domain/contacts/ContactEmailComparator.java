/*
 * Orders contacts by company, ignoring case, in ascending order with null companies first: a null
 * company against "Acme" gives -1, and two nulls give 0.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import com.elrorio.inet.mft.Contact;

import java.util.Comparator;

class ContactEmailComparator implements Comparator<Contact> {

    public int compare(Contact o1, Contact o2) {
        String s1 = o1.getCompany();
        String s2 = o2.getCompany();
        if (s1 == null || s2 == null) {
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        }
        return s1.compareToIgnoreCase(s2);
    }
}
