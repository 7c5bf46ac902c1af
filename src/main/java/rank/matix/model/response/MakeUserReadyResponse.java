/*
 * Reply holding only the status flag; a missing key reads as false.
 */
package rank.matix.model.response;

import com.google.gson.annotations.SerializedName;

public class MakeUserReadyResponse {

    @SerializedName("status")
    private boolean status;

    public boolean getStatus() {
        return status;
    }
}
