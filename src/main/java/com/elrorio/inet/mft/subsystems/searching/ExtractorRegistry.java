/*
 * Chooses a ContentExtractor by the file-name extension and runs it on the file's bytes. accepts
 * and extractText both go through getExtension, so a file is handled only when its extension, with
 * the case exactly as written, is a key in the map. extractText asserts acceptance first, so
 * callers must check accepts before calling it. register writes into the map given to the
 * constructor, so any other holder of that map sees new entries.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ExtractorRegistry implements TextExtractor {

    private static final String labels[] = {
        decodeString(decodeChars("")), decodeString(decodeChars("")
    )};
    /**
     * Stored by reference, not copied; registrations and outside changes to the passed map affect
     * lookups alike.
     */
    private final Map<String,ContentExtractor> extractors;

    public ExtractorRegistry(Map<String,ContentExtractor> extractors) {
        Assert.notNull(extractors);
        this.extractors = extractors;
    }

    public ExtractorRegistry() {
        this(new HashMap<String,ContentExtractor>());
    }

    public boolean accepts(final VirtualFile file) {
        String extension = getExtension(file);
        return extractors.containsKey(extension);
    }

    public String extractText(final VirtualFile file) throws ExtractionException {
        // Fails with the file's path in the message when no extractor matches, before any stream
        // is opened.
        Assert.isTrue(accepts(file), labels[1] + file.getPath());
        InputStream inputStream = null;
        try {
            // Reads from offset 0 so the extractor sees the whole file.
            inputStream = file.openInputStream(0L);
            String extension = getExtension(file);
            ContentExtractor extractor = extractors.get(extension);
            return extractor.extractText(inputStream);
        } catch (Exception e) {
            throw new ExtractionException(e);
        } finally {
            IOTools.close(inputStream);
        }
    }

    public ExtractorRegistry register(
        final String extension,
        final ContentExtractor extractor)
    {
        // A second registration for the same extension replaces the first.
        extractors.put(extension, extractor);
        return this;
    }

    public String toString() {
        return  labels[0] + extractors + '}';
    }

    private String getExtension(VirtualFile file) {
        String name = file.getName();
        int i = name.lastIndexOf('.');
        // Examples: "report.tar.gz" gives "gz", ".bashrc" gives "bashrc", while "README" and
        // "notes." both give "", so such files match only if "" is registered.
        return (i != -1 && i < name.length() - 1) ? name.substring(i + 1) : "";
    }

    private static char[] decodeChars(String input) {
        char c[] = input.toCharArray();
        if (c.length < 2) c[0] ^= '\u004f';
        return c;
    }

    // Applies the rolling five-character XOR key to the encoded label.
    private static String decodeString(char c[]) {
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] ^=
                ((i % 5 == 0) ? 'n' :
                ((i % 5 == 1) ? '$' :
                ((i % 5 == 2) ? '(' :
                ((i % 5 == 3) ? 'W' :
                'O'))));
        }
        return new String(c).intern();
    }
}
