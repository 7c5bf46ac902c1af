/*
 * Record options that also carry a tenant string.
 */
package com.lanrino.rankwebrtclib;

import com.intel.webrtc.conference.RecordOptions;

public class CustomRecordOptions extends RecordOptions {
    private String tenant;

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        // A null tenant is ignored, so any earlier value stays set.
        if (tenant == null)
            return;
        this.tenant = tenant;
    }
}
