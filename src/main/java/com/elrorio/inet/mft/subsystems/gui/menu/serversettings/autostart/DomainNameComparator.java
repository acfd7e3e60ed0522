/*
 * Orders name/flag pairs by name with String.compareTo, which is case-sensitive, so "Zeta" sorts
 * before "alpha".
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.autostart;

import com.elrorio.util.Pair;

import java.util.Comparator;

class DomainNameComparator implements Comparator<Pair<String, Boolean>> {

    final AutoStartPanel panel;

    DomainNameComparator(AutoStartPanel panel) {
        this.panel = panel;
    }

    public int compare(Pair<String, Boolean> a, Pair<String, Boolean> b) {
        return a.first.compareTo(b.first);
    }
}
