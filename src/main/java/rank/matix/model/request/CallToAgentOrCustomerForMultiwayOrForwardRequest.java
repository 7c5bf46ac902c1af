/*
 * Gson request body naming a receiver login id, a dialer login id, a call id and a call type. Each
 * field's JSON key equals its Java name.
 */
package rank.matix.model.request;

import com.google.gson.annotations.SerializedName;

public class CallToAgentOrCustomerForMultiwayOrForwardRequest {
    /**
     * The parameter order puts callMstPkId between the two login ids. Swapping the receiver and
     * dialer arguments still compiles, but the ids are then sent under each other's keys.
     */
    public CallToAgentOrCustomerForMultiwayOrForwardRequest(String receiverLoginId, String callMstPkId, String dialerLoginId, String callType) {
        this.receiverLoginId = receiverLoginId;
        this.callMstPkId = callMstPkId;
        this.dialerLoginId = dialerLoginId;
        this.callType = callType;
    }

    @SerializedName("receiverLoginId")
    String receiverLoginId;

    @SerializedName("callMstPkId")
    String callMstPkId;

    @SerializedName("dialerLoginId")
    String dialerLoginId;

    public String getReceiverLoginId() {
        return receiverLoginId;
    }

    @SerializedName("callType")
    String callType;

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
    public String getDialerLoginId() {
        return dialerLoginId;
    }

    public void setDialerLoginId(String dialerLoginId) {
        this.dialerLoginId = dialerLoginId;
    }

}
