/*
 * Holds the upload size limit and temporary directory shared by multipart resolvers, decides
 * whether a request is a multipart POST, and deletes the stored files of a resolved request.
 * Subclasses read the protected maxUploadSize and uploadTempDir fields when they parse, so both
 * setters should run before any request is resolved. isMultipart is the check to run first, and
 * cleanupMultipart runs once a resolved request's files are no longer needed.
 */
package com.elrorio.inet.mft.transport.web.multipart.impl;

import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.MultipartResolver;
import com.elrorio.util.Assert;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

/**
 * Base class for multipart resolver implementations.
 */
public abstract class AbstractMultipartResolver implements MultipartResolver {

    private static final String MULTIPART = decodeString(prepareChars(""));
    private static final String POST_METHOD = decodeString(prepareChars(""));

    /**
     * Passed by CommonsMultipartResolver to the parser as its size limit for the whole request, in
     * bytes; it stays 0 until setMaxUploadSize is called.
     */
    protected long maxUploadSize;
    /**
     * Directory where parsed parts are written to disk; null until setUploadTempDir is called, and
     * that setter only accepts an existing directory.
     */
    protected File uploadTempDir;

    /**
     * @see MultipartResolver#setMaxUploadSize(long)
     */
    @Override
    public void setMaxUploadSize(long maxUploadSize) {
        this.maxUploadSize = maxUploadSize;
    }

    /**
     * @see MultipartResolver#setUploadTempDir(java.io.File)
     */
    @Override
    public void setUploadTempDir(File uploadTempDir) {
        Assert.notNull(uploadTempDir);
        // Rejects a path that is missing or is a plain file, so a parser is never handed a
        // repository that cannot hold temp files; the message ends with the rejected path.
        Assert.isTrue(uploadTempDir.isDirectory(), uploadTempDirMessage + uploadTempDir);
        this.uploadTempDir = uploadTempDir;
    }

    /**
     * @see MultipartResolver#isMultipart(javax.servlet.http.HttpServletRequest)
     */
    public boolean isMultipart(HttpServletRequest servletRequest) {
        Assert.notNull(servletRequest);
        String contentType = servletRequest.getContentType();
        // A request with no Content-Type is never multipart. The type is lowercased before the
        // prefix test, so mixed-case headers match, and the method comparison ignores case as
        // well.
        return (contentType != null && contentType.toLowerCase().startsWith(MULTIPART)
                && servletRequest.getMethod().equalsIgnoreCase(POST_METHOD));
    }

    @Override
    public void cleanupMultipart(MultipartHttpServletRequest multipartServletRequest) {
        Assert.notNull(multipartServletRequest);

        // Each field maps to an array of files, so when a field was sent with several files every
        // one of them is deleted, not only the first.
        for (MultipartFile[] files : multipartServletRequest.getFileMap().values()) {
            for (MultipartFile file : files) {
                file.delete();
            }
        }
    }

    private static final String uploadTempDirMessage = decodeString(prepareChars(""));

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7f;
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
                    key = 77;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
