package com.elrorio.inet.ftp;

import com.elrorio.util.FileInfo;
import com.elrorio.util.Wildcard;

import java.util.ArrayList;
import java.util.List;

/**
 * Selects the entries of a directory listing whose names match a wildcard, then applies another filter to them.
 */
public class WildcardFilter
   implements FileInfoFilter
{
   private final Wildcard wildcard;
   private final FileInfoFilter next;

   public WildcardFilter(Wildcard wildcard, FileInfoFilter next)
   {
      this.wildcard = wildcard;
      this.next = next;
   }

   public List apply(List files)
   {
      List selected = new ArrayList();
      for(int i = 0x0; i < files.size(); i++)
      {
         FileInfo info = (FileInfo)files.get(i);
         if(wildcard.matches(info.getName()))
            selected.add(info);
      }
      return next.apply(selected);
   }
}
