/*
 * Maps an address to its replacement; the nested NullSubstitutor returns every address unchanged.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public interface IPSubstitutor
{

	String substitute(String address);

	@SuppressObfuscation
	class NullSubstitutor implements IPSubstitutor
	{

		public String substitute(String address)
		{
			return address;
		}
	}

}
