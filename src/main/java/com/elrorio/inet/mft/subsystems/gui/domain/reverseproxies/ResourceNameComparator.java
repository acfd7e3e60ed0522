/*
 * Sorts resource descriptors by name in reverse: because it compares b to a, "beta" comes before
 * "alpha".
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.util.resources.ResourceDescriptor;

import java.util.Comparator;

class ResourceNameComparator implements Comparator<ResourceDescriptor> {

     ResourceNameComparator() {
    }

    public int compare(ResourceDescriptor a, ResourceDescriptor b) {
        return b.getName().compareTo(a.getName());
    }
}
