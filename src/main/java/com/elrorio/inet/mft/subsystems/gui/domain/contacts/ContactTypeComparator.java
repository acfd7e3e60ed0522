/*
 * Orders contacts by getOwner, ignoring case, in ascending order with null owners first: a null
 * owner against "Amy" gives -1, and two nulls give 0.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import com.elrorio.inet.mft.Contact;

import java.util.Comparator;

class ContactTypeComparator implements Comparator<Contact> {

    public int compare(Contact o1, Contact o2) {
        String s1 = o1.getOwner();
        String s2 = o2.getOwner();
        if (s1 == null || s2 == null) {
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        }
        return s1.compareToIgnoreCase(s2);
    }
}
