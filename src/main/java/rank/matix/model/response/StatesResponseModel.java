/*
 * One state from a reply: stateId and stateName, read by Gson, each null when the reply omits it.
 */
package rank.matix.model.response;

import com.google.gson.annotations.SerializedName;

public class StatesResponseModel {

    @SerializedName("stateId")
    private String stateId;

    @SerializedName("stateName")
    private String stateName;

    public String getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }
}
