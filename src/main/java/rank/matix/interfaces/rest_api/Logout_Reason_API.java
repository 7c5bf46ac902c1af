/*
 * Retrofit GET to logoutReasonRequest, with no trailing slash. The reply is converted into an
 * ArrayList of LogoutReasonResponseModel.
 */
package rank.matix.interfaces.rest_api;

import java.util.ArrayList;

import rank.matix.model.response.LogoutReasonResponseModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface Logout_Reason_API {
    @GET("logoutReasonRequest")
    @Headers("Content-Type: application/json")
    public Call<ArrayList<LogoutReasonResponseModel>> getLogoutReason();
}
