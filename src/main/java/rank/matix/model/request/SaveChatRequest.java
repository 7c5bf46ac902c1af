/*
 * Gson request body holding one call's chat data as four Strings: everyoneChat, callMstPkId, and
 * two ...ListString values for private participants and their chats. The constructor sets all
 * four.
 */
package rank.matix.model.request;

import com.google.gson.annotations.SerializedName;

public class SaveChatRequest {
    /**
     * The field PrivateParticipantListString differs from the parameter
     * privateParticipantListString only in the case of its first letter. So the plain assignment
     * without this already targets the field.
     */
    public SaveChatRequest(String everyoneChat, String callMstPkId, String privateParticipantListString, String privateParticipantChatListString) {
        this.everyoneChat = everyoneChat;
        this.callMstPkId = callMstPkId;
        PrivateParticipantListString = privateParticipantListString;
        this.privateParticipantChatListString = privateParticipantChatListString;
    }

    @SerializedName("everyoneChat")
    String everyoneChat;

    @SerializedName("callMstPkId")
    String callMstPkId;

    /**
     * Gson uses the annotated key privateParticipantListString, so the JSON key starts lower-case
     * even though the field starts with a capital P.
     */
    @SerializedName("privateParticipantListString")
    String PrivateParticipantListString;

    @SerializedName("privateParticipantChatListString")
    String privateParticipantChatListString;

    public String getEveryoneChat() {
        return everyoneChat;
    }

    public void setEveryoneChat(String everyoneChat) {
        this.everyoneChat = everyoneChat;
    }

    public String getCallMstPkId() {
        return callMstPkId;
    }

    public void setCallMstPkId(String callMstPkId) {
        this.callMstPkId = callMstPkId;
    }

    public String getPrivateParticipantListString() {
        return PrivateParticipantListString;
    }

    public void setPrivateParticipantListString(String privateParticipantListString) {
        PrivateParticipantListString = privateParticipantListString;
    }

    public String getPrivateParticipantChatListString() {
        return privateParticipantChatListString;
    }

    public void setPrivateParticipantChatListString(String privateParticipantChatListString) {
        this.privateParticipantChatListString = privateParticipantChatListString;
    }
}
