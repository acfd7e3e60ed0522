/*
 * A named Function that returns the string form of its first argument with leading and trailing
 * whitespace removed. Its name, single template entry and help resources come from the class's
 * fixed string table.
 */
package com.elrorio.inet.mft.functions;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;

import java.util.Map;

@SuppressObfuscation
public class TrimFunction
      extends Function {

 private static final String[] strings = new String[] { decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };
 public String getName() {
 return strings[3];
 }

 /**
  * Returns a one-entry map that pairs two fixed strings.
  */
 @SuppressWarnings("unchecked")
 public Map<String, String> getTemplates() {
 return CollectionTools.map(Pair.pair(strings[0], strings[1]));
 }

 public Resources getHelp() {
 return new Resources(strings[2]);
 }

 /**
  * Only arguments[0] is used. An empty array throws ArrayIndexOutOfBoundsException, and a null
  * first argument throws NullPointerException. Example: "  ab " becomes "ab".
  */
 public Object evaluate(Object[] arguments) {
 return arguments[0].toString().trim();
 }

 private static char[] toXorChars(String s) {
 char[] chars = s.toCharArray();
 if(chars.length < 2)
 chars[0] ^= 'u';
 return chars;
 }
 private static String decode(char[] chars) {
 for(int i = 0, n = chars.length; i < n; i++) {
 char xored = chars[i];
 chars[i] = (char) (xored ^ 
 (i%5==0 ? 31 : i%5==1 ? 26 : i%5==2 ? 23 : i%5==3 ? 105 : 117));
 }
 String decoded = new String(chars);
 return decoded.intern();
 }
}
