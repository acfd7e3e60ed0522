/*
 * Orders contacts by getOwner, ignoring case, in descending order with null owners last, the exact
 * reverse of ContactTypeComparator; for example "zed" sorts before "Amy".
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import com.elrorio.inet.mft.Contact;

import java.util.Comparator;

class ContactTypeColumn implements Comparator<Contact> {

    public int compare(Contact o1, Contact o2) {
        String s1 = o2.getOwner();
        String s2 = o1.getOwner();
        if (s1 == null || s2 == null) {
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        }
        return s1.compareToIgnoreCase(s2);
    }
}
