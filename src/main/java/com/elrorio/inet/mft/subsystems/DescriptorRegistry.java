/*
 * Keeps registered descriptors keyed by name and offers lookup, name and value listing, a count
 * and a string form of the map. Adding a descriptor whose name is already present replaces the
 * earlier one.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.CollectionTools;

import java.util.Collection;
import java.util.Map;

public class DescriptorRegistry {

    /**
     * The key is read from getName when the descriptor is added; renaming a descriptor later does
     * not move its key.
     */
    private final Map<String, RegisteredDescriptor> entries;
    /**
     * Prefix for toString, which closes the map text with '}'.
     */
    private static final String strings = decodeString(encodeChars(""));

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x2a;
        return chars;
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] encoded) {
        char[] buffer = encoded;
        int c = buffer.length;
        for (int i = 0; c > i; i++) {

            buffer[i] ^= (i % 5 == 0 ? 0x12 : (i % 5 == 1 ? 0x28 : (i % 5 == 2 ? 0x77 : (i % 5 == 3 ? 0x21 : 0x2a))));
        }
        return ((String) (new String(buffer))).intern();
    }

    public DescriptorRegistry() {
        entries = CollectionTools.newMap();
    }

    /**
     * Each descriptor goes through add, so when names repeat, the later one in iteration order
     * wins.
     */
    public DescriptorRegistry(Collection<RegisteredDescriptor> descriptors) {
        this();
        addAll(descriptors);
    }

    public RegisteredDescriptor find(String name) {
        return entries.get(name);
    }

    public void add(RegisteredDescriptor descriptor) {
        entries.put(descriptor.getName(), descriptor);
    }

    public boolean containsName(String name) {
        return entries.containsKey(name);
    }

    public Collection<String> names() {
        // Returns the map's own key view rather than a copy, so later adds show up in it.
        return entries.keySet();
    }

    public Collection<RegisteredDescriptor> getAll() {
        return entries.values();
    }

    public int size() {
        return entries.size();
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(strings).append(entries).append('}').toString();
    }

    private void addAll(Collection<RegisteredDescriptor> descriptors) {
        // The flag is read once; if it is nonzero, only the first descriptor is added.
        int i = Context2.g;
        for (RegisteredDescriptor descriptor : descriptors) {
            add(descriptor);
            if (i != 0)
                break;
        }
    }
}
