package rank.matix.model;

import com.google.gson.annotations.SerializedName;

/**
 * One customer type offered at registration: its id and its name.
 */
public class CustomerModel {

    @SerializedName("typeId")
    private String typeId;

    @SerializedName("type")
    private String type;

    public String getTypeId() {
        return typeId;
    }

    public String getType() {
        return type;
    }
}
