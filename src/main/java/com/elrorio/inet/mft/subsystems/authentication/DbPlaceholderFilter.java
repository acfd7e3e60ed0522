/*
 * Fills placeholders in a string with column values from the current row of a JDBC result set, as
 * one step in a chain of string filters. doApply finds placeholders with a compiled pattern, takes
 * capture group 1 as the column name, reads that column and substitutes the value into the output.
 * The static flag StatementParameter.breakAfterFirst limits each call to the first placeholder
 * found. The filter owns the result set and closes it when disposed.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;
import com.elrorio.util.DBTools;
import com.elrorio.util.StringFilter;

import java.sql.ResultSet;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DbPlaceholderFilter extends StringFilter {

  /**
   * Token inside placeholderFormat that keyPattern replaces with a column name, giving a regex for
   * one named placeholder.
   */
  private static final String keyRegex = decodeString(decodeChars(""));

  private static final String placeholderRegex = decodeString(decodeChars(""));

  private static final String placeholderFormat = decodeString(decodeChars(""));

  /**
   * Pattern and replacement pair applied with replaceAll to every looked-up column value before it
   * is inserted.
   */
  private static final String[] replacements = new String[] {
      decodeString(decodeChars("")), decodeString(decodeChars("")) };

  /**
   * Its cursor must already be on the wanted row, because lookupValue reads by column label and
   * never moves it.
   */
  private final ResultSet resultSet;

  /**
   * Compiled once per instance. Group 1 of each match must hold the column name.
   */
  private final Pattern placeholderPattern;

  public DbPlaceholderFilter(ResultSet resultSet) {
    this(resultSet, null);
  }

  public DbPlaceholderFilter(ResultSet resultSet, StringFilter nextFilter) {
    super(nextFilter);
    Assert.notNull(resultSet);

    this.resultSet = resultSet;
    this.placeholderPattern = Pattern.compile(placeholderRegex);
  }

  // Replaces each placeholder found in the input with the matching column value of the current row
  @Override
  protected String doApply(String input) throws ProcessException {
    String output = input;
    // Read once, so the flag stays fixed for the whole scan even if it changes meanwhile.
    boolean crack = StatementParameter.breakAfterFirst;
    try {
      // Matching runs over the unchanged input while substitutions accumulate in output, so
      // inserted values are never rescanned for placeholders.
      for (Matcher placeholderMatcher = placeholderPattern.matcher(input); placeholderMatcher.find(); ) {
        String name;
        String value = lookupValue(name = placeholderMatcher.group(1));
        // Replaces every occurrence of this placeholder at once. The value is used as a
        // replacement string, where $ and backslash have special meaning to replaceAll.
        output = output.replaceAll(keyPattern(name), value);
        if (crack)
          break;
      }

    } catch(Exception e) {
      // SQL errors, such as an unknown column label, and regex errors all surface as
      // ProcessException.
      throw new ProcessException(e);
    }

    return output;
  }

  @Override
  protected void doDispose() {
    DBTools.close(resultSet);
  }

  private String lookupValue(String key) throws Exception {
    // A SQL NULL column becomes the empty string through the Objects.toString default.
    String value = Objects.toString(resultSet.getObject(key), "");
    return value.replaceAll(replacements[0], replacements[1]);
  }

  private String keyPattern(String key) {
    return placeholderFormat.replaceAll(keyRegex, key);
  }

  // XOR-decodes an encoded string constant
  private static char[] decodeChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length < 2)
      cs[0] = (char) (cs[0] ^ 83);
    return cs;
  }

  private static String decodeString(char[] cs) {
    int i = cs.length;
    for (int i1 = 0; i > i1; i1++) {
      int i2 = i1 % 5;
      int i3 = (cs[i1]);
      int i4 = (i2 != 0) ? ((i2 != 1) ? ((i2 != 2) ?
        ((i2 != 3) ? 83 : 47) : 3) : 59) : 107;
      cs[i1] = (char) (i3 ^ i4);
    }
    return new String(cs).intern();
  }
}
