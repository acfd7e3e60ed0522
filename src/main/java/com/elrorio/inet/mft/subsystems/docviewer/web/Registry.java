/*
 * Per-session map from logical name to converted Document that also owns each document's local
 * file. Replacing an entry deletes the old file, and clearing deletes the files subject to the
 * shortCircuit flag. Map access is guarded by synchronizing on the map itself, while the file
 * deletion in set runs outside that lock. DocumentViewerMessageHandler creates instances, and
 * DocumentRegistryCleaner clears them when the session ends.
 */
package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.mft.subsystems.docviewer.Document;
import com.elrorio.util.Assert;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

class Registry {

    private final Map<String, Document> documents;
    private final Logger logger;
    private static final String[] z = {z(z("")),
            z(z(""))};

    public Registry() {
        this.documents = new HashMap<String, Document>();
        // The logger name is the z[0] constant, computed once when the class loads.
        this.logger = Logger.getLogger(Registry.z[0]);
    }

    public Document get(String logicalName) {
        synchronized (documents) {
            return documents.get(logicalName);
        }
    }

    /**
     * A null document fails the Assert. A document whose logical name is already present replaces
     * the existing entry, and the replaced document's file is deleted.
     */
    public void set(Document document) {
        Assert.notNull(document);

        Document old;
        synchronized (documents) {
            old = documents.put(document.getLogicalName(), document);
        }
        // Deletion runs after the lock is released, so file I/O does not hold up concurrent get
        // calls.
        if (old != null) {
            remove(old);
        }
    }

    public void remove(Document document) {
        // A failed delete is only logged at INFO with the absolute path formatted into z[1].
        // Nothing is retried and the caller is not told.
        File file = new File(document.getLocalPath());
        if (!file.delete()) {
            logger.log(Level.INFO, String.format(z[1], file.getAbsolutePath()));
        }
    }

    public void clear() {
        // The lock is held across the loop and the clear. With shortCircuit true, only the first
        // document's file in iteration order is deleted, yet every entry is still dropped from the
        // map.
        boolean shortCircuit = GetDocumentViewerMessage.shortCircuit;
        synchronized (documents) {
            for (Document document : documents.values()) {
                remove(document);
                if (shortCircuit) {
                    break;
                }
            }
            documents.clear();
        }
    }

    /**
     * Copies the characters, and for one-character input also XORs the first character with 0xc.
     */
    private static char[] z(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0xc;
        }
        return cs;
    }

    /**
     * XORs each character in place with a key chosen by index modulo 5 (88, 116, 116, 48, 12),
     * then interns the result.
     */
    private static String z(char[] cs) {
        int length = cs.length;
        char[] cs1 = cs;
        for (int i = 0; (length = length) > i; i++) {
            char[] cs2 = cs1;
            int i1 = i;
            char c = cs2[i1];
            int i2;
            switch (i % 5) {
                case 0:
                    i2 = 88;
                    break;
                case 1:
                    i2 = 116;
                    break;
                case 2:
                    i2 = 116;
                    break;
                case 3:
                    i2 = 48;
                    break;
                default:
                    i2 = 12;
                    break;
            }
            cs2[i1] = (char) (c ^ i2);
        }
        return new String(cs1).intern();
    }
}
