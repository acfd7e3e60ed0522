/*
 * Encodes header text into encoded words and decodes encoded words back into text, using marker,
 * charset-name and pattern strings held in the encodedStrings table. encode measures how much room
 * is left on the line and, when the encoded text would not fit, splits the text into pieces that
 * are each passed through encodeWord. getDecodedValue pairs start and end marker positions, checks
 * each candidate span against two case-insensitive patterns, and substitutes the output of
 * getDecodedWord. decode handles one word beginning at the first start marker. Many loops and
 * returns branch on MimeMessage.instanceCount, which each method reads once on entry.
 */
package com.elrorio.inet.mime;

import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.QuotedPrintable;

import java.io.UnsupportedEncodingException;
import java.util.Vector;
import java.util.regex.Pattern;

/** This class supports encoding and decoding of non-ascii strings.<br>
  * For more information, see RFC 2047.
  */

public class RFC2047Encoder {

	/**
	 * Indexed strings used by every method, each built once when the class initialises by passing
	 * a literal through toCharBuffer and then xorDecode.
	 */
	private static final String[] encodedStrings = {
		xorDecode(toCharBuffer("")),
		xorDecode(toCharBuffer("")),
		xorDecode(toCharBuffer("")),
		xorDecode(toCharBuffer("")),
		xorDecode(toCharBuffer("")),
		xorDecode(toCharBuffer("")),
		xorDecode(toCharBuffer("")),
		xorDecode(toCharBuffer("")),
		xorDecode(toCharBuffer("")),
		xorDecode(toCharBuffer("")),
		xorDecode(toCharBuffer(""))
	};

	/** Encodes the header text using a selected encoding.
    * @param text The input text string
    * @param encoding the charset to encode the text with
    * @param lengthSoFar Length of string so far, to be taken account into string allocated for the space padding
    * @return The encoded text
    * @exception UnsupportedEncodingException is thrown if no suported encoding is used
    * @exception UnsupportedEncodingException is thrown if length of string so far is 75 or greater
    */
	public static String encode(final String text, final String encoding, int lengthSoFar) throws UnsupportedEncodingException {
    int instanceCount = MimeMessage.instanceCount;
		// The room left for encoded text is 75 minus lengthSoFar, so any value of 75 or more would
		// leave zero or negative room.
		if ( lengthSoFar >= 75 ) {
        throw new UnsupportedEncodingException(encodedStrings[10]);
		}
    String str = encodeWord(text, encoding);
    // For example, with lengthSoFar at 20, each encoded piece must be shorter than 55 characters.
    int maxLineLength = 75 - lengthSoFar;
    // encodeWord copies the text unchanged for these encodings, so no space separator is put
    // between their pieces.
    boolean passThrough = encoding.equalsIgnoreCase(encodedStrings[3]) || encoding.equalsIgnoreCase(encodedStrings[5]);
    boolean lessThanMaxLineLength = str.length() < maxLineLength;
    // Text whose whole encoded form fits in the remaining room is returned without splitting.
    if ( lessThanMaxLineLength ) {
    	return str;
		}
    StringBuffer sb = new StringBuffer();
		int start = 0;
    char [] c = text.toCharArray();
    // each pass starts a new piece at 'start' and grows it until it no longer fits
    while ( true ) {
      int len = 1;
      // Grows the candidate one character at a time and re-encodes it each time, until its encoded
      // form reaches maxLineLength.
      while ( len <= c.length - start ) {
    	String testString = new String(c, start, len);
			String t = encodeWord(testString, encoding);
			if ( t.length() >= maxLineLength ) {
				// The candidate has just overflowed, so it is cut back by one character to the
				// longest length that still fit, and start moves past it.
				len --;
				String piece = new String(c, start, len);
				String encodedPiece = encodeWord(piece, encoding);
				start += len;
				sb.append(encodedPiece);
        if ( passThrough ) break;

				sb.append(" ");
        // With instanceCount at zero, control goes back to the outer loop, which begins a new
        // piece at the advanced start with len reset to 1.
        if ( instanceCount == 0 ) break;
			}
        // When one more character would reach the end of the text, that last piece is encoded and
        // appended. With instanceCount at zero, this return is the only way out of the outer loop.
        if ( start + len + 1 == c.length ) {
          String piece = new String(c, start, len + 1);
          String encodedPiece = encodeWord(piece, encoding);
          sb.append(encodedPiece);
          if ( instanceCount == 0 ) return sb.toString();
          }
    len ++;
    if ( instanceCount != 0 ) break;
      }
		}
	}

