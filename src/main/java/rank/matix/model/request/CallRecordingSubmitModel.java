/*
 * Gson request body tying a call id, a room id and a recorder id to a login id. Two Java field
 * names differ from their JSON keys, so Java code uses the field names while the JSON carries the
 * annotated keys.
 */
package rank.matix.model.request;

import com.google.gson.annotations.SerializedName;

public class CallRecordingSubmitModel {
    @SerializedName("loginId")
    String loginId;

    /**
     * Sent as callMstPkId. Renaming the Java field leaves the JSON key unchanged because the
     * annotation pins it.
     */
    @SerializedName("callMstPkId")
    String callId;

    /**
     * Sent as roomId.
     */
    @SerializedName("roomId")
    String roomIdOfCreatedRoom;

    @SerializedName("recorderId")
    String recorderId;

    public CallRecordingSubmitModel(String loginId, String callId, String roomIdOfCreatedRoom, String recorderId) {
        this.loginId = loginId;
        this.callId = callId;
        this.roomIdOfCreatedRoom = roomIdOfCreatedRoom;
        this.recorderId = recorderId;
    }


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

    public String getRoomIdOfCreatedRoom() {
        return roomIdOfCreatedRoom;
    }

    public void setRoomIdOfCreatedRoom(String roomIdOfCreatedRoom) {
        this.roomIdOfCreatedRoom = roomIdOfCreatedRoom;
    }

    public String getRecorderId() {
        return recorderId;
    }

    public void setRecorderId(String recorderId) {
        this.recorderId = recorderId;
    }

}
