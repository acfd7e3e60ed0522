/*
 * Orders resource descriptors by name with String.compareTo, so the order is case-sensitive and a
 * null name throws.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.util.resources.ResourceDescriptor;

import java.util.Comparator;

class NameComparator implements Comparator<ResourceDescriptor> {
    public int compare(ResourceDescriptor left, ResourceDescriptor right) {
        return left.getName().compareTo(right.getName());
    }
}
