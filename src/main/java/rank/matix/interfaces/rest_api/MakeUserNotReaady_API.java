/*
 * Retrofit declaration of a JSON POST to makeUserNotReady/. It reuses LogoutSubmitModel as the
 * body and LogoutResponseModel for the converted reply.
 */
package rank.matix.interfaces.rest_api;

import rank.matix.model.request.LogoutSubmitModel;
import rank.matix.model.response.LogoutResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface MakeUserNotReaady_API {
    @Headers("Content-Type: application/json")
    @POST("makeUserNotReady/")
    public Call<LogoutResponseModel> getNotReadyResponse(@Body LogoutSubmitModel loginSubbmitModel);
}
