/*
 * Gson-mapped holder for a call-to-agronomist reply, carrying the call id, room id and selected
 * agronomist login id as plain strings with getters and setters; any key missing from the JSON
 * leaves its field null.
 */
package rank.matix.model.response;

import com.google.gson.annotations.SerializedName;

public class CallToAgronomistResponse {

    @SerializedName("callId")
    String callId;

    public String getSeletedAgronomistLoginId() {
        return seletedAgronomistLoginId;
    }

    public void setSeletedAgronomistLoginId(String seletedAgronomistLoginId) {
        this.seletedAgronomistLoginId = seletedAgronomistLoginId;
    }

    /**
     * The Java field and the JSON key share the spelling "seletedAgronomistLoginId", so renaming
     * either one alone breaks the mapping.
     */
    @SerializedName("seletedAgronomistLoginId")
    String seletedAgronomistLoginId;


    @SerializedName("roomId")
    String roomId;

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

}
