/*
 * Gson request body of nine values: stateId, empTypeOrDeptMst, empDeptId, userLoginId, callType,
 * userType, distId, cellPhone and mobFlag. The single constructor takes all nine in field order,
 * so each instance starts fully set, though any String or the Boolean may be null.
 */
package rank.matix.model.request;

import com.google.gson.annotations.SerializedName;

public class GetAvailableUserListRequest {

    @SerializedName("stateId")
    String stateId;

    @SerializedName("empTypeOrDeptMst")
    String empTypeOrDeptMst;

    @SerializedName("empDeptId")
    String empDeptId;

    @SerializedName("userLoginId")
    String userLoginId;

    @SerializedName("callType")
    String callType;

    /**
     * As a primitive int, this is written to the JSON even when never set, as 0. When reading JSON
     * that lacks the key, it stays 0 rather than null.
     */
    @SerializedName("userType")
    int userType;

    @SerializedName("distId")
    String distId;

    @SerializedName("cellPhone")
    String cellPhone;

    /**
     * A boxed Boolean, so null is allowed. With Gson's default settings, a null value drops the
     * mobFlag key from the JSON.
     */
    @SerializedName("mobFlag")
    Boolean mobFlag;

    /**
     * Nine positional parameters, seven of them String, so the compiler cannot catch a misordered
     * call. For example, swapping stateId and distId compiles and sends each value under the
     * other's key.
     */
    public GetAvailableUserListRequest(String stateId, String empTypeOrDeptMst, String empDeptId, String userLoginId, String callType, int userType, String distId, String cellPhone, Boolean mobFlag) {
        this.stateId = stateId;
        this.empTypeOrDeptMst = empTypeOrDeptMst;
        this.empDeptId = empDeptId;
        this.userLoginId = userLoginId;
        this.callType = callType;
        this.userType = userType;
        this.distId = distId;
        this.cellPhone = cellPhone;
        this.mobFlag = mobFlag;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getEmpTypeOrDeptMst() {
        return empTypeOrDeptMst;
    }

    public void setEmpTypeOrDeptMst(String empTypeOrDeptMst) {
        this.empTypeOrDeptMst = empTypeOrDeptMst;
    }

    public String getEmpDeptId() {
        return empDeptId;
    }

    public void setEmpDeptId(String empDeptId) {
        this.empDeptId = empDeptId;
    }

    public String getUserLoginId() {
        return userLoginId;
    }

    public void setUserLoginId(String userLoginId) {
        this.userLoginId = userLoginId;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getDistId() {
        return distId;
    }

    public void setDistId(String distId) {
        this.distId = distId;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public Boolean getMobFlag() {
        return mobFlag;
    }

    public void setMobFlag(Boolean mobFlag) {
        this.mobFlag = mobFlag;
    }
}
