/*
 * Login request body: user id, password and device detail id, serialized under the keys userId,
 * password and deviceDtlId. The constructor sets all three; afterwards only the first two can be
 * read or replaced.
 */
package rank.matix.model.request;

import com.google.gson.annotations.SerializedName;

public class LoginSubbmitModel {

    @SerializedName("userId")
    private String userId;

    @SerializedName("password")
    private String password;

    @SerializedName("deviceDtlId")
    private String deviceDtlId;

    public LoginSubbmitModel(String userId, String password, String deviceDtlId) {
        this.userId = userId;
        this.password = password;
        this.deviceDtlId = deviceDtlId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
