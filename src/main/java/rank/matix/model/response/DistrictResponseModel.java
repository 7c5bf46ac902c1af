/*
 * One district from a reply: its id and name come from districtId and districtName, and each stays
 * null if absent.
 */
package rank.matix.model.response;

import com.google.gson.annotations.SerializedName;

public class DistrictResponseModel {

    @SerializedName("districtId")
    private String districtId;

    @SerializedName("districtName")
    private String districtName;

    public String getDistrictId() {
        return districtId;
    }

    public String getDistrictName() {
        return districtName;
    }
}
