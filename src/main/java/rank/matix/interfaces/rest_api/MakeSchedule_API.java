/*
 * Retrofit declaration of a JSON POST to getScheduleInfoViaService that sends a
 * MakeScheduleRequest. The reply is converted into LogoutResponseModel.
 */
package rank.matix.interfaces.rest_api;

import rank.matix.model.request.MakeScheduleRequest;
import rank.matix.model.response.LogoutResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface MakeSchedule_API {
    @Headers("Content-Type: application/json")
    @POST("getScheduleInfoViaService")
    public Call<LogoutResponseModel> getMakeScheduleNowResponse(@Body MakeScheduleRequest makeSchedulelRequest);
}
