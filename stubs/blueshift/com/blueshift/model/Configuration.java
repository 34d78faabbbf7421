// Stand-in for the Blueshift marketing SDK (com.blueshift): the settings the app initialises it with.
package com.blueshift.model;

import com.blueshift.Blueshift;
import com.blueshift.BlueshiftRegion;

public class Configuration {
    private String apiKey;
    private BlueshiftRegion region;
    private boolean inAppEnabled;
    private boolean javaScriptForInAppWebViewEnabled;
    private Blueshift.DeviceIdSource deviceIdSource;

    /**
     * Stores the key, but unlike the SDK's Configuration this stub has no getter for it.
     */
    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public BlueshiftRegion getRegion() {
        return region;
    }

    public void setRegion(BlueshiftRegion region) {
        this.region = region;
    }

    public boolean isInAppEnabled() {
        return inAppEnabled;
    }

    public void setInAppEnabled(boolean inAppEnabled) {
        this.inAppEnabled = inAppEnabled;
    }

    public boolean isJavaScriptForInAppWebViewEnabled() {
        return javaScriptForInAppWebViewEnabled;
    }

    public void setJavaScriptForInAppWebViewEnabled(boolean enabled) {
        this.javaScriptForInAppWebViewEnabled = enabled;
    }

    public Blueshift.DeviceIdSource getDeviceIdSource() {
        return deviceIdSource;
    }

    public void setDeviceIdSource(Blueshift.DeviceIdSource deviceIdSource) {
        this.deviceIdSource = deviceIdSource;
    }
}
