/*
 * Splits a string into tokens by moving a cursor over it. Each read returns either one delimiter
 * character as its own token or the longest run of non-delimiter characters, and returns null once
 * the cursor reaches the end. The index cursor is shared by read, skipChar and the character
 * queries, so callers can peek or skip between reads. A single reused StringBuilder collects the
 * characters of each atom.
 */
package com.elrorio.inet.mft.functions;

public class TokenReader {
   
   private final String data;
   /**
    * Position of the next unread character. It can pass the length after skipChar, and eof treats
    * any such value as the end.
    */
   private int index;
   
   private final StringBuilder buf;
 private static final String[] strings = new String[] { decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };
   
   public TokenReader(String data) {
      this.data = data;
      this.buf = new StringBuilder();
   }
   
   /**
    * The delimiter set can change from call to call. Example: data "a,b" with delimiters ","
    * yields "a", ",", "b" and then null.
    */
   public String read(String delimiters) {
      if (eof())
         return null;
      
      return isDelimiter(currentChar(), delimiters) ? readDelimiter() : readAtom(delimiters);
   }
   
   /**
    * Peeks one character past the cursor. It returns false when that position would lie beyond the
    * last character.
    */
   public boolean nextCharIs(char c) {
      return index < data.length() - 1 && data.charAt(index + 1) == c;
   }
   
   public boolean currentCharIs(char c) {
      return !eof() && currentChar() == c;
   }
   
   public void skipChar() {
      index++;
   }
   
   /**
    * There is no bounds check, so this throws StringIndexOutOfBoundsException when eof is true.
    */
   public char currentChar() {
      return data.charAt(index);
   }
   
   public boolean eof() {
      return index >= data.length();
   }
   
   public String toString() {
return strings[1] + data + '\'' + strings[2] + index + strings[0] + buf + '}';
   }
   
   private boolean isDelimiter(char c, String delimiters) {
      return delimiters.indexOf(c) != -1;
   }
   
   private String readDelimiter() {
      String s = String.valueOf(currentChar());
      index++;
      return s;
   }
   
   /**
    * Stops at the first delimiter without consuming it, so the next read returns that delimiter as
    * its own token.
    */
   private String readAtom(String delimiters) {
      resetBuffer();
      while (!eof() && !isDelimiter(currentChar(), delimiters)) {
         buf.append(currentChar());
         index++;
      }

      return buf.toString();
   }
   
   private void resetBuffer() {
      buf.setLength(0);
   }
 private static char[] toXorChars(String s) {
char[] chars = s.toCharArray();
 if(chars.length < 2)
 chars[0] ^= 0x14;
 return chars;
 }
 private static String decode(char[] chars) {
 for(int i = 0, n = chars.length; i < n; i++) {
 char xored = chars[i];
 chars[i] = (char) (xored ^ 
 (i%5==0 ? 27 : i%5==1 ? 88 : i%5==2 ? 70 : i%5==3 ? 46 : 20));
 }
 String decoded = new String(chars);
 return decoded.intern();
 }
}
