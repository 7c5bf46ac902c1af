/*
 * Retrofit declaration of a JSON POST to forwardCallHangUpRequest. It sends a ForwardHangUpRequest
 * and converts the reply into LogoutResponseModel.
 */
package rank.matix.interfaces.rest_api;

import rank.matix.model.request.ForwardHangUpRequest;
import rank.matix.model.response.LogoutResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ForwardHangUp_API {
    @Headers("Content-Type: application/json")
    @POST("forwardCallHangUpRequest")
    public Call<LogoutResponseModel> getForwardHangUpResponse(@Body ForwardHangUpRequest forwardHangUpRequest);
}
