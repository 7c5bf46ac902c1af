/*
 * Request body carrying one user type under the JSON key userType, fixed at construction.
 */
package rank.matix.model.request;

import com.google.gson.annotations.SerializedName;

public class GetCallTypeRequest {

    @SerializedName("userType")
    int userType;

    public GetCallTypeRequest(int userType) {
        this.userType = userType;
    }
}
