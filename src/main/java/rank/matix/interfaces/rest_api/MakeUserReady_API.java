/*
 * Retrofit declaration of a JSON POST to makeUserReady/ that sends a MakeUserReadySubmitModel and
 * converts the reply into MakeUserReadyResponse.
 */
package rank.matix.interfaces.rest_api;

import rank.matix.model.request.MakeUserReadySubmitModel;
import rank.matix.model.response.MakeUserReadyResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface MakeUserReady_API {
    @Headers("Content-Type: application/json")
    @POST("makeUserReady/")
    public Call<MakeUserReadyResponse> getUserReadyResponse(@Body MakeUserReadySubmitModel loginSubbmitModel);

}
