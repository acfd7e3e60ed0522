/*
 * Orders contacts by name, ignoring case, in descending order with null names last, the exact
 * reverse of ContactNameComparator; for example "bob" sorts before "Alice".
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import com.elrorio.inet.mft.Contact;

import java.util.Comparator;

class ContactNameColumn implements Comparator<Contact> {

    public int compare(Contact o1, Contact o2) {
        String s1 = o2.getName();
        String s2 = o1.getName();
        if (s1 == null || s2 == null) {
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        }
        return s1.compareToIgnoreCase(s2);
    }
}
