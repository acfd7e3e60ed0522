/*
 * Wraps an array of ResourceDescriptor objects, kept non-null by setDescriptors, which all three
 * constructors reach. The copy constructor clones the source's array, so each descriptor can have
 * elements replaced on its own. The clone is shallow, though, and both still point to the same
 * ResourceDescriptor objects. Outside that constructor the array is shared by reference with
 * callers of the getter and setter. toString joins the header text, the ArrayTools rendering and a
 * closing brace.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

public class ResourceServiceDescriptor implements ServiceDescriptor {

    private static final String header = decode(prepare(""));

    private ResourceDescriptor[] descriptors;


    public ResourceServiceDescriptor(ResourceDescriptor[] descriptors) {
        setDescriptors(descriptors);
    }

    public ResourceServiceDescriptor(ResourceServiceDescriptor descriptor) {
        // A null source argument fails here on getDescriptors before any check runs.
        this(descriptor.getDescriptors().clone());
    }

    public ResourceServiceDescriptor() {
        this(new ResourceDescriptor[0]);
    }

    public ResourceDescriptor[] getDescriptors() {
        return descriptors;
    }

    public void setDescriptors(ResourceDescriptor[] descriptors) {
        Assert.notNull(descriptors);
        this.descriptors = descriptors;
    }

    @Override
    public String toString() {
        return header + ArrayTools.toString(descriptors) + '}';
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    // XOR-decodes the stored text with a five-value rotating key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
