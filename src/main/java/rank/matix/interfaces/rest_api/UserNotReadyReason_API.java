/*
 * Retrofit GET to notReadyReasonRequest/ that converts the reply into an ArrayList of
 * LogoutReasonResponseModel, the same element type the logout and hang-up reason lists use.
 */
package rank.matix.interfaces.rest_api;

import java.util.ArrayList;

import rank.matix.model.response.LogoutReasonResponseModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface UserNotReadyReason_API {
    @GET("notReadyReasonRequest/")
    @Headers("Content-Type: application/json")
    public Call<ArrayList<LogoutReasonResponseModel>> getNotReadyReasonResponse();
}
