/*
 * Stores a TaggedProperties object as properties text whose leading comment lines carry its tag
 * and display name, URL-encoded as UTF-8. Reading loads the whole source into memory once, scans
 * the leading comment lines for the two keys, then hands the same bytes to the properties loader.
 */
package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Tagged properties kept as a properties file; the tag and the display name stand in the header comment.
 */
public class TaggedPropertiesFile implements DataFile<TaggedProperties> {

    private static final String CHARSET = "UTF-8";
    private static final String TAG = "tag=";
    private static final String NAME = "displayName=";

    private final DataSource source;

    public TaggedPropertiesFile(DataSource source) {
        Assert.notNull(source);
        this.source = source;
    }

    public boolean readAllowed() {
        return source.readAllowed();
    }

    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    public TaggedProperties read() throws IOException {
        byte[] data;
        InputStream stream = source.getInputStream();
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] block = new byte[4096];
            int count;
            while ((count = stream.read(block)) >= 0) {
                bytes.write(block, 0, count);
            }
            data = bytes.toByteArray();
        } finally {
            stream.close();
        }

        String tag = "";
        String name = "";
        // URL-encoded values are plain ASCII, so reading the lines as ISO-8859-1 keeps them intact
        // before decoding.
        BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data), "ISO-8859-1"));
        String line;
        // The scan stops at the first line not starting with '#'; a missing key leaves an empty
        // string, and a repeated key keeps its last value.
        while ((line = reader.readLine()) != null && line.startsWith("#")) {
            String comment = line.substring(1);
            if (comment.startsWith(TAG)) {
                tag = URLDecoder.decode(comment.substring(TAG.length()), CHARSET);
            } else if (comment.startsWith(NAME)) {
                name = URLDecoder.decode(comment.substring(NAME.length()), CHARSET);
            }
        }

        TaggedProperties properties = new TaggedProperties(tag, name);
        properties.load(new ByteArrayInputStream(data));
        return properties;
    }

    public void write(TaggedProperties properties) throws IOException {
        OutputStream stream = source.getOutputStream();
        try {
            // The "\n#" starts a second comment line for the display name, so each key begins a
            // line right after '#' as read expects; URLEncoder turns the tag "a b" into a+b.
            String header = TAG + URLEncoder.encode(properties.getTag(), CHARSET) + "\n#"
                + NAME + URLEncoder.encode(properties.getDisplayName(), CHARSET);
            properties.store(stream, header);
        } finally {
            stream.close();
        }
    }

    @Override
    public String toString() {
        return String.valueOf(source);
    }
}
