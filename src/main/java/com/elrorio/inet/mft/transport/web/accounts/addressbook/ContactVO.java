/*
 * Holds a web-facing copy of a Contact's name, email, company, owner and public flag. It also
 * keeps an MD5 hash of name, email and owner, which stands in for the contact in requests. valueOf
 * builds an instance from a Contact. The nested predicates select Contacts in two ways: Matcher
 * compares fields with a ContactVO, and Finder recomputes the same hash. The labels array, built
 * at class load, supplies the text that toString writes around each field.
 */
package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.util.MD5;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.UnaryPredicate;

@SuppressObfuscation
public class ContactVO {

    private String  name;
    private String  email;
    private String  company;
    private String  owner;
    /**
     * Only valueOf sets this field and there is no setter, so later calls to setName,
     * setEmailAddress or setOwner leave it describing the values copied at creation.
     */
    private String  hash;
    private boolean isPublic;

    private static final String [] labels = {
    	decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    /**
     * Copies each field from the Contact and derives the hash with generateHash, the same function
     * Finder uses. A Finder given this hash therefore selects that Contact as long as its name,
     * email and owner are unchanged.
     */
    public static ContactVO valueOf(Contact c) {
        ContactVO v = new ContactVO();
        v.name      = c.getName();
        v.email     = c.getEmail();
        v.company   = c.getCompany();
        v.owner     = c.getOwner();
        v.isPublic  = c.isPublic();
        v.hash      = generateHash(c);

        return v;
    }

    /**
     * Concatenates name, email and owner in that order with no separator. Company and the public
     * flag do not affect the hash. Java string concatenation appends a null part as the text null.
     */
    private static String generateHash(Contact c) {
        return new MD5(c.getName() + c.getEmail() + c.getOwner()).getHash();
    }

    /**
     * Accessor for the field $Name.
     */
    public String getName() {
        return name;
    }

    /**
     * Mutator for the field $Name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Accessor for the field EmailAddress.
     */
    public String getEmailAddress() {
        return email;
    }

    /**
     * Mutator for the field EmailAddress.
     */
    public void setEmailAddress(String emailAddress) {
        this.email = emailAddress;
    }

    /**
     * Accessor for the field Company.
     */
    public String getCompany() {
        return company;
    }

    /**
     * Mutator for the field Company.
     */
    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * Accessor for the field Owner.
     */
    public String getOwner() {
        return owner;
    }

    /**
     * Mutator for the field Owner.
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Accessor for the field Public.
     */
    public boolean isPublic() {
        return isPublic;
    }

    /**
     * Mutator for the field Public.
     */
    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    /**
     * Accessor for the field Hash.
     */
    public String getHash() {
        return hash;
    }

    @Override
    public String toString() {
        boolean breakLoopFlag = AddressBookHelper.breakLoopFlag;
        StringBuilder sb = new StringBuilder();
        // Writes the labels in the order 3, 2, 4, 0, 5, 1, each followed by one field value and a
        // closing quote, and then a closing brace.
        sb.append(labels[3]);
		sb.append(labels[2]).append(name).append('\'');
		sb.append(labels[4]).append(email).append('\'');
		sb.append(labels[0]).append(company).append('\'');
		sb.append(labels[5]).append(owner).append('\'');
		sb.append(labels[1]).append(isPublic).append('\'');
		sb.append('}');
        String result = sb.toString();
        if (breakLoopFlag) {
            int count = AbstractEvent.breakRequested;
            count++;
            AbstractEvent.breakRequested = count;
        }
        return result;
    }
    /**
     * Accepts a Contact whose name, email and owner equal those of the wrapped ContactVO. A null
     * owner in the ContactVO matches only a Contact whose owner is also null.
     */
    public static final class Matcher extends UnaryPredicate<Contact> {

        private final ContactVO obj;

        public Matcher(ContactVO obj) {
            Assert.notNull(obj);
            this.obj = obj;
        }

        @Override
        public boolean evaluate(Contact obj) {
            // The ContactVO's name and email are dereferenced, so both must be non-null. Company
            // and the public flag are not compared.
            return obj != null
                    && this.obj.name.equals(obj.getName())
                    && this.obj.email.equals(obj.getEmail())
                    && (this.obj.owner != null
                            ? this.obj.owner.equals(obj.getOwner())
                            : obj.getOwner() == null);
        }
    }

    /**
     * Selects a Contact by recomputing its hash with generateHash and comparing the result with
     * the given string, which is typically a hash taken from a ContactVO.
     */
    public static final class Finder extends UnaryPredicate<Contact> {

        private final String hash;

        public Finder(String hash) {
            Assert.isValidString(hash);
            this.hash = hash;
        }

        @Override
        public boolean evaluate(Contact obj) {
            return hash.equals(generateHash(obj));
        }
    }
    private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0x45;
		}

		return chars;
	}
	
	/**
	 * XORs each char in place with one of five values chosen by index modulo 5, then returns the
	 * interned string.
	 */
	private static String decodeString(char[] chars) {
		for(int i = 0, len = chars.length; i < len; ++i) {
			int c;
			switch(i%5) {
				case 0:  c = 8; break;
				case 1:  c = 94; break;
				case 2:  c = 39; break;
				case 3:  c = 20; break;
				default: c = 69; break;
			}
			chars[i] ^= c;
		}
		
		return new String(chars).intern();
   }
}
