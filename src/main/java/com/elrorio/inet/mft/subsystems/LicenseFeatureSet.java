package com.elrorio.inet.mft.subsystems;

import com.elrorio.ProcessException2;
import com.elrorio.Processor;
import com.elrorio.PropertyBag;
import com.elrorio.inet.mft.ServerLicense;

/**
 * A licence step: the licence must name its product, owner and type (the type selects the licence policy).
 */
public class LicenseFeatureSet implements Processor {

    public void process(PropertyBag properties) throws ProcessException2 {
        ServerLicense license = properties instanceof ServerLicense ? (ServerLicense) properties : new ServerLicense(properties);
        if (isEmpty(license.getProduct()) || isEmpty(license.getOwner()) || isEmpty(license.getType())) {
            throw new ProcessException2(String.valueOf(license.getType()));
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }
}
