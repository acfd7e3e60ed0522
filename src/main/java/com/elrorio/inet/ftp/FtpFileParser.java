package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;

/**
 * Reads the directory listing of an FTP server of one kind.
 */
public interface FtpFileParser {

    /**
     * @param reader the lines of the listing.
     * @return Enumeration of {@link FtpFile} objects.
     */
    Enumeration parse(BufferedReader reader) throws IOException;

    /**
     * @return the date of a date text of the listing.
     */
    Date getFileDate(String date) throws ParseException;

    /**
     * @return the modification time of a file of the listing.
     */
    Date getDateTime(FtpFile file) throws ParseException;
}
