/*
 * Gson request body carrying a receiver login id, a call id, a status string and a call type. Each
 * JSON key equals its field name.
 */
package rank.matix.model.request;

import com.google.gson.annotations.SerializedName;

public class RejectOrMissedCallRequest {
    /**
     * Four String parameters in the order receiver, call id, status, call type; a mix-up still
     * compiles.
     */
    public RejectOrMissedCallRequest(String receiverLoginId, String callMstPkId, String status, String callType) {
        this.receiverLoginId = receiverLoginId;
        this.callMstPkId = callMstPkId;
        this.status = status;
        this.callType = callType;
    }

    @SerializedName("receiverLoginId")
    String receiverLoginId;

    @SerializedName("callMstPkId")
    String callMstPkId;

    /**
     * A free-form String; nothing here checks the value, so whatever the caller passes is sent as
     * is.
     */
    @SerializedName("status")
    String status;

    @SerializedName("callType")
    String callType;

    public String getReceiverLoginId() {
        return receiverLoginId;
    }

    public void setReceiverLoginId(String receiverLoginId) {
        this.receiverLoginId = receiverLoginId;
    }

    public String getCallMstPkId() {
        return callMstPkId;
    }

    public void setCallMstPkId(String callMstPkId) {
        this.callMstPkId = callMstPkId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }


}
