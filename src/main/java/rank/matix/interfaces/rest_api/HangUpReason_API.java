/*
 * Retrofit GET to hangUpReasonRequest/ that returns an ArrayList of LogoutReasonResponseModel. The
 * order of the GET and Headers annotations has no effect.
 */
package rank.matix.interfaces.rest_api;

import java.util.ArrayList;

import rank.matix.model.response.LogoutReasonResponseModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface HangUpReason_API {
    @GET("hangUpReasonRequest/")
    @Headers("Content-Type: application/json")
    public Call<ArrayList<LogoutReasonResponseModel>> getHangUpReason();
}
