/*
 * Serializable Gson request body pairing a login id with a reason id. Both fields are private, and
 * each is named differently from its JSON key.
 */
package rank.matix.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LogoutSubmitModel implements Serializable {
    public LogoutSubmitModel(String userId, String logoutReasonMstId) {
        this.userId = userId;
        this.logoutReasonMstId = logoutReasonMstId;
    }

    /**
     * userId is sent as loginId, and logoutReasonMstId below is sent as reasonId.
     */
    @SerializedName("loginId")
    private String userId;

    @SerializedName("reasonId")
    private String logoutReasonMstId;

    public String getLogoutReasonMstId() {
        return logoutReasonMstId;
    }

    public void setLogoutReasonMstId(String logoutReasonMstId) {
        this.logoutReasonMstId = logoutReasonMstId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
