/*
 * Splits an expression into evaluatable parts, one per call to read. Every method shares a single
 * TokenReader cursor, and each one leaves the cursor just past what it consumed, which the next
 * step relies on. A token is either literal text or the start of a substitution. A substitution is
 * a variable closed by '%', or a function call whose parenthesised, comma-separated parameters are
 * each parsed again through ExpressionParser.parse, so arguments can nest substitutions of their
 * own.
 */
package com.elrorio.inet.mft.functions;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ConstantExpression;
import com.elrorio.util.workflow.ExpressionContext;
import com.elrorio.util.workflow.FunctionExpression;
import com.elrorio.util.workflow.VariableExpression;

import java.util.List;

public class ExpressionReader {
    /**
     * Messages for Assert failures, plus the delimiter used to read a substitution name.
     */
    private static final String[] texts;

    static {
        texts = new String[] {
                decodeText(xorChars("")),
                decodeText(xorChars("")),
                decodeText(xorChars("")),
                decodeText(xorChars("")),
                decodeText(xorChars("")),
        };
    }

    private final TokenReader tokenReader;

    public ExpressionReader(final String input) {
        this.tokenReader = new TokenReader(input);
    }

    /**
     * Returning null means the input is used up, which ends the loop in ExpressionParser.parse.
     */
    public UnaryFunction<ExpressionContext, Object> read() {
        final String token = tokenReader.read("");
        if (token == null) {
            return null;
        }

        // An empty token starts a substitution; any other token becomes a literal constant.
        if ("".equals(token)) {
            return readSubstitution();
        } else {
            return new ConstantExpression(token);
        }
    }

    private UnaryFunction<ExpressionContext, Object> readSubstitution() {
        // A '%' right at the cursor means the substitution is empty: the '%' is consumed and an
        // empty constant is returned.
        if (tokenReader.currentCharIs('%')) {
            tokenReader.skipChar();

            return new ConstantExpression("");
        }

        final String expressionOrName = tokenReader.read(texts[2]);

        // Assert rejects a name cut off by end of input as well as an empty name.
        Assert.isTrue(expressionOrName != null, texts[0]);
        Assert.isFalse("".equals(expressionOrName), texts[1]);

        // A '(' right after the name selects a function call; otherwise the next character must be
        // the variable's closing '%'.
        return tokenReader.currentCharIs('(') ? readFunction(expressionOrName) : readVariable(expressionOrName);
    }

    private UnaryFunction<ExpressionContext, Object> readVariable(final String name) {
        Assert.isTrue(tokenReader.currentCharIs('%'), texts[4]);

        tokenReader.skipChar();

        return new VariableExpression(name);
    }

    private UnaryFunction<ExpressionContext, Object> readFunction(final String name) {
        // Consumes the '(' that readSubstitution found.
        tokenReader.skipChar();

        final List<UnaryFunction<ExpressionContext, Object>> parameters = readParameters();

        // After the parameters the cursor must be on ')' and then on '%'. Both checks use the same
        // message entry.
        Assert.isTrue(tokenReader.currentCharIs(')'), texts[3]);

        tokenReader.skipChar();

        Assert.isTrue(tokenReader.currentCharIs('%'), texts[3]);

        tokenReader.skipChar();

        return new FunctionExpression(name, parameters);
    }

    private List<UnaryFunction<ExpressionContext, Object>> readParameters() {
        final List<UnaryFunction<ExpressionContext, Object>> parameters = CollectionTools.newLinkedList();

        // Stops at ')' or at end of input, so "name()" yields an empty list. If input ends first,
        // the ')' assertion in readFunction fails.
        while (!tokenReader.eof() && !tokenReader.currentCharIs(')')) {
            // A leading double quote selects quoted reading. Either way, the raw text is parsed
            // again as a full expression.
            final UnaryFunction<ExpressionContext, Object> parameter =
                    tokenReader.currentCharIs('"') ? ExpressionParser.parse(readQuotedParameter()) : ExpressionParser.parse(readParameter());

            parameters.add(parameter);
        }

        return parameters;
    }

    private String readParameter() {
        final StringBuilder sb = new StringBuilder();

        while (!tokenReader.eof()) {
            final char c = tokenReader.currentChar();

            // A comma ends the parameter and is consumed. A ')' ends it but is left for
            // readFunction to check. Nothing is trimmed: "a, b)" yields "a" and then " b".
            if (c == ',') {
                tokenReader.skipChar();

                break;
            }

            if (c == ')') {
                break;
            }

            sb.append(c);

            tokenReader.skipChar();
        }

        return sb.toString();
    }

    private String readQuotedParameter() {
        // Skips the opening quote, which quoteCount already counts as 1.
        tokenReader.skipChar();

        int quoteCount = 1;
        final StringBuilder sb = new StringBuilder();

        while (!tokenReader.eof()) {
            final char c = tokenReader.currentChar();
            // Advancing first means the currentCharIs checks below look at the character after
            // this one.
            tokenReader.skipChar();

            if (c == '"') {
                // Trace of "x""y") after the opening quote: the second quote makes the count 2,
                // but a quote follows, so the parameter goes on. The third makes 3, and the fourth
                // makes 4 with ')' next, which ends it.
                quoteCount++;

                // a balanced quote followed by a separator ends the parameter
                if (isOdd(quoteCount) && (tokenReader.currentCharIs(',') || tokenReader.currentCharIs(')'))) {
                    if (tokenReader.currentCharIs(',')) {
                        tokenReader.skipChar();
                    }

                    break;
                }
            }

            // Quotes that do not end the parameter are kept, so the trace above gives x""y. The
            // closing quote is never appended.
            sb.append(c);
        }

        return sb.toString();
    }

    // Returns true for an even count, i.e. when the quotes read so far are balanced.
    private boolean isOdd(int number) {
        return number % 2 == 0;
    }

    // Decodes an obfuscated string constant (first step).
    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();

        final int xorCode = 35;

        if (chars.length < 2) {
            chars[0] ^= xorCode;
        }

        return chars;
    }

    // Decodes an obfuscated string constant (second step).
    private static String decodeText(final char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            final int xorValue;

            switch (i % 5) {
                case 0:
                    xorValue = '0';
                    break;
                case 1:
                    xorValue = 'q';
                    break;
                case 2:
                    xorValue = ':';
                    break;
                case 3:
                    xorValue = 'j';
                    break;
                default:
                    xorValue = '#';
                    break;
            }

            // Xors each character with the key chosen by index mod 5.
            chars[i] = (char) (chars[i] ^ xorValue);
        }


        return new String(chars).intern();
    }
}
