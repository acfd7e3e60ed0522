/*
 * Holds the contact array of an address book service descriptor and renders it as text. Every
 * constructor goes through setContacts, which rejects a null array. The copy constructor clones
 * the source array, so the two descriptors hold separate arrays but share the same Contact
 * objects, since clone is shallow.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

/**
 * Persistable class that describes AddressBookService parameters.
 */
@SuppressObfuscation
public class AddressBookServiceDescriptor implements ServiceDescriptor {
    private Contact[] contacts;
    private static final String prefix;

    static {
        prefix = decodeToString(toObfuscatedChars(""));
    }

    public AddressBookServiceDescriptor(Contact[] contacts) {
        setContacts(contacts);
    }

    public AddressBookServiceDescriptor() {
        this(new Contact[0]);
    }

    /**
     * descriptor.contacts is read directly, so a null descriptor throws NullPointerException
     * before setContacts runs.
     */
    public AddressBookServiceDescriptor(AddressBookServiceDescriptor descriptor) {
        this(descriptor.contacts.clone());
    }

    /**
     * Returns the stored array itself, so a caller's changes to its slots show up in this
     * descriptor.
     */
    public Contact[] getContacts() {
        return contacts;
    }

    /**
     * Stores the given array without copying it; only null is rejected, so an empty array is
     * accepted.
     */
    public void setContacts(Contact[] contacts) {
        Assert.notNull(contacts);
        this.contacts = contacts;
    }


    @Override
    public String toString() {
        // The prefix is computed once at class initialization; the closing brace ends the text.
        return prefix + ArrayTools.toString(contacts) + '}';
    }


    private static char[] toObfuscatedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
          // obfuscate single-character strings
          chars[0] ^= '3';
        }
        return chars;
    }

    private static String decodeToString(char[] chars) {
        for (int j = 0, charsLen = chars.length; j < charsLen; j++) {
            char obfuscatedChar = chars[j];
            char key;
            switch (j % 5) {
                case 0:
                    key = ')';
                    break;
                case 1:
                    key = 'A';
                    break;
                case 2:
                    key = '8';
                    break;
                case 3:
                    key = '_';
                    break;
                default:
                    key = '3';
                    break;
            }
            chars[j] = (char) (obfuscatedChar ^ key);
        }
        return new String(chars).intern();
    }
}
