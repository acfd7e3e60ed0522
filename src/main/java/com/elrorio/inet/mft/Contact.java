/*
 * Address-book entry with a name, an email and an optional company and owner. A null owner marks
 * the contact as public: isPublic tests for null, and setPublic only clears the owner. Equality
 * and hashing use the name alone, so two entries with the same name but different emails count as
 * duplicates.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class Contact {
  private String name;
  private String email;
  private String company;
  private String owner;
  public static boolean publicFlag;
  private static final String[] encodedStrings = new String[]{decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};

  /**
   * name and email must be non-null; company and owner may be null, and a null owner makes the
   * contact public.
   */
  public Contact(String name, String email, String company, String owner) {
    Parameters.assertNotNull(name);
    this.name = name;
    Parameters.assertNotNull(email);
    this.email = email;
    this.company = company;
    this.owner = owner;
  }

  /**
   * Builds a public contact with no company, because both optional fields are null.
   */
  public Contact(String name, String email) {
    this(name, email, null, null);
  }

  /**
   * Leaves name null, and equals and hashCode dereference name, so it must be set before either is
   * called.
   */
  public Contact() {
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    // The setters check with Assert.isValidString, while the constructor checks only for non-null,
    // so the two paths can accept different values.
    Assert.isValidString(name);
    this.name = name;
  }

  public String getEmail() {
    return this.email;
  }

  public void setEmail(String email) {
    Assert.isValidString(email);
    this.email = email;
  }

  public String getCompany() {
    return this.company;
  }

  public void setCompany(String company) {
    this.company = company;
  }

  public String getOwner() {
    return this.owner;
  }

  public void setOwner(String owner) {
    this.owner = owner;
  }

  /**
   * Public status is not stored separately; it follows from owner, so setOwner(null) has the same
   * effect as setPublic.
   */
  public boolean isPublic() {
    return this.owner == null;
  }

  public void setPublic() {
    this.owner = null;
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o != null && this.getClass() == o.getClass()) {
      com.elrorio.inet.mft.Contact contact = (com.elrorio.inet.mft.Contact)o;
      return this.name.equals(contact.name);
    } else {
      return false;
    }
  }

  public int hashCode() {
    return this.name.hashCode();
  }

  public String toString() {
    // A null company or owner is printed as null by StringBuilder.append, inside the quotes.
    return new StringBuilder().append(encodedStrings[0]).append(this.name).append('\'').append(encodedStrings[2]).append(this.email).append('\'').append(encodedStrings[3]).append(this.company).append('\'').append(encodedStrings[1]).append(this.owner).append('\'').append('}').toString();
  }

  private static char[] prepare(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 5);
    }

    return chars;
  }

  // XOR-decodes an entry of the string table with a repeating five-value key.
  private static String decode(char[] chars) {
    int key = chars.length;
    char[] buffer = chars;
    int index = 0;

    for(int length = key; length > index; ++index) {
      char[] target = buffer;
      int position = index;
      char current = buffer[index];
      switch (index % 5) {
        case 0:
          key = 124;
          break;
        case 1:
          key = 15;
          break;
        case 2:
          key = 75;
          break;
        case 3:
          key = 117;
          break;
        default:
          key = 5;
      }

      target[position] = (char)(current ^ key);
    }

    return (new String(buffer)).intern();
  }
}
