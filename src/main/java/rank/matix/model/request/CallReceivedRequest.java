/*
 * Gson request body carrying a login id, a call id and a call type under the JSON keys loginId,
 * callMstPkId and callType. The constructor sets all three.
 */
package rank.matix.model.request;

import com.google.gson.annotations.SerializedName;

public class CallReceivedRequest {

    @SerializedName("loginId")
    String loginId;

    @SerializedName("callMstPkId")
    String callMstPkId;

    public CallReceivedRequest(String loginId, String callMstPkId, String callType) {
        this.loginId = loginId;
        this.callMstPkId = callMstPkId;
        this.callType = callType;
    }

    /**
     * Declaring this field after the constructor does not affect serialization, because the
     * annotation alone fixes the JSON key.
     */
    @SerializedName("callType")
    String callType;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getCallMstPkId() {
        return callMstPkId;
    }

    public void setCallMstPkId(String callMstPkId) {
        this.callMstPkId = callMstPkId;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

}
