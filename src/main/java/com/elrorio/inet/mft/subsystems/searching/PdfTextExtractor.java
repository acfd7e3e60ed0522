/*
 * Extracts plain text from a PDF stream with PDFBox. The document is loaded, PDFTextStripper
 * writes all of its text into a StringWriter, and the document is then closed whatever the
 * outcome. Any Throwable during loading or stripping becomes a ContentException. After a
 * successful extraction, if ContentReader.enabled was set when the call began, the shared
 * AbstractEvent.counter is incremented.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.event.AbstractEvent;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

public class PdfTextExtractor implements ContentExtractor {

    public PdfTextExtractor() {
    }

    public String extractText(InputStream in) throws ContentException {
        // The flag is read once at entry, so the later counter step uses this value even if the
        // flag changes during extraction.
        boolean enabled = ContentReader.enabled;


        PDDocument document = null;
        String text;
        try {
            document = PDDocument.load(in);
            PDFTextStripper stripper = new PDFTextStripper();
            StringWriter writer = new StringWriter();
            stripper.writeText(document, writer);
            text = writer.toString();
        } catch (Throwable t) {
            throw new ContentException(t);
        } finally {
            // Runs before the counter step and whether or not extraction threw, so the loaded
            // document is always released.
            closeDocument(document);
        }
        // Reached only on success, because a failure has already thrown, so failed extractions are
        // never counted.
        if (enabled) {
            int count = AbstractEvent.counter;
            count++;
            AbstractEvent.counter = count;
        }
        return text;
    }

    private void closeDocument(PDDocument document) {
        if (document == null) {
            return;
        }
        try {
            // A close failure is logged rather than thrown, so it cannot replace the extracted
            // text or the original ContentException.
            document.close();
        } catch (Exception e) {
            logCloseFailure(e);
        }
    }

    private void logCloseFailure(Exception e) {
        Logger logger = Logger.getLogger(strings[1]);
        // Skips the log call entirely when WARNING is disabled for this logger.
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        logger.log(Level.WARNING, strings[0], e);
    }

    private static final String[] strings = {
            /* 0 */ decode(decodeChars("")),
            /* 1 */ decode(decodeChars(""))
    };

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 33);
        }
        return chars;
    }

    /**
     * Picks an XOR key from the character's position modulo five and writes the result back into
     * the given array before interning it.
     */
    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char key = 33;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
