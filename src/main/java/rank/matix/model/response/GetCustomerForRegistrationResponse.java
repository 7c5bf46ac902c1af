/*
 * Gson-mapped reply whose "userType" array deserializes into a list of CustomerModel entries; the
 * list stays null when the key is absent.
 */
package rank.matix.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import rank.matix.model.CustomerModel;

public class GetCustomerForRegistrationResponse {

    @SerializedName("userType")
    ArrayList<CustomerModel> userType;

    public ArrayList<CustomerModel> getUserType() {
        return userType;
    }

    public void setUserType(ArrayList<CustomerModel> userType) {
        this.userType = userType;
    }
}
