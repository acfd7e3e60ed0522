/*
 * Turns a password-policy violation into an error key plus arguments on a ResponseResult. The
 * boolean overload packs its flags into a bitmask, and the byte overload chooses one of four
 * resolver keys from the minimum length and the mask. When character classes are required, their
 * localized phrases are fetched through the RequestContext and joined with a separator. The
 * resolver supplies every key, so this class holds no key names itself.
 */
package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.util.Assert;

public class NonCompliantPasswordErrorFormat {

    /**
     * These are bit flags meant to be OR-ed together. SYMBOLS_ANY is zero, so it adds nothing to a
     * mask.
     */
    public static final byte SYMBOLS_ANY             = 0x0;
    public static final byte SYMBOLS_UPPERCASE       = 0x1;
    public static final byte SYMBOLS_LOWERCASE       = 0x2;
	public static final byte SYMBOLS_NUMERIC         = 0x4;
	public static final byte SYMBOLS_NON_ALPHA_NUMERIC = 0x8;

	private static final String phraseSeparator = decryptString(stringToChars(""));

	private RequestContext	context;
	private ErrorKeyResolver keyResolver;

	public NonCompliantPasswordErrorFormat(RequestContext context, ErrorKeyResolver keyResolver) {
		Assert.notNull(context);
		this.context = context;

		Assert.notNull(keyResolver);
		this.keyResolver = keyResolver;
	}

	/**
	 * The flags become a mask. For example, numeric plus uppercase gives 0x4 | 0x1 = 0x5, which
	 * the byte overload then handles.
	 */
	public void format(Integer minLength, boolean requireNumericBoolean, boolean requireLowerBoolean,
		boolean requireUpperBoolean, boolean requireSpecialBoolean, ResponseResult result) {
		byte requiredSymbols = (byte) 0x0;
		if (requireNumericBoolean) {
			requiredSymbols |= SYMBOLS_NUMERIC;
		}
		if (requireLowerBoolean) {
			requiredSymbols |= SYMBOLS_LOWERCASE;
		}
		if (requireUpperBoolean) {
			requiredSymbols |= SYMBOLS_UPPERCASE;
		}
		if (requireSpecialBoolean) {
			requiredSymbols |= SYMBOLS_NON_ALPHA_NUMERIC;
		}

		format(minLength, requiredSymbols, result);
	}

    /**
     * With a length and a nonzero mask the full key gets both arguments. With only one of them,
     * the matching narrower key gets that argument. With neither, the unknown key gets no
     * argument. For example, minLength 8 and mask 0x5 select nonCompliantFull with 8 and the
     * phrases.
     */
    public void format(Integer minLength, byte requiredSymbols, ResponseResult result) {
		boolean requireSpecial = areSpecialCharactersRequired(requiredSymbols);
		if (minLength != null && requireSpecial) {
			result.setErrorKey(keyResolver.nonCompliantFull(), minLength, formatRequiredCharacters(requiredSymbols));
		} else if (minLength != null) {
			result.setErrorKey(keyResolver.nonCompliantLength(), minLength);
		} else if (requireSpecial) {
			result.setErrorKey(keyResolver.nonCompliantSymbols(), formatRequiredCharacters(requiredSymbols));
		} else {
			result.setErrorKey(keyResolver.unknown());
		}
	}

	/**
	 * The result is true when any of the four class bits is set, so a mask of 0 means no class
	 * requirement.
	 */
	private boolean areSpecialCharactersRequired(byte requiredSymbols) {
		return 0 != (requiredSymbols & (SYMBOLS_UPPERCASE | SYMBOLS_LOWERCASE | SYMBOLS_NUMERIC | SYMBOLS_NON_ALPHA_NUMERIC));
	}

	/**
	 * The phrases always follow the order uppercase, lowercase, numeric, non-alphanumeric,
	 * whatever order the flags were given in. Mask 0x5 yields the uppercase phrase, the separator,
	 * then the numeric phrase.
	 */
	private String formatRequiredCharacters(byte requiredSymbols) {
		StringBuffer syms = new StringBuffer();
		if ((requiredSymbols & SYMBOLS_UPPERCASE) > 0) {
			appendPhrase(syms, context.getMessage(keyResolver.symbolsUppercase()));
		}
		if ((requiredSymbols & SYMBOLS_LOWERCASE) > 0) {
			appendPhrase(syms, context.getMessage(keyResolver.symbolsLowercase()));
		}
		if ((requiredSymbols & SYMBOLS_NUMERIC) > 0) {
			appendPhrase(syms, context.getMessage(keyResolver.symbolsNumeric()));
		}
		if ((requiredSymbols & SYMBOLS_NON_ALPHA_NUMERIC) > 0) {
			appendPhrase(syms, context.getMessage(keyResolver.symbolsNonAlphaNumeric()));
		}
		return syms.toString();
	}

	/**
	 * The separator is added only when text already exists, so there is never a leading separator.
	 */
	private void appendPhrase(StringBuffer buffer, String phrase) {
		if (buffer.length() > 0) {
			buffer.append(phraseSeparator);
		}
		buffer.append(phrase);
	}


	private static char[] stringToChars(String str){
		char[] key = str.toCharArray();
		if(key.length < 2){
			key[0] = (char)(key[0] ^ (char)75);
		}
		return key;
	}

	private static String decryptString(char[] k)
	{

		for(int i = 0, m = k.length; i < m; i++)
		{
			int key = 0;
			switch(i%5){
				case 0:
					key = (int)'{';
					break;
				case 1:
					key = (int)'K';
					break;
				case 2:
					key = (int)'v';
					break;
				case 3:
					key = (int)'}';
					break;
				default:
					key = (int)'K';
					break;
			}
			k[i] = (char)(k[i] ^ key);
		}
		return new String(k).intern();
	}


	/**
	 * Supplies the message keys that format and formatRequiredCharacters use. The four symbol keys
	 * are resolved to text through RequestContext.getMessage, while the other keys are passed
	 * straight to ResponseResult.setErrorKey.
	 */
	public static interface ErrorKeyResolver {

		String nonCompliantFull();

		String nonCompliantLength();

		String nonCompliantSymbols();

		String symbolsLowercase();

		String symbolsUppercase();

		String symbolsNumeric();

		String symbolsNonAlphaNumeric();

		String unknown();

	}

}
