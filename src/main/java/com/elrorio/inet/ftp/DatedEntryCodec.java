/*
 * Encodes and decodes a command that carries an optional date and a label, and maps it to
 * DatedMessage. write emits the codec name, then the formatted date when there is one, then the
 * label. read checks the name and reads two more tokens. It decides whether the first of them is a
 * date by trying two date patterns in turn. A token that fits neither pattern is folded back into
 * the label, and output written without a date reads back with a null date.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DatedEntryCodec
  implements CommandCodec
{
  /**
   * Decoded once at class load. Index 1 is the name, 0 the help text, 2 the third argument of
   * every TokenStreamUtil call, and 4 and 3 the two date patterns, tried in that order.
   */
  private static final String[] STRINGS = new String[] { 
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")) };
  
  public String getName()
  {
    return STRINGS[1];
  }

  public Class getCommandClass() {
    return DatedMessage.class;
  }

  public String getHelp() {
    return STRINGS[0];
  }

  public boolean isFeature() {
    return true;
  }

  public void write(Command message, OutputStream out) throws IOException {
    DatedMessage dt = (DatedMessage)message;

    // Only the leading name token is written with the last flag false; every token after it passes
    // true.
    TokenStreamUtil.writeToken(getName(), STRINGS[2], false, false, out);

    // formatDate may return null, and then the label follows the name directly; read turns that
    // two-token form back into a label with a null date through its null-label branch.
    String date = dt.formatDate();
    if (date != null) {
      TokenStreamUtil.writeToken(date, STRINGS[2], false, true, out);
    }
    TokenStreamUtil.writeToken(dt.getLabel(), STRINGS[2], false, true, 
      out);
  }

  public Command read(ConnectionContext context, InputStream in) throws IOException {
    String cmd = TokenStreamUtil.readToken(in, false, STRINGS[2]);
    if (!cmd.equalsIgnoreCase(getName())) {
      return null;
    }

    String date = TokenStreamUtil.readToken(in, false, STRINGS[2]);
    String label = TokenStreamUtil.readToken(in, true, STRINGS[2]);
    // Only one token followed the name, so that token becomes the label and the date is null.
    if (label == null) {
      return new DatedMessage(context, date, null);
    }
    if (date != null) {
      // If the first token is not a date, it is part of the label.
      Date d = parseDate(date);
      // For tokens "abc" and "def", where "abc" fits neither pattern, the label becomes "abc def"
      // and the date is null; if "abc" parses, the label stays "def".
      return new DatedMessage(context, d == null ? date + ' ' + label : label, d);
    }

    // Reached only when a label token follows but the date token is null.
    throw new IllegalArgumentException();
  }

  /**
   * Tries the pattern at index 4 first and falls back to index 3, returning null when neither
   * parses; building a new SimpleDateFormat on each call means no formatter instance is shared
   * between threads.
   */
  private Date parseDate(String d) {
    try
    {
      SimpleDateFormat sdf = new SimpleDateFormat(STRINGS[4]);
      return sdf.parse(d);
    }
    catch (ParseException pe) {
      try {
        SimpleDateFormat sdf = new SimpleDateFormat(STRINGS[3]);
        return sdf.parse(d);
      } catch (ParseException pe2) {
        return null;
      }
    }
  }

  /**
   * For a one-character text, XORs that character with the same value xorDecode applies at every
   * fifth position, before xorDecode runs its own pass.
   */
  private static char[] toXorChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] = ((char)(chars[0] ^ '\n'));
    }
    return chars;
  }

  // XORs each character with a rotating five-value key.
  private static String xorDecode(char[] data) {
    // Changes the caller's array in place; interning makes equal decoded strings share one
    // instance.
    char[] xord = data;
    for (int i = 0; i < xord.length; i++) {
      switch (i % 5) {
      case 0: 
        xord[i] = ((char)(xord[i] ^ 0x14));
        break;
      case 1: 
        xord[i] = ((char)(xord[i] ^ 'N'));
        break;
      case 2: 
        xord[i] = ((char)(xord[i] ^ 0x6));
        break;
      case 3: 
        xord[i] = ((char)(xord[i] ^ 0x3));
        break;
      default: 
        xord[i] = ((char)(xord[i] ^ '\n'));
      }
      
    }
    return new String(xord).intern();
  }
}
