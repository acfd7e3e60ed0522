/*
 * Wraps an array of drop-zone descriptors as a ServiceDescriptor. The array is never null, because
 * the constructor and the setter both reject null and the default is an empty array. The array is
 * stored and returned by reference, so replacing an element through getDescriptors changes this
 * object.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class DropZoneServiceDescriptor implements ServiceDescriptor {
    private DropZoneDescriptor[] descriptors;

    public DropZoneServiceDescriptor(DropZoneDescriptor[] descriptors) {
        Assert.notNull(descriptors);
        this.descriptors = descriptors;
    }

    public DropZoneServiceDescriptor() {
        this(new DropZoneDescriptor[0]);
    }

    public DropZoneDescriptor[] getDescriptors() {
        return this.descriptors;
    }

    public void setDescriptors(DropZoneDescriptor[] descriptors) {
        Assert.notNull(descriptors);
        this.descriptors = descriptors;
    }

    @Override
    public String toString() {
        // Joins the prefix, the array text from ArrayTools.toString and a closing brace.
        return prefix + ArrayTools.toString(this.descriptors) + '}';
    }

    /**
     * Computed once when the class initialises and shared by all instances.
     */
    private static final String prefix = xorCharsToString(stringToXorChars(""));

    // First decoding step for the encoded prefix
    private static char[] stringToXorChars(String source) {
        char[] chars = source.toCharArray();
        if(chars.length < 2) 
          chars[0] ^= 0x38;
        return chars;
    }

    // Second decoding step: XOR with a repeating five-value key
    private static String xorCharsToString(char[] chars) {
        char keys[] = {
                0x1C,
                0x4A,
                0x7F,
                0x47,
                0x38
        };
        for(int i = 0, l = chars.length; i < l; ++i) {
          // The key position cycles as i % 5, and the result replaces each char in place.
          chars[i] ^= keys[i % keys.length];
        }
        return new String(chars).intern();
    }
}
