/*
 * Gson-mapped login reply holding the user's type, status, display name, header caption, video
 * link, survey question, permission status, activity detail id, dashboard images, contact number
 * and off-call file list. Every value except the image list arrives as a String, so callers parse
 * any flags or numbers themselves. Implementing Serializable lets the whole object be written with
 * Java serialization, for example as an Intent extra. Keys absent from the JSON leave their fields
 * null.
 */
package rank.matix.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LoginResponseModel implements Serializable {

    @SerializedName("buttonPrivilege")
    private String buttonPrivilege;

    @SerializedName("userType")
    private String userType;

    @SerializedName("status")
    private String status;

    /**
     * JSON "name" maps to userName and "promotionalVideo" below maps to promotionalVideoLink; the
     * annotations fix the wire names, so renaming these Java fields leaves parsing unchanged.
     */
    @SerializedName("name")
    private String userName;

    @SerializedName("headerCaption")
    private String headerCaption;

    @SerializedName("promotionalVideo")
    private String promotionalVideoLink;

    @SerializedName("surveyFormQuestion")
    private String surveyFormQuestion;

    @SerializedName("mobilePermissionStatus")
    private String mobilePermissionStatus;

    @SerializedName("employeeActivityDtlId")
    private String employeeActivityDtlId;

    /**
     * The only list-typed field: Gson fills it from a JSON array of strings, and it is null when
     * the key is absent.
     */
    @SerializedName("dashboardImageList")
    private List<String> dashboardImageList;

    @SerializedName("contactNo")
    private String contactNo;

    /**
     * Typed as one String rather than a list, so any separate entries inside it are left to the
     * caller to split.
     */
    @SerializedName("offCallFileList")
    private String offCallFileList;

    public List<String> getDashboardImageList() {
        return dashboardImageList;
    }

    public void setDashboardImageList(List<String> dashboardImageList) {
        this.dashboardImageList = dashboardImageList;
    }

    public String getButtonPrivilege() {

        return buttonPrivilege;
    }

    public void setButtonPrivilege(String buttonPrivilege) {
        this.buttonPrivilege = buttonPrivilege;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeaderCaption() {
        return headerCaption;
    }

    public void setHeaderCaption(String headerCaption) {
        this.headerCaption = headerCaption;
    }

    public String getPromotionalVideoLink() {
        return promotionalVideoLink;
    }

    public void setPromotionalVideoLink(String promotionalVideoLink) {
        this.promotionalVideoLink = promotionalVideoLink;
    }

    public String getSurveyFormQuestion() {
        return surveyFormQuestion;
    }

    public void setSurveyFormQuestion(String surveyFormQuestion) {
        this.surveyFormQuestion = surveyFormQuestion;
    }

    public String getMobilePermissionStatus() {
        return mobilePermissionStatus;
    }

    public void setMobilePermissionStatus(String mobilePermissionStatus) {
        this.mobilePermissionStatus = mobilePermissionStatus;
    }

    public String getEmployeeActivityDtlId() {
        return employeeActivityDtlId;
    }

    public void setEmployeeActivityDtlId(String employeeActivityDtlId) {
        this.employeeActivityDtlId = employeeActivityDtlId;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getOffCallFileList() {
        return offCallFileList;
    }

    public void setOffCallFileList(String offCallFileList) {
        this.offCallFileList = offCallFileList;
    }
}
