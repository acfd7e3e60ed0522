package com.elrorio.inet.ftp;

import java.util.List;

/**
 * Selects all entries of a directory listing.
 */
public class DefaultFilter
   implements FileInfoFilter
{
   public List apply(List files)
   {
      return files;
   }
}