  private static String encodeWord(final String text, final String encoding) throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer();
		// A null encoding, or one matching entry 3 or 5, returns the text unchanged.
		if ( ( encoding == null ) || encoding.equalsIgnoreCase(encodedStrings[5]) || ( encoding.equalsIgnoreCase(encodedStrings[3]) ) ) {
			sb.append(text);
			return sb.toString();
			}
		Base64 base64enc = new  Base64();
		// Otherwise the word is assembled as entry 0, the charset name, entry 4, the Base64 form
		// of the text's bytes, and then entry 1.
		sb.append(encodedStrings[0]).append(encoding).append(encodedStrings[4]);
    // getBytes throws UnsupportedEncodingException for an unknown charset name, and the exception
    // propagates to the caller.
    String s = new String(base64enc.encode(text.getBytes(encoding)));
		sb.append(s).append(encodedStrings[1]);
    if ( MimeMessage.instanceCount != 0 ) {
      sb.append(text);
    }
		return sb.toString();

  }

  /** Decodes all encoded words found in the text. Exceptions are ignored.
   * @param text The text to be decoded
   * @return The decoded text
   */

  public static String getDecodedValue(final String text) {
    int instanceCount = MimeMessage.instanceCount;
    // Each decoded span is swapped in with a literal replace, which replaces every occurrence, so
    // a span that appears twice is decoded in both places at once.
    String res = new String(text.replaceAll(encodedStrings[6],encodedStrings[9]));
		Vector starts = findWordStarts(text);
		Vector ends = findWordEnds(text);
		int p = 0;
    Pattern pattern = Pattern.compile(encodedStrings[7], Pattern.CASE_INSENSITIVE);
    Pattern pattern_1 = Pattern.compile(encodedStrings[8], Pattern.CASE_INSENSITIVE);
		for ( int i = 0; i < starts.size(); i++ ) {
			int start = (Integer)starts.get(i);
			for ( int j = 0; j < ends.size(); j++ ) {
        int lastIdx = (Integer)ends.get(j);
        // An end marker is paired with a start only if it lies at least 7 characters after it, and
        // the span runs to two characters past the end marker's position.
        if ( lastIdx >= start && (lastIdx - start) >= 7 ) {
				int endIdx = lastIdx + 2;
				String s = text.substring(start,endIdx);
				// The span must begin at or after p, the last accepted end position, so that
				// overlapping spans are skipped. It must also fully match one of the two patterns.
				if ( start >= p && ( pattern.matcher(s).matches() || pattern_1.matcher(s).matches() ) ) {
				p = lastIdx;
				String str = getDecodedWord(s);
				res = res.replace(s,str);
          }
        }
        if ( instanceCount != 0 ) break;
				}
        if ( instanceCount != 0 ) return res;
			}
      return res;
  }

  /**
   * Each search resumes just past the previous match, so markers never overlap, and a marker that
   * is absent yields an empty Vector. With a non-zero instanceCount, only the first position is
   * kept.
   */
  private static Vector findWordEnds(final String text) {
    int instanceCount = MimeMessage.instanceCount;
		Vector v = new Vector();
		String s;
    for ( int index = text.indexOf(s = encodedStrings[1]); index < text.length() && index != -1; index = text.indexOf(s, index+s.length()) ) {
			v.add(new Integer(index));
      if ( instanceCount != 0 ) break;
    }
    return v;
  }

	/**
	 * Works like findWordEnds, but collects the positions of entry 0.
	 */
	private static Vector findWordStarts(final String text) {
    int instanceCount = MimeMessage.instanceCount;
		Vector v = new Vector();
    String s;
    for ( int index = text.indexOf(s = encodedStrings[0]); index < text.length() && index != -1; index=text.indexOf(s,index+s.length()) ) {
     v.add(new Integer(index));
      if ( instanceCount != 0 ) break;
    }
    return v;
  }

  public static String getDecodedWord(final String text) {
    int instanceCount = MimeMessage.instanceCount;
    byte[] b = null;
    char charToReplace = '_';
    // Splits the word into a charset name, a one-letter encoding name and the data, which ends at
    // the first end marker after the data start. The letter selects a Codec from CodecFactory.
    int idx = text.indexOf("")+1;
    int ect = text.indexOf("",idx);
    int enc = ect+1;
    int start = enc+2;
    int dataEnd = text.indexOf(encodedStrings[1],start);
    String charset = text.substring(idx, ect);
    String encoding = text.substring(enc, enc+1);
    String data = text.substring(start, dataEnd);
    Codec codec = CodecFactory.getCodec(encoding);
    if ( codec instanceof QuotedPrintable && data.indexOf("") != -1 ) {
      char [] c = data.toCharArray();
      StringBuffer sb = new StringBuffer();
      for ( int i = 0; i < c.length; i ++ ) {
        // For a quoted-printable codec, each underscore in the data is replaced by entry 2 before
        // decoding.
        if ( c[i] == charToReplace ) {
          sb.append(encodedStrings[2]);
          if ( instanceCount != 0 ) sb.append(c[i]);
          } else {
        sb.append(c[i]);
          }
        if ( instanceCount != 0 ) break;
    }
      data = sb.toString();
    }
    
    // When the codec is missing or fails, b stays null. The String constructor then throws, the
    // exception is caught, and the original text is returned undecoded, as it is for an unknown
    // charset.
    if ( codec != null ) {
      try {
        b = codec.decode(data.toCharArray());
      } catch ( Exception ex ) {
        ;
      }
    }

    try {
      return new String(b,charset);
    } catch ( Exception x ) {
      ;
    }
    return text;
  }

  public static String decode(final String text) throws UnsupportedEncodingException {
    int instanceCount = MimeMessage.instanceCount;
    byte[] b = null;
    char charToReplace = '_';
    /*
    // Checks the character after the end marker: if it is white space the
    // encoded word ends there, otherwise keeps looking for the next end marker.
    */
    int index = text.indexOf(encodedStrings[0]);
    // end starts two characters past the first end marker found after the start marker.
    int end = text.indexOf(encodedStrings[1], index) + 2;
    try {
	    while ( true ) {
		    // When the character at end is not whitespace, the scan jumps to the next end marker.
		    // If it runs off the text, charAt throws IndexOutOfBoundsException, which ends the
		    // scan and leaves end where it was.
		    char c = text.charAt(end);
		    int previous = end;
		    if ( Character.isWhitespace(c) ) {
		    	if ( instanceCount == 0 ) break;
		    	continue;
		    	}
				end = text.indexOf(encodedStrings[1], end);
		    if ( end==-1 ) {
		      end = previous;
          if ( instanceCount == 0 ) break;
          }
	    end += 2;
      }
    } catch ( IndexOutOfBoundsException ioobe ) {
      ;
    }
    String s = text.substring(index,end);
    int idx = s.indexOf("")+1;
    int ect = s.indexOf("",idx);
    int enc = ect+1;
    int start_pos = enc+2;
    int dataEnd = s.indexOf(encodedStrings[1],start_pos);
    String enc_method = s.substring(enc,enc+1);
    String charset = s.substring(idx,ect);
    String data = s.substring(start_pos,dataEnd);
    Codec codec = CodecFactory.getCodec(enc_method);
    if ( codec instanceof QuotedPrintable && data.indexOf("") != -1 ) {
      char [] c = data.toCharArray();
      StringBuffer sb = new StringBuffer();
      for ( int i = 0; i < c.length; i ++ ) {
      if ( c[i] == charToReplace ) {
          sb.append(encodedStrings[2]);
          if ( instanceCount != 0 ) sb.append(c[i]);
          } else {
      sb.append(c[i]);
          }
          if ( instanceCount != 0 ) break;
      }
      data = sb.toString();
    }
    if ( codec != null ) {
    try {
        b = codec.decode(data.toCharArray());
      } catch ( Exception ex ) {
        ;
        }
    }
    // Unlike getDecodedWord, this method does not catch failures: a null b or an unknown charset
    // throws to the caller.
    return new String(b,charset);
  }

  private static char[] toCharBuffer(String s) {
    char[] chars = s.toCharArray();
    // The first character is flipped with 0x33 only when the input has fewer than two characters.
    if(chars.length < 2) chars[0] ^= 0x33;
    return chars;
  }

  private static String xorDecode(char[] c) {
    int size = c.length;
    for(int i=0; i<size; i++) {
      // Each character is XORed with a key chosen by its position modulo 5 from a repeating
      // five-value cycle.
      c[i] = (char)(c[i] ^ (i % 5 == 0 ? 0x0C : (i % 5 == 1 ? 0x57 : (((i % 5) == 2) ? 0x32 : (((i % 5) == 3) ? 0x17 : 0x33)))));
    }
    // Interning lets table entries with equal text share one String instance.
    return new String(c).intern();
  }
}
