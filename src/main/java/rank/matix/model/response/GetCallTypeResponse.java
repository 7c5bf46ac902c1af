/*
 * Gson-mapped reply holding a string-to-string map of call types and a department or employee type
 * id.
 */
package rank.matix.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class GetCallTypeResponse {
    @SerializedName("callType")
    HashMap<String, String> callType;

    /**
     * The JSON key "empTypeOrDeptMst" is bound to deptMstId, so the Java name differs from the
     * name on the wire.
     */
    @SerializedName("empTypeOrDeptMst")
    private String deptMstId;

    public String getDeptMstId() {
        return deptMstId;
    }

    public void setDeptMstId(String deptMstId) {
        this.deptMstId = deptMstId;
    }

    public HashMap<String, String> getCallType() {
        return callType;
    }

    public void setCallType(HashMap<String, String> callType) {
        this.callType = callType;
    }
}
