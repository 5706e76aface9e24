// Stand-in for the ad service's AdRequest (the ad service is not rebuilt here; see README).
package com.google.android.gms.ads;

/**
 * One ad request. With no service behind it, the test devices it names go nowhere.
 */
public class AdRequest
{
    /** The error every stand-in request ends with: the service had no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder
    {
        /**
         * The id is dropped; the library keeps it.
         */
        public Builder addTestDevice(String deviceId)
        {
            return this;
        }

        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
