/*
 * Declares how multipart requests are recognised, parsed into a MultipartHttpServletRequest under
 * a size limit and a temporary directory, and cleaned up after use.
 */
package com.elrorio.inet.mft.transport.web.multipart;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

/**
 * Turns multipart requests into {@link MultipartHttpServletRequest}s.
 */
public interface MultipartResolver {
    void setMaxUploadSize(long maxUploadSize);

    void setUploadTempDir(File uploadTempDir);

    boolean isMultipart(HttpServletRequest servletRequest);

    MultipartHttpServletRequest resolveMultipart(HttpServletRequest servletRequest) throws MultipartException;

    /**
     * Takes the request that resolveMultipart returned.
     */
    void cleanupMultipart(MultipartHttpServletRequest multipartServletRequest);
}
