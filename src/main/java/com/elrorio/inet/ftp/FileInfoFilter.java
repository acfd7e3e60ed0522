package com.elrorio.inet.ftp;

import java.util.List;

/**
 * Selects the entries of a directory listing.
 */
public interface FileInfoFilter
{
   /**
    * @param files the entries ({@link com.elrorio.util.FileInfo}) of a directory.
    * @return the entries selected, in their order.
    */
   List apply(List files);
}
