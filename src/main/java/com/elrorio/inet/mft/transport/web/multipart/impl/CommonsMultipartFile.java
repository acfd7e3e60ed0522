/*
 * Wraps one Commons FileUpload FileItem as a MultipartFile, passing the names and content type
 * through and exposing the content as bytes or as a stream. The size is read once at construction
 * and kept. getBytes and getInputStream both run assertAvailable first and throw
 * IllegalStateException once the item's data is gone, for example after delete has removed a
 * disk-backed item's file.
 */
package com.elrorio.inet.mft.transport.web.multipart.impl;

import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.io.FilenameUtils;

/**
 * Apache-specific implementation for {@link MultipartFile}.
 */
public class CommonsMultipartFile implements MultipartFile, Serializable {

    /**
     * Source of all data; set once in the constructor and never null, as the constructor asserts.
     */
    private FileItem fileItem;
    /**
     * Size at construction time; isAvailable compares it with the item's current size to detect
     * content that has changed or vanished.
     */
    private long size;

    /**
     * Create new instance.
     *
     * @param fileItem a {@link FileItem} instance
     */
    public CommonsMultipartFile(FileItem fileItem) {
        Assert.notNull(fileItem);

        this.fileItem = fileItem;
        this.size = this.fileItem.getSize();
    }

    /**
     * @see MultipartFile#getName()
     */
    @Override
    public String getName() {
        // Strips any directory part the client sent, with either separator, so a name like
        // C:\docs\a.txt comes back as a.txt.
        return FilenameUtils.getName(fileItem.getName());
    }

    /**
     * @see MultipartFile#getFieldName()
     */
    @Override
    public String getFieldName() {
        return fileItem.getFieldName();
    }

    /**
     * @see MultipartFile#getSize()
     */
    @Override
    public long getSize() {
        return size;
    }

    /**
     * @see MultipartFile#isEmpty()
     */
    @Override
    public boolean isEmpty() {
        // Based on the size kept at construction, so the result does not change after delete.
        return getSize() == 0;
    }

    /**
     * @see MultipartFile#getContentType()
     */
    @Override
    public String getContentType() {
        return fileItem.getContentType();
    }

    /**
     * @see MultipartFile#getBytes()
     */
    @Override
    public byte[] getBytes() throws IOException {
        assertAvailable();

        byte[] bytes = fileItem.get();
        // Null content is turned into an empty array, so callers never need a null check.
        return bytes != null ? bytes : new byte[0];
    }

    /**
     * @see MultipartFile#getInputStream()
     */
    @Override
    public InputStream getInputStream() throws IOException {
        assertAvailable();

        InputStream stream = fileItem.getInputStream();
        // Same empty fallback as getBytes, giving a stream that ends at once.
        return stream != null ? stream : new ByteArrayInputStream(new byte[0]);
    }

    /**
     * @see MultipartFile#delete()
     * @see FileItem#delete()
     */    
    @Override
    public void delete() {
        // For a disk-backed item this removes its store file, so a later getBytes or
        // getInputStream finds the file missing and throws.
        fileItem.delete();
    }

    private boolean isAvailable() {
        // In-memory items always count as available; only disk-backed and other items need a
        // further check.
        if (fileItem.isInMemory()) {
            return true;
        } else if (fileItem instanceof DiskFileItem) {
            // this only makes sense for files on disk
            return ((DiskFileItem)fileItem).getStoreLocation().exists();
        } else {
            // otherwise check the size as a last resort
            return (fileItem.getSize() == size);
        }
    }

    /**
     * Guard run by getBytes and getInputStream before either touches the content.
     */
    private void assertAvailable() {
        if (!isAvailable()) {
            throw new IllegalStateException(unavailableMessage);
        }
    }

    private static final String unavailableMessage = decodeString(prepareChars(""));

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key is chosen by the character's position modulo 5, so the same five keys repeat
            // for every five characters.
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
