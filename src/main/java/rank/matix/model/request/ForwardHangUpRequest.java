/*
 * Gson request body carrying a login id, a call id and a reason id under loginId, callMstPkId and
 * reasonId. It has the same keys as HangUpRequest minus callType.
 */
package rank.matix.model.request;

import com.google.gson.annotations.SerializedName;

public class ForwardHangUpRequest {

    /**
     * Named userName in Java but sent as loginId.
     */
    @SerializedName("loginId")
    String userName;

    @SerializedName("callMstPkId")
    String callMstPkId;

    @SerializedName("reasonId")
    String reasonId;

    public ForwardHangUpRequest(String userName, String callMstPkId, String reasonId) {
        this.userName = userName;
        this.callMstPkId = callMstPkId;
        this.reasonId = reasonId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCallMstPkId() {
        return callMstPkId;
    }

    public void setCallMstPkId(String callMstPkId) {
        this.callMstPkId = callMstPkId;
    }

    public String getReasonId() {
        return reasonId;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }
}
