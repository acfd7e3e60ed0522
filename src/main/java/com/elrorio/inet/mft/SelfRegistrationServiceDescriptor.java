/*
 * A service descriptor holding two flags. Both are false from the no-argument constructor, and
 * setters can change them later. Equality and hash depend only on the two flags.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public class SelfRegistrationServiceDescriptor implements ServiceDescriptor {

    private boolean showRegistrationLink;
    private boolean useEmailAddressAsLogin;

    public SelfRegistrationServiceDescriptor(boolean showRegistrationLink, boolean useEmailAddressAsLogin) {
        this.showRegistrationLink = showRegistrationLink;
        this.useEmailAddressAsLogin = useEmailAddressAsLogin;
    }

    public SelfRegistrationServiceDescriptor() {
        this(false, false);
    }

    public boolean getShowRegistrationLink() {
        return showRegistrationLink;
    }

    public void setShowRegistrationLink(boolean showRegistrationLink) {
        this.showRegistrationLink = showRegistrationLink;
    }

    public boolean getUseEmailAddressAsLogin() {
        return useEmailAddressAsLogin;
    }

    public void setUseEmailAddressAsLogin(boolean useEmailAddressAsLogin) {
        this.useEmailAddressAsLogin = useEmailAddressAsLogin;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so an instance of a subclass never equals an instance of
        // this class.
        if (o == null || getClass() != o.getClass()) return false;
        SelfRegistrationServiceDescriptor that = (SelfRegistrationServiceDescriptor) o;
        return showRegistrationLink == that.showRegistrationLink && useEmailAddressAsLogin == that.useEmailAddressAsLogin;
    }

    @Override
    public int hashCode() {
        // Packs the flags into 0 to 3: link shown with email not used as login gives 2 + 0 = 2,
        // both set gives 3, so equal descriptors hash alike.
        return (showRegistrationLink ? 2 : 0) + (useEmailAddressAsLogin ? 1 : 0);
    }
}
