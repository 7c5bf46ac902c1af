/*
 * Gson request body built from a first name, cell phone, password and empTypeId, plus an isCutomer
 * flag. The two constructors differ only in whether that flag is set.
 */
package rank.matix.model.request;

import com.google.gson.annotations.SerializedName;

public class DoRegistrationRequest {

    @SerializedName("firstName")
    String firstName;

    @SerializedName("cellPhone")
    String cellPhone;

    /**
     * The Java field password travels under the JSON key loginPasswd.
     */
    @SerializedName("loginPasswd")
    String password;

    @SerializedName("empTypeId")
    String empTypeId;

    /**
     * A boxed Boolean, so it can be null as well as true or false.
     */
    @SerializedName("isCutomer")
    Boolean isCutomer;

    public DoRegistrationRequest(String firstName, String cellPhone, String password, String empTypeId, Boolean isCutomer) {
        this.firstName = firstName;
        this.cellPhone = cellPhone;
        this.password = password;
        this.empTypeId = empTypeId;
        this.isCutomer = isCutomer;
    }
    /**
     * Leaves isCutomer null. With Gson's default settings a null field is omitted, so the JSON
     * then has no isCutomer key.
     */
    public DoRegistrationRequest(String firstName, String cellPhone, String password, String empTypeId) {
        this.firstName = firstName;
        this.cellPhone = cellPhone;
        this.password = password;
        this.empTypeId = empTypeId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmpTypeId() {
        return empTypeId;
    }

    public void setEmpTypeId(String empTypeId) {
        this.empTypeId = empTypeId;
    }

    public Boolean getCutomer() {
        return isCutomer;
    }

    public void setCutomer(Boolean cutomer) {
        isCutomer = cutomer;
    }
}
