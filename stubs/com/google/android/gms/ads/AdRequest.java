// Stand-in for the ad service's AdRequest (the ad service is not rebuilt here; see README).
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad request: only the test devices it names.
 */
public class AdRequest
{
    /** The error every stand-in request ends with: the service had no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final List<String> testDevices;

    private AdRequest(List<String> testDevices)
    {
        this.testDevices = testDevices;
    }

    public static class Builder
    {
        private final List<String> testDevices = new ArrayList<String>();

        public Builder addTestDevice(String deviceId)
        {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build()
        {
            return new AdRequest(testDevices);
        }
    }
}
