/*
 * Retrofit declaration of a JSON POST to logOutRequest/ that sends a LogoutSubmitModel and
 * converts the reply into LogoutResponseModel.
 */
package rank.matix.interfaces.rest_api;

import rank.matix.model.request.LogoutSubmitModel;
import rank.matix.model.response.LogoutResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface Logout_API {
    @Headers("Content-Type: application/json")
    @POST("logOutRequest/")
    public Call<LogoutResponseModel> getLogoutResponse(@Body LogoutSubmitModel logoutSubmitModel);
}
