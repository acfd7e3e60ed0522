package com.elrorio.util;

/**
 * Text form of the attributes of a file, such as a line of a directory listing.
 */
public interface FileInfoFormat
{
    String format(FileInfo info);

    /**
     * @throws IllegalArgumentException where the text is not in the format
     */
    FileInfo parse(String text);
}
