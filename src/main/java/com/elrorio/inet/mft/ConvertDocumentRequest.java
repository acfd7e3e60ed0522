/*
 * Names a file by folder, directory and file name, and carries a Document that stays null until
 * setDocument is called. Its type parameter is the plain RequestHandler, so accept casts each
 * handler to ConvertDocumentRequestHandler and throws ClassCastException for any other kind.
 * onNotHandled throws RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.subsystems.docviewer.Document;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ConvertDocumentRequest implements Request<Request.RequestHandler> {

    private final String folder;
    private final String directory;
    private final String fileName;
    /**
     * The only non-final field; it is set after construction through setDocument.
     */
    private Document document;

    public ConvertDocumentRequest(String folder, String directory, String fileName) {
        this.folder = folder;
        this.directory = directory;
        this.fileName = fileName;
    }

    public String getFolder() {
        return folder;
    }

    public String getDirectory() {
        return directory;
    }

    public String getFileName() {
        return fileName;
    }

    public Document getDocument() {
        return document;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    public boolean accept(Request.RequestHandler handler, EventContext context) throws RequestException {
        ((ConvertDocumentRequestHandler) handler).handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
