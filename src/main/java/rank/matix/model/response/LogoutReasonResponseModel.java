/*
 * Gson-mapped logout reason pairing an id from "reasonMstId" with display text from "reasonDesc";
 * the Java field names differ from the JSON keys, so only the annotations tie them together.
 */
package rank.matix.model.response;

import com.google.gson.annotations.SerializedName;

public class LogoutReasonResponseModel {
    @SerializedName("reasonMstId")
    private String logoutReasonMstId;

    @SerializedName("reasonDesc")
    private String logoutReasonDesc;

    public String getLogoutReasonMstId() {
        return logoutReasonMstId;
    }

    public void setLogoutReasonMstId(String logoutReasonMstId) {
        this.logoutReasonMstId = logoutReasonMstId;
    }

    public String getLogoutReasonDesc() {
        return logoutReasonDesc;
    }

    public void setLogoutReasonDesc(String logoutReasonDesc) {
        this.logoutReasonDesc = logoutReasonDesc;
    }

}
