package com.elrorio.inet.mft.subsystems.docviewer.web;

/**
 * Names, in a request, the document that a conversion produced.
 */
public class DocumentToken {

    private final String logicalName;

    public DocumentToken(String logicalName) {
        this.logicalName = logicalName;
    }

    public String getLogicalName() {
        return logicalName;
    }
}
