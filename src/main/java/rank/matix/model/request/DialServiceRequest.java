/*
 * Gson request body with a login id and a dial target; dialTo keeps its own name as its JSON key.
 */
package rank.matix.model.request;

import com.google.gson.annotations.SerializedName;

public class DialServiceRequest {

    /**
     * The Java field is userName, but Gson writes and reads it under the key loginId.
     */
    @SerializedName("loginId")
    String userName;
    @SerializedName("dialTo")
    String dialTo;

    public DialServiceRequest(String userName, String dialTo) {
        this.userName = userName;
        this.dialTo = dialTo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDialTo() {
        return dialTo;
    }

    public void setDialTo(String dialTo) {
        this.dialTo = dialTo;
    }
}
