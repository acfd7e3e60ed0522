/*
 * Carries a single line of free text as an SCP warning and moves it to and from a stream.
 * Codec.read takes the whole line returned by readLine as the text, with no further parsing.
 * Codec.write encodes the text, passing its own prefix constant to StringTools.encode, and ends it
 * with a newline. The outer class and its codec each hold a separate prefix constant, built once
 * at class initialization by decodeString.
 */
package com.elrorio.inet.scp.messages;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WarningMessage implements Message {

	/**
	 * Never null, because the constructor checks it; it may still be empty.
	 */
	public final String message;

	public WarningMessage(String message) {
		// Rejecting null here lets toString and Codec.write use the text without checks of their
		// own.
		Assert.notNull(message);
		this.message = message;
	}

	public String toString() {
		return prefix + message + '\'' + '}';
	}


           // Encoded string constant, decoded at class initialization.
           private static final String prefix =
               decodeString(toKeyChars(""));

               private static char[] toKeyChars(String s)
               {
                  char[] __c = s.toCharArray();
                  if (__c.length < 2)
                     __c[0] = (char)(__c[0] ^ 60);
                  return __c;
                }

               /**
                * XORs each char with one of five keys chosen by index modulo 5, changes the given
                * array in place and returns the interned result.
                */
               private static String decodeString(char[] __c)
               {
                 final int __d =
                      __c.length;
                     for (int __i = 0; __i < __d; ++__i)
                     {
                        int __k;
                        switch (__i%5)
                         {
                            case 0:
                             __k = 115;
                             break;
                            case 1:
                             __k = 123;
                             break;
                            case 2:
                             __k = 83;
                             break;
                            case 3:
                             __k = 79;
                             break;
                            default:
                             __k = 60;
                         }
                        __c[__i] = (char)(__c[__i] ^ __k);
                    }
                   return new String(__c).intern();
                  }

	public static class Codec extends CodecBase {

		public Message read(InputStream is) throws IOException {
			try {
				// The text is kept exactly as readLine returns it; any exception thrown while
				// reading or constructing is rethrown below as an IOException.
				String message = readLine(is);
				return new WarningMessage(message);
			}
			catch (Exception ex) {
				throw IOTools.ioException(ex);
			}
		}

		public void write(Message message, OutputStream os) throws IOException {
			// The cast throws ClassCastException when given any other Message type, and that
			// exception is not wrapped.
			WarningMessage warningMessage = (WarningMessage) message;
			os.write(StringTools.encode(warningMessage.message, prefix));
			// The newline ends the record for readLine on the receiving side.
			os.write('\n');
		}


           // Encoded string constant, decoded at class initialization.
           private static final String prefix =
               decodeString(toCharBuffer(""));

               /**
                * Returns the chars of s for decodeString to change in place.
                */
               private static char[] toCharBuffer(String s)
               {
                  char[] __c = s.toCharArray();
                  if (__c.length < 2)
                     __c[0] = (char)(__c[0] ^ 43);
                  return __c;
                }

               private static String decodeString(char[] __c)
               {
                 final int __d =
                      __c.length;
                     for (int __i = 0; __i < __d; ++__i)
                     {
                        int __k;
                        switch (__i%5)
                         {
                            case 0:
                             __k = 118;
                             break;
                            case 1:
                             __k = 64;
                             break;
                            case 2:
                             __k = 110;
                             break;
                            case 3:
                             __k = 33;
                             break;
                            default:
                             __k = 43;
                         }
                        __c[__i] = (char)(__c[__i] ^ __k);
                    }
                   return new String(__c).intern();
                  }
    }
}
