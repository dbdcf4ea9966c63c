package com.zenvalin.magazine.managers;

/**
 * Receives the answer of a LicenceManager check, on the main thread.
 */
public interface LicenceManagerDelegate {

    // The licence server allowed this install.
    void onLicenceValid(int licenseCheck);

    // The licence server refused this install, or the check could not be made.
    void onLicenceInvalid(int invalidCode);

    // The licence server could not be reached; the check may be tried again.
    void onLicenceRetry(int licenseCheck);
}
