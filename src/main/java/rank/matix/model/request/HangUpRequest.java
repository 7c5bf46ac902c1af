/*
 * Gson request body carrying a login id, a call id, a reason id and a call type under the keys
 * loginId, callMstPkId, reasonId and callType.
 */
package rank.matix.model.request;

import com.google.gson.annotations.SerializedName;

public class HangUpRequest {
    /**
     * All four parameters are Strings, so arguments passed in the wrong order still compile.
     */
    public HangUpRequest(String loginId, String callId, String reasonId, String callType) {
        this.loginId = loginId;
        this.callId = callId;
        this.reasonId = reasonId;
        this.callType = callType;
    }

    @SerializedName("loginId")
    String loginId;

    /**
     * The Java name is callId but the JSON key is callMstPkId, the same key the other request
     * bodies here use for a call id.
     */
    @SerializedName("callMstPkId")
    String callId;

    @SerializedName("reasonId")
    String reasonId;

    @SerializedName("callType")
    String callType;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getReasonId() {
        return reasonId;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }
}
