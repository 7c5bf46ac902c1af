/*
 * Request body with a user id, room name and room id under the keys userId, roomName and roomId;
 * all three are fixed at construction and never change.
 */
package rank.matix.model.request;

import com.google.gson.annotations.SerializedName;

public class MakeUserReadySubmitModel {

    @SerializedName("userId")
    String userId;

    @SerializedName("roomName")
    String roomName;

    @SerializedName("roomId")
    String roomId;

    public MakeUserReadySubmitModel(String userId, String roomName, String roomId) {
        this.userId = userId;
        this.roomName = roomName;
        this.roomId = roomId;
    }
}
