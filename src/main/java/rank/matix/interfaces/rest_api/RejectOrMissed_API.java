/*
 * Retrofit declaration of a JSON POST to rejectOrMissedRequest that sends a
 * RejectOrMissedCallRequest. The reply is converted into LogoutResponseModel.
 */
package rank.matix.interfaces.rest_api;

import rank.matix.model.request.RejectOrMissedCallRequest;
import rank.matix.model.response.LogoutResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface RejectOrMissed_API {
    @Headers("Content-Type: application/json")
    @POST("rejectOrMissedRequest")
    public Call<LogoutResponseModel> getRejectMissedCallResponse(@Body RejectOrMissedCallRequest rejectOrMissedCallRequest);
}
