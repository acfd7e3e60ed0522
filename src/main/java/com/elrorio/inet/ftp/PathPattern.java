/*
 * Splits a path into a directory and an optional wildcard pattern, and turns the result into a
 * file filter. fromPath keeps a path whole as the directory when Wildcard does not see a pattern
 * in it. Otherwise it cuts the path at its last separator. toFilter wraps a DefaultFilter in a
 * WildcardFilter only when a pattern is present.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.Wildcard;

public class PathPattern
{
   public final String directory;
   /**
    * A null pattern means no wildcard part, and toFilter then returns a bare DefaultFilter.
    */
   public final String pattern;
   private static final String[] strings;
   public static PathPattern fromPath(String aPath)
   {
      // A non-wildcard path is never split, and an empty one becomes PathUtils.currentDir().
      if(!Wildcard.isWildcard(aPath))
         return new PathPattern(aPath.length() > 0x0 ? aPath : PathUtils.currentDir(), null);
      int sep = aPath.lastIndexOf(PathUtils.separatorChar());
      // With no separator, the whole path is the pattern inside the current directory. A separator
      // at index 0 makes the directory the root, so "/x*" gives the root and "x*".
      if(sep == -1)
         return new PathPattern(PathUtils.currentDir(), aPath);
      else
         if(sep == 0x0)
            return new PathPattern(PathUtils.rootPath(), aPath.substring(0x1));
         else
            return new PathPattern(aPath.substring(0x0, sep), aPath.substring(sep + 0x1));
   }
   public PathPattern(String aDirectoryPath, String aPattern)
   {
      directory = aDirectoryPath;
      pattern = aPattern;
   }
   public FileInfoFilter toFilter()
   {
      if(pattern != null)
         return new WildcardFilter(new Wildcard(pattern), new DefaultFilter());
      else
         return new DefaultFilter();
   }
   @Override
   public String toString()
   {
      // The pattern is appended as is, so a null pattern shows up as "null", the way StringBuffer
      // appends a null String.
      StringBuffer buf = new StringBuffer();
      buf.append(strings[0x0]);
      buf.append(directory);
      buf.append('\'');
      buf.append(strings[0x1]);
      buf.append(pattern);
      buf.append('\'');
      buf.append('}');
      return buf.toString();
   }
   private static char[] toChars(String aValue)
   {
      char[] chars = aValue.toCharArray();
      if(chars.length < 0x2)
         chars[0x0] ^= 0x76;
      return chars;
   }
   // Strings are stored XOR-masked with a five-value key.
   private static String decode(char[] aChars)
   {
      for(int idx = 0x0; idx < aChars.length; idx++)
      {
         int key;
         // The position modulo 5 picks the key: position 4 gives 118, and position 9 gives it
         // again.
         switch(idx % 0x5)
         {
            case 0x0:
               key = 63;
               break;
            case 0x1:
               key = 124;
               break;
            case 0x2:
               key = 83;
               break;
            case 0x3:
               key = 1;
               break;
            default:
               key = 118;
               break;
         }
         aChars[idx] = (char)(aChars[idx] ^ key);
      }
      return new String(aChars).intern();
   }
   static
   {
      strings = new String[] {
         decode(toChars("")), decode(toChars(""))
      };
   }
}
