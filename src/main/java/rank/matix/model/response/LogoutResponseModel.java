/*
 * Gson-mapped logout reply whose JSON "status" becomes the boolean logoutStatus, which defaults to
 * false when the key is absent.
 */
package rank.matix.model.response;

import com.google.gson.annotations.SerializedName;

public class LogoutResponseModel {
    @SerializedName("status")
    private boolean logoutStatus;

    public boolean isLogoutStatus() {
        return logoutStatus;
    }

    public void setLogoutStatus(boolean logoutStatus) {
        this.logoutStatus = logoutStatus;
    }
}
