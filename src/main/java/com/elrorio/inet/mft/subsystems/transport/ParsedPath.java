/*
 * Splits an SCP path argument into a directory and an optional wildcard matcher for the last name
 * segment, so callers can tell a plain path from a pattern. A plain path keeps the whole text as
 * the directory, with a null matcher.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.Wildcard;
import com.elrorio.util.regex.Matcher;
import com.elrorio.util.regex.WildcardMatcherFactory;

public class ParsedPath {

  public final String directory;
  public final Matcher nameMatcher;
  private static final String[] strings = {decode(prepare("")), decode(prepare(""))};

  public static ParsedPath parse(String path) {
    if (!Wildcard.isWildcard(path)) {
      // A path without wildcards is treated as a directory. An empty path becomes the current
      // directory, so the directory field is never an empty string here.
      return new ParsedPath(path.length() > 0 ? path : PathUtils.currentDir(), null);
    }
    int separatorIdx = path.lastIndexOf(PathUtils.separatorChar());
    if (separatorIdx == -1) {
      // A bare pattern such as "*.log" has no separator, so it is matched inside the current
      // directory.
      return new ParsedPath(PathUtils.currentDir(), new WildcardMatcherFactory.WildcardMatcher(path));
    }
    if (separatorIdx == 0) {
      // A separator at index 0 would leave an empty directory after substring(0, 0), so the root
      // path is used instead.
      return new ParsedPath(PathUtils.rootPath(), new WildcardMatcherFactory.WildcardMatcher(path.substring(1)));

    } else {
      return new ParsedPath(path.substring(0, separatorIdx),
                            new WildcardMatcherFactory.WildcardMatcher(path.substring(separatorIdx + 1)));
    }
  }

  public ParsedPath(String directory, Matcher nameMatcher) {
    this.directory = directory;
    this.nameMatcher = nameMatcher;
  }

  @Override
  public String toString() {
    // The matcher is null for non-wildcard paths, and string concatenation then prints "null".
    return strings[0] + directory + '\'' + strings[1] + nameMatcher + '}';
  }

  // string constant decoding
  private static char[] prepare(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x34;
    }
    return chars;
  }

  /**
   * Each char is XORed with one of five keys, picked by its index modulo 5. The result is
   * interned.
   */
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 80;
          break;
        case 1:
          key = 65;
          break;
        case 2:
          key = 24;
          break;
        case 3:
          key = 67;
          break;
        default:
          key = 52;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
