/*
 * Request body carrying one state id under the JSON key stateId, fixed at construction.
 */
package rank.matix.model.request;

import com.google.gson.annotations.SerializedName;

public class GetDistrictRequest {

    @SerializedName("stateId")
    String stateId;

    public GetDistrictRequest(String stateId) {
        this.stateId = stateId;
    }
}
