/*
 * Read-only reply element: Gson fills id, loginId and the three name parts from the keys of the
 * same names, and the getters hand them back unchanged. A key absent from the reply leaves its
 * field null.
 */
package rank.matix.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * One available user. The screens show firstName, midName and lastName joined by spaces.
 */
public class AvailableUserReadyResponseModel {

    @SerializedName("id")
    private String id;

    @SerializedName("loginId")
    private String loginId;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("midName")
    private String midName;

    @SerializedName("lastName")
    private String lastName;

    public String getId() {
        return id;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMidName() {
        return midName;
    }

    public String getLastName() {
        return lastName;
    }
}
