/*
 * Extracts plain text from an Office document stream using Apache POI's ExtractorFactory, which
 * chooses an extractor for the detected format. Any failure, Errors included, is rethrown as
 * ContentException.
 */
package com.elrorio.inet.mft.subsystems.searching;

import java.io.InputStream;

import org.apache.poi.extractor.ExtractorFactory;

public class OfficeTextExtractor implements ContentExtractor {

    @Override
    public String extractText(InputStream df) throws ContentException {
        try {
            return ExtractorFactory.createExtractor(df).getText();
        } catch (Throwable e) {
            throw new ContentException(e);
        }
    }
}
