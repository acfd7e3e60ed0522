package com.elrorio.command;

/**
 * Token literal values and constants.
 */
public interface ParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int SINGLE_LINE_COMMENT = 9;
  /** RegularExpression Id. */
  int TOKEN_10 = 10;
  /** RegularExpression Id. */
  int TOKEN_11 = 11;
  /** RegularExpression Id. */
  int STRING_LITERAL = 61;
  /** RegularExpression Id. */
  int INTEGER_LITERAL = 62;
  /** RegularExpression Id. */
  int BOOL_LITERAL = 63;
  /** RegularExpression Id. */
  int DEL = 64;
  /** RegularExpression Id. */
  int IDENTIFIER = 65;
  /** RegularExpression Id. */
  int LETTER = 66;
  /** RegularExpression Id. */
  int DIGIT = 67;

  /** Lexical state. */
  int DEFAULT_STATE = 0;
  /** Lexical state. */
  int STATE_ONE = 1;
  /** Lexical state. */
  int STATE_TWO = 2;
  /** Lexical state. */
  int STATE_THREE = 3;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "",
    "",
    "",
    "",
    "\"//\"",
    "<token of kind 7>",
    "",
    "<SINGLE_LINE_COMMENT>",
    "",
    "",
    "<token of kind 12>",
    "\"msg\"",
    "\"set protocol\"",
    "\"set secure\"",
    "\"set hostname\"",
    "\"set port\"",
    "\"set timeout\"",
    "\"set username\"",
    "\"set password\"",
    "\"set privatekey\"",
    "\"mode\"",
    "\"set passive\"",
    "\"set wireencoding\"",
    "\"set debug\"",
    "\"set logfile\"",
    "\"set aftpcongestioncontrol\"",
    "\"set aftpdownloadrate\"",
    "\"set aftpuploadrate\"",
    "\"set aftpsecurity\"",
    "\"set aftpcompression\"",
    "\"set aftpcompressionexclude\"",
    "\"set aftpcompressionfilesize\"",
    "\"set\"",
    "\"prompt\"",
    "\"promptmask\"",
    "",
    "",
    "\"ldeldir\"",
    "\"ldel\"",
    "\"lcopy\"",
    "\"lmove\"",
    "\"lrename\"",
    "\"exec\"",
    "\"wait\"",
    "\"connect\"",
    "\"disconnect\"",
    "\"cmd\"",
    "",
    "",
    "\"deldir\"",
    "\"dir\"",
    "\"rename\"",
    "\"get\"",
    "\"mget\"",
    "\"getdir\"",
    "\"put\"",
    "\"append\"",
    "\"mput\"",
    "\"putdir\"",
    "<STRING_LITERAL>",
    "<INTEGER_LITERAL>",
    "<BOOL_LITERAL>",
    "\"del\"",
    "<IDENTIFIER>",
    "<LETTER>",
    "<DIGIT>",
  };

}
