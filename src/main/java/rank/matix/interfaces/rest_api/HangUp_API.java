/*
 * Retrofit declaration of a JSON POST to callHangUpRequest/ that sends a HangUpRequest. The reply
 * is converted into LogoutResponseModel.
 */
package rank.matix.interfaces.rest_api;

import rank.matix.model.request.HangUpRequest;
import rank.matix.model.response.LogoutResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface HangUp_API {
    @Headers("Content-Type: application/json")
    @POST("callHangUpRequest/")
    public Call<LogoutResponseModel> getHangUpResponse(@Body HangUpRequest loginSubbmitModel);
}
