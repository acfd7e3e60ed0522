/*
 * Stores TaggedProperties as one file per template in a directory; each name is built from a fixed
 * prefix, the tag and a suffix. Separately, it reads and writes the raw bytes of a single file
 * path. loadAll reads each directory file that passes the prefix and suffix filter and logs and
 * skips any that fail. saveAll deletes the matching files before writing each template, replacing
 * the stored set. All six constructor arguments must pass Assert.isValidString.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.TaggedPropertiesFile;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PropertiesStore {

    private final String name;
    private final String directory;
    private final String filePath;
    private final String group;
    private final String label;
    private final String filePrefix;
    private final Logger logger;
    /**
     * Index 0 names the logger, index 1 is the file suffix shared by the filter and fileNameFor,
     * index 2 is the read-failure warning, and indexes 3 to 8 are the labels in toString.
     */
    private static final String[] strings = {
        decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))
        , decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))
    };

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x6e;
        return chars;
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] encoded) {
        char[] buffer = encoded;
        int c = buffer.length;
        for (int i = 0; c > i; i++) {

            buffer[i] ^= (i % 5 == 0 ? 0x57 : (i % 5 == 1 ? 0x57 : (i % 5 == 2 ? 0x6e : (i % 5 == 3 ? 0x1b : 0x6e))));
        }
        return ((String) (new String(buffer))).intern();
    }

    public PropertiesStore(String name, String group, String label, String filePath, String directory, String filePrefix) {
        Assert.isValidString(name);
        this.name = name;
        Assert.isValidString(group);
        this.group = group;
        Assert.isValidString(label);
        this.label = label;
        Assert.isValidString(filePath);
        this.filePath = filePath;
        Assert.isValidString(directory);
        this.directory = directory;
        Assert.isValidString(filePrefix);
        this.filePrefix = filePrefix;
        logger = Logger.getLogger(strings[0]);
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public String getLabel() {
        return label;
    }

    /**
     * A missing or unreadable file gives an empty array, so callers cannot tell it apart from an
     * empty file.
     */
    public byte[] loadBytes() {
        try {
            return IOTools.readFile(new File(filePath));
        } catch (IOException e) {
            return new byte[0];
        }
    }

    /**
     * Unlike loadBytes, write failures are passed on to the caller.
     */
    public void saveBytes(byte bytes[]) throws IOException {
        IOTools.writeFile(bytes, new File(filePath));
    }

    public TaggedProperties[] loadAll() {
        int b = WebService.useHttpFallback;
        Object templates = CollectionTools.newLinkedList();
        File files[];
        int c;
        int i;
        // File.listFiles returns null when the directory is missing or is not a directory; the
        // count then becomes 0 and the result is an empty array.
        for (i = 0, c = (files = (new File(directory)).listFiles(new PrefixFileFilter(filePrefix, strings[1]))) == null ? 0 : files.length; i < c;) {
            readInto(files[i], ((java.util.List) (templates)));
            i++;
            if (b != 0)
                break;
        }

        // Order follows what listFiles returned, which File does not guarantee.
        TaggedProperties ret[] = (TaggedProperties[]) ((java.util.List) (templates)).toArray(new TaggedProperties[((java.util.List) (templates)).size()]);
        return ret;
    }

    public void saveAll(TaggedProperties templates[]) throws IOException {
        int b = WebService.useHttpFallback;
        // Deleting first clears files for tags that are no longer present; if a later write fails,
        // the earlier files are already gone.
        deleteAll();
        int c;
        int i;
        for (i = 0, c = templates.length; i < c;) {
            TaggedProperties template = templates[i];
            saveOne(template);
            i++;
            if (b != 0)
                break;
        }

    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(strings[3]).append(name).append('\'').append(strings[5]).append(group).append('\'').append(strings[4]).append(label)
                .append('\'').append(strings[8]).append(filePath).append('\'').append(strings[7]).append(directory).append('\'').append(strings[6]).append(filePrefix)
                .append('\'').append('}').toString();
    }

    private void saveOne(TaggedProperties template) throws IOException {
        // Two templates with the same tag map to the same file, so the later write replaces the
        // earlier one.
        String fileName = fileNameFor(template);
        (new TaggedPropertiesFile(new FileSource(new File(directory, fileName)))).write(template);
    }

    private void deleteAll() {
        int b = WebService.useHttpFallback;
        File files[];
        int c;
        int i;
        for (i = 0, c = (files = (new File(directory)).listFiles(new PrefixFileFilter(filePrefix, strings[1]))) == null ? 0 : files.length; i < c;) {
            FileTools.delete(files[i], false);
            i++;
            if (b != 0)
                break;
        }

    }

    private void readInto(File templateFile, List<TaggedProperties> templates) {
        try {
            Object template = (new TaggedPropertiesFile(new FileSource(templateFile))).read();
            templates.add(((TaggedProperties) (template)));
        } catch (Throwable e) {
            logger.log(Level.WARNING, strings[2], e);
        }
    }

    private String fileNameFor(TaggedProperties template) {
        String tag = template.getTag();
        StringBuffer fileName = new StringBuffer();
        fileName.append(filePrefix);
        // With a null or empty tag, the name is just the prefix followed by the suffix.
        if (tag != null && tag.length() != 0)
            fileName.append("").append(tag);
        fileName.append(strings[1]);
        return fileName.toString();
    }
}
