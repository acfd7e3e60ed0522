package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

import java.util.LinkedList;
import java.util.List;

@SuppressObfuscation
public class IPRuleSubstitutor implements IPSubstitutor
{

	@SuppressObfuscation
	public interface SubstitutionRule
	{

		boolean matches(String address);

		String substitute(String address);
	}

	@SuppressObfuscation
	public static class ExactSubstitutionRule implements SubstitutionRule
	{

		private String ip;
		private String substitution;

		private static final String[] labels = new String[]{
				decodeString(decodeChars("")),
				decodeString(decodeChars(""))
		};

		public ExactSubstitutionRule(String ip, String substitution)
		{
			Assert.notNull(ip);
			this.ip = ip;
			Assert.notNull(substitution);
			this.substitution = substitution;
		}

		public ExactSubstitutionRule()
		{
			this("", "");
		}

		public boolean matches(String address)
		{
			return ip.equals(address);
		}

		public String substitute(String address)
		{
			return substitution;
		}

		public String getIp()
		{
			return ip;
		}

		public void setIp(String ip)
		{
			Assert.notNull(ip);
			this.ip = ip;
		}

		public String getSubstitution()
		{
			return substitution;
		}

		public void setSubstitution(String substitution)
		{
			Assert.notNull(substitution);
			this.substitution = substitution;
		}

		public boolean equals(Object o)
		{
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			ExactSubstitutionRule that = (ExactSubstitutionRule) o;

			if (!ip.equals(that.ip)) return false;
			if (!substitution.equals(that.substitution)) return false;

			return true;
		}

		public int hashCode()
		{
			int result = ip.hashCode();
			result = 31*result+substitution.hashCode();
			return result;
		}

		public String toString()
		{
			return labels[0]+ip+'\''+labels[1]+substitution+'\''+'}';
		}

        /**
         * Decodes a string based on supplied array of obfuscated characters
         *
         * @param chars The array of characters
         * @return <code>String</code> object
         */
        private static String decodeString(char[] chars)
        {
            char[] realValues = chars;
            int realLength = realValues.length;
            for (int i = 0; i < realLength; i++) {
                realValues[i] ^= i % 5 == 0 ? '\"' : (i % 5 == 1 ? 'L' : (i % 5 == 2 ? '0' : (i % 5 == 3 ? 'w' : '2')));
            }
            return new String(realValues).intern();
        }


        /**
         * Decodes an array of characters from an obfuscated string
         *
         * @param harmlessLookingString String containing the XOR values
         * @return <code>char</code> array
         */
        private static char[] decodeChars(String harmlessLookingString)
        {
            char[] theRealThing = harmlessLookingString.toCharArray();
            if (theRealThing.length < 2) {
                theRealThing[0] ^= (char) 0x32;
            }
            return theRealThing;
        }

	}

	private List<SubstitutionRule> rules;

	private static final String label = decodeString(decodeChars(""));

	public IPRuleSubstitutor(List<SubstitutionRule> rules)
	{
		Assert.notNull(rules);
		this.rules = rules;
	}

	public IPRuleSubstitutor()
	{
		this(new LinkedList<SubstitutionRule>());
	}

	public String substitute(String address)
	{
		SubstitutionRule rule = findRule(address);
		return (rule != null) ? rule.substitute(address) : address;
	}

	public List<SubstitutionRule> getRules()
	{
		return rules;
	}

	public void setRules(List<SubstitutionRule> rules)
	{
		Assert.notNull(rules);
		this.rules = rules;
	}

	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		IPRuleSubstitutor that = (IPRuleSubstitutor) o;

		if (!rules.equals(that.rules)) return false;

		return true;
	}

	public int hashCode()
	{
		return rules.hashCode();
	}

	public String toString()
	{
		return label+rules+'}';
	}

	private SubstitutionRule findRule(String address)
	{
		int stopFlag = Function.stopFlag;
		for (SubstitutionRule rule : rules) {
			if (rule.matches(address)) {
				return rule;
			}
			// a non-zero flag limits the search to the first rule
			if (stopFlag != 0) {
				break;
			}
		}
		return null;
	}

    /**
     * Decodes a string based on supplied array of obfuscated characters
     *
     * @param chars The array of characters
     * @return <code>String</code> object
     */
    private static String decodeString(char[] chars)
    {
        char[] realValues = chars;
        int realLength = realValues.length;
        for (int i = 0; i < realLength; i++) {
            realValues[i] ^= i % 5 == 0 ? 'V' : (i % 5 == 1 ? '.' : (i % 5 == 2 ? ';' : (i % 5 == 3 ? 'w' : '\u0002')));
        }
        return new String(realValues).intern();
    }


    /**
     * Decodes an array of characters from an obfuscated string
     *
     * @param harmlessLookingString String containing the XOR values
     * @return <code>char</code> array
     */
    private static char[] decodeChars(String harmlessLookingString)
    {
        char[] theRealThing = harmlessLookingString.toCharArray();
        if (theRealThing.length < 2) {
            theRealThing[0] ^= (char) 0x2;
        }
        return theRealThing;
    }

}
