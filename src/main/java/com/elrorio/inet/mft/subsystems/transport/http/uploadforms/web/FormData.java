/*
 * Collects a FileUploadData for each uploaded file name of one form. UploadFormMessageHandler
 * keeps it in the HTTP session under SESSION_ATTRIBUTE. A batch form keeps one shared
 * FileUploadData that answers for every file name. A non-batch form stores one entry per name and
 * returns an empty placeholder for names it has not seen.
 */
package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;

import java.util.Map;

public class FormData {

    /**
     * The key is the class name, so a session holds only one FormData no matter which form it
     * serves.
     */
    public static final String SESSION_ATTRIBUTE = FormData.class.getName();

    private final String form;
    private final boolean batch;
    private final Map<String,FileUploadData> fileData;
    private FileUploadData batchData;

    public FormData(String form, boolean batch) {
        Assert.isValidString(form);
        this.form = form;
        this.batch = batch;
        fileData = CollectionTools.newMap();
    }

    public String getForm() {
        return form;
    }

    public FileUploadData getFileData(String fileName) {
        // In batch mode the file name is ignored, and the result is null until setFileData has
        // been called.
        if (batch) {
            return batchData;
        }
        // A name that is not present gets a new NullData for the same form on each call; it is not
        // stored.
        return fileData.containsKey(fileName) ? fileData.get(fileName) : new NullData(form);
    }

    public void setFileData(String fileName, FileUploadData data) {
        if (batch) {
            batchData = data;
            if (!FileUploadData.breakOnFirst) return;
        }
        fileData.put(fileName, data);
    }

    /**
     * Empty FileUploadData subtype that serves as the placeholder for unknown file names.
     */
    private class NullData extends FileUploadData {

        public NullData(String name) {
            super(name);
        }
    }
}
