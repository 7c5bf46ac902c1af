/*
 * Dial reply read by Gson: status is false when its key is absent, and callId is null when absent.
 */
package rank.matix.model.response;

import com.google.gson.annotations.SerializedName;

public class DialServiceResponse {

    @SerializedName("status")
    private boolean status;

    @SerializedName("callId")
    private String callId;

    public boolean getStatus() {
        return status;
    }

    public String getCallId() {
        return callId;
    }
}
