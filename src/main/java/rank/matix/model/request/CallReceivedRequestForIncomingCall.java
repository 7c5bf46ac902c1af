/*
 * Gson request body with only loginId and callMstPkId. It has the same keys as CallReceivedRequest
 * minus callType, so its JSON never carries a callType key.
 */
package rank.matix.model.request;

import com.google.gson.annotations.SerializedName;

public class CallReceivedRequestForIncomingCall {

    @SerializedName("loginId")
    String loginId;

    @SerializedName("callMstPkId")
    String callMstPkId;

    public CallReceivedRequestForIncomingCall(String loginId, String callMstPkId) {
        this.loginId = loginId;
        this.callMstPkId = callMstPkId;
    }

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

}
