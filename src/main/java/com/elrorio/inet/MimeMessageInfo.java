/*
 * Adds typed accessors over the headers of a parsed MIME message. Each accessor looks up one
 * header by its name from the strings table and converts the value to an int, a plain string, or a
 * Date through one shared date pattern. A missing header yields -1 for the int accessor and null
 * for the others. getParts2 reparses every header with a matching name into a
 * ParameterizedMimeHeader.
 */
package com.elrorio.inet;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class MimeMessageInfo extends MimeMessage implements Serializable {

  /**
   * Set only through the protected setters; nothing in this class derives them from the headers,
   * so they stay 0 and null unless a subclass sets them.
   */
  private int contentLength;
  private String contentId;

  public MimeMessageInfo(byte[] data) throws MimeException {
    super(data);
  }

  public int getContentLength() {
    return contentLength;
  }

  protected void setContentLength(int contentLength) {
    this.contentLength = contentLength;
  }

  public String getContentId() {
    return contentId;
  }

  protected void setContentId(String contentId) {
    this.contentId = contentId;
  }

  /**
   * Returns -1 when the header is absent; a present but non-numeric value makes Integer.parseInt
   * throw NumberFormatException.
   */
  public int getHeaderInt() {
    int result = -1;
    MimeHeader header = getHeader(strings[4]);
    if (header != null) {
      result = Integer.parseInt(header.getValue());
    }
    return result;
  }

  @Override
  public String getContentType() {
    String result = null;
    MimeHeader header = getHeader(strings[5]);
    if (header != null) {
      result = header.getValue();
    }
    return result;
  }

  /**
   * When the header exists but cannot be parsed, parseDate returns -1, so this returns a Date one
   * millisecond before the epoch rather than null; the other two date accessors behave the same
   * way.
   */
  public Date getSentDate() {
    MimeHeader header = getHeader(strings[3]);
    if (header == null) {
      return null;
    }
    return new Date(parseDate(header.getValue()));
  }

  public Date getReceivedDate() {
    MimeHeader header = getHeader(strings[2]);
    if (header == null) {
      return null;
    }
    return new Date(parseDate(header.getValue()));
  }

  public Date getDate() {
    MimeHeader header = getHeader(strings[0]);
    if (header == null) {
      return null;
    }
    return new Date(parseDate(header.getValue()));
  }

  /**
   * A new SimpleDateFormat is created on each call, so the non-thread-safe formatter is never
   * shared. Any failure, including a null value, is swallowed and reported as -1.
   */
  private long parseDate(String value) {
    try {
      return new SimpleDateFormat(strings[6]).parse(value).getTime();
    } catch (Throwable ignore) {
    }
    return -1;
  }

  /**
   * Walks every header and turns off folding on each one before comparing its name
   * case-insensitively. Each match is rendered back to bytes, parsed into a
   * ParameterizedMimeHeader and collected, and the result is returned as an Enumeration.
   */
  public Enumeration getParts2() throws MimeException {
    boolean debug = HttpRequest.debug;
    Vector v = new Vector();
    Enumeration e = headers.elements();
    while (e.hasMoreElements()) {
      MimeHeader mh = (MimeHeader) e.nextElement();
      mh.setFolding(false);
      if (mh.getName().equalsIgnoreCase(strings[1])) {
        ParameterizedMimeHeader pmh = new ParameterizedMimeHeader();
        pmh.parse(mh.toString().getBytes());
        v.addElement(pmh);
      }
      if (debug) break;
    }
    return v.elements();
  }
  private static final String[] strings={decrypt(toChars("") ),decrypt(toChars("") ),decrypt(toChars("") ),decrypt(toChars("") ),decrypt(toChars("") ),decrypt(toChars("")),decrypt(toChars(""))  } ;
  private static char[] toChars(String str) {
    char[] c = str.toCharArray();
    if (c.length < 2) {
      c[0] ^= '&';
    }
    return c;
  }

  private static String decrypt(char[] c) {
    for (int i = 0, len = c.length; i < len; i++) {
      c[i] ^= (char) (switch (i%5) {
        case 0 -> '\b';
        case 1 -> '\u001c';
        case 2 -> '\u001e';
        case 3 -> 'T';
        default -> '&';
      });
    }
    return new String(c).intern();
  }

}
