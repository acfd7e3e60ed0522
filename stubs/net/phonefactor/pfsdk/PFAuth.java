/*
 * Stand-in for the PhoneFactor SDK (a phone sign-in service), which is not served from Maven Central.
 * Only the members the server calls; it reaches no service and never authenticates anyone.
 */
package net.phonefactor.pfsdk;

public class PFAuth {

    private String licenseDirectory;
    private boolean allowInternationalCalls;

    public void initialize(String licenseDirectory, String password) {
        this.licenseDirectory = licenseDirectory;
    }

    public void setAllowInternationalCalls(boolean allowInternationalCalls) {
        this.allowInternationalCalls = allowInternationalCalls;
    }

    public PFAuthResult authenticate(String username, String countryCode, String phoneNumber, String extension, String pin) {
        return new PFAuthResult(false, 0, "PhoneFactor SDK not available", "no phone sign-in service in this build");
    }

    @Override
    public String toString() {
        return "PFAuth{licenseDirectory='" + licenseDirectory + "', allowInternationalCalls=" + allowInternationalCalls + '}';
    }
}
