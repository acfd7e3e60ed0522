/*
 * Routes a virtual file to a text extractor chosen by the MIME type that a MimetypesFileTypeMap
 * assigns to the file's name. The type map is loaded once at construction from a DataFile. If that
 * file can't be read, or reading it fails, a default-constructed map is used instead. Extractors
 * sit in a map keyed by content type that register can extend. accepts and extractText each look
 * the type up again from the name, so a file is handled only if its type is not the excluded one
 * and has a registered extractor.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataFile;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.MimetypesFileTypeMap;

public class ContentTypeExtractors implements TextExtractor {

    /**
     * The extractors map is stored as the given reference, so register also changes the caller's
     * map.
     */
    public ContentTypeExtractors(DataFile<MimetypesFileTypeMap> typeMap, Map<String, ContentExtractor> extractors) {
        this.typeMap = loadTypeMap(typeMap);
        Assert.notNull(extractors);
        this.extractors = extractors;
    }

    public ContentTypeExtractors(DataFile<MimetypesFileTypeMap> typeMap) {
        this(typeMap, new HashMap<String, ContentExtractor>());
    }

    public boolean accepts(VirtualFile file) {
        String contentType = contentTypeOf(file);
        // The excluded type is rejected even if an extractor was registered under it.
        return !excludedContentType.equals(contentType) && extractors.containsKey(contentType);
    }

    public String extractText(VirtualFile file) throws ExtractionException {
        // Fails fast when called for a file that accepts would reject; the assertion message
        // includes the file's path.
        Assert.isTrue(accepts(file), strings[2] + file.getPath());
        InputStream in = null;
        // The stream opens at offset zero. A failure from opening the stream or from the extractor
        // is wrapped in ExtractionException, and the finally block closes the stream on both
        // paths.
        try {
            in = file.openInputStream(0L);
            return extractors.get(contentTypeOf(file)).extractText(in);
        } catch (Exception e) {
            throw new ExtractionException(e);
        } finally {
            IOTools.close(in);
        }
    }

    /**
     * Returns this so registrations can be chained; registering the same content type again
     * replaces the earlier extractor.
     */
    public ContentTypeExtractors register(String contentType, ContentExtractor extractor) {
        extractors.put(contentType, extractor);
        return this;
    }

    @Override
    public String toString() {
        return strings[5] + typeMap + strings[4] + extractors + '}';
    }

    //////////////////////////////////////////////////////////////////////////////
    // Member functions
    //////////////////////////////////////////////////////////////////////////////

    private String contentTypeOf(VirtualFile file) {
        // The type comes from the file name alone; the file's bytes are never inspected here.
        return typeMap.getContentType(file.getName());
    }

    private MimetypesFileTypeMap loadTypeMap(DataFile<MimetypesFileTypeMap> typeMap) {
        // An unreadable data file is only logged at INFO, so construction still succeeds with a
        // default map.
        if (!typeMap.readAllowed()) {
            logMissingTypeMap();
            return new MimetypesFileTypeMap();
        }
        try {
            return typeMap.read();
        } catch (Exception e) {
            logLoadFailure(e);
            return new MimetypesFileTypeMap();
        }
    }

    private void logMissingTypeMap() {
        Logger.getLogger(strings[0]).log(Level.INFO, strings[1]);
    }

    private void logLoadFailure(Exception e) {
        Logger.getLogger(strings[0]).log(Level.WARNING, strings[3], e);
    }

    //////////////////////////////////////////////////
    // Variables
    //////////////////////////////////////////////////
    private static final String excludedContentType = decode(decodeChars(""));
    private final MimetypesFileTypeMap typeMap;

    /**
     * Keys must match the strings that typeMap produces for file names, or accepts never matches.
     */
    private final Map<String, ContentExtractor> extractors;

    //////////////////////////////////////////////////
    // Strings
    //////////////////////////////////////////////////

    private static final String[] strings = {
            /* 0 */ decode(decodeChars("")),
            /* 1 */ decode(decodeChars("")),
            /* 2 */ decode(decodeChars("")),
            /* 3 */ decode(decodeChars("")),
            /* 4 */ decode(decodeChars("")),
            /* 5 */ decode(decodeChars(""))

    };

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 7);
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // Picks an XOR key from the character's position modulo five and writes the result back
        // into the given array before interning it.
        for (int i = 0, n = chars.length; i < n; i++) {
            char key = 7;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
