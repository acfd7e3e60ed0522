/*
 * Holds the submitted field values for one uploaded file of a named form, keyed by field name, and
 * turns them into a request attribute map. setValue joins the values of a multi-valued field into
 * one string with StringTools.combine and VALUES_DELIM. The inner Formatter copies the stored map.
 * It then adds an entry holding the form name and, for each field, a second entry whose key is
 * built with String.format from the form name and the field name.
 */
package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FileUploadData {

    private static final String VALUES_DELIM = "";
    /**
     * Static and shared by every instance; FormData and UploadFormMessageHandler also read this
     * flag, and the handler writes it.
     */
    public static boolean breakOnFirst;

    private final String form;
    /**
     * Maps field name to its combined value. It is created empty and filled only through setValue.
     */
    private final Map<String,String> data;

    public FileUploadData(String form) {
        // The form name is checked by Assert.isValidString before it is stored.
        Assert.isValidString(form);
        this.form = form;
        data = CollectionTools.newMap();
    }

    public String getForm() {
        return form;
    }

    public Set<String> getNames() {
        // Map.keySet is a live view backed by the map, so removing a name here also removes its
        // value.
        return data.keySet();
    }

    public String getValue(String name) {
        return data.get(name);
    }

    /**
     * Setting the same name again replaces the earlier value. getValue later returns the single
     * joined string, not the separate values.
     */
    public void setValue(String name, String... values) {
        data.put(name, StringTools.combine(VALUES_DELIM, values));
    }

    /**
     * A new Formatter and a new map are made on each call, so changes to the result never reach
     * this object's data.
     */
    public Map<String,Object> asAttributes() {
        return new Formatter().format(this);
    }

    public class Formatter {

        private static final String[] strings = {
                decodeString(xorChars("")),
                decodeString(xorChars("")),
        };

        public Map<String,Object> format(FileUploadData data) {
            boolean breakOnFirst = FileUploadData.breakOnFirst;
            // Starts from a copy of the raw field map, so the plain field names stay as keys next
            // to the formatted keys added below.
            Map<String,Object> attributes = new HashMap<String, Object>(data.data);
            String formName = data.getForm();
            attributes.put(strings[0], formName);
            for (String name : data.getNames()) {
                // strings[1] is used as a format string taking the form name and then the field
                // name, which gives each value a second, form-qualified key.
                attributes.put(String.format(strings[1], formName, name), data.getValue(name));
                if (breakOnFirst) break;
            }
            return attributes;
        }

        private static char[] xorChars(String index) {
            char[] chars = index.toCharArray();
            if (chars.length < 2) chars[0]^=0x6b;
            return chars;
        }

        // xor-decodes an obfuscated string literal with a repeating five-value key
        private static String decodeString(char[] deps) {
            // The key repeats every five characters: index 7 gives 7 % 5 = 2, so that char is
            // XORed with 49.
            for (int di = 0; di < deps.length; di++) {
                int key;
                switch (di % 5) {
                    case 0: key = 127; break;
                    case 1: key = 1; break;
                    case 2: key = 49; break;
                    case 3: key = 107; break;
                    default: key = 107; break;
                }
                deps[di] ^= key;
            }
            return new String(deps).intern();
        }
    }
}
