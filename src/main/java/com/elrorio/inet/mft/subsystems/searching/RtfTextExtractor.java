/*
 * Extracts plain text from an RTF stream by loading it into a Swing styled document with
 * RTFEditorKit and reading back all of its text. Any failure is rethrown as ContentException.
 */
package com.elrorio.inet.mft.subsystems.searching;

import java.io.InputStream;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

public class RtfTextExtractor implements ContentExtractor {

    @Override
    public String extractText(InputStream df) throws ContentException {
        DefaultStyledDocument styledDoc = new DefaultStyledDocument();
        try {
            // Reads at offset 0 into a fresh, empty document, so its full length afterwards covers
            // exactly the parsed text.
            new RTFEditorKit().read(df, styledDoc, 0);
            return styledDoc.getText(0, styledDoc.getLength());
        } catch (Throwable e) {
            throw new ContentException(e);
        }
    }
}
