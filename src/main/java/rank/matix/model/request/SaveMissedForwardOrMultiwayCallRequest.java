/*
 * Gson request body carrying a receiver login id, a call id and a call type, with JSON keys equal
 * to the field names. It matches RejectOrMissedCallRequest without status.
 */
package rank.matix.model.request;

import com.google.gson.annotations.SerializedName;

public class SaveMissedForwardOrMultiwayCallRequest {
    /**
     * All three parameters are Strings, in the order receiver, call id, call type. Swapped
     * arguments still compile, and the values are then sent under the wrong keys.
     */
    public SaveMissedForwardOrMultiwayCallRequest(String receiverLoginId, String callMstPkId, String callType) {
        this.receiverLoginId = receiverLoginId;
        this.callMstPkId = callMstPkId;
        this.callType = callType;
    }

    @SerializedName("receiverLoginId")
    String receiverLoginId;

    @SerializedName("callMstPkId")
    String callMstPkId;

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

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }
}
