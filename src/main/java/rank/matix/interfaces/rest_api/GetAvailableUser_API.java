/*
 * Retrofit declaration of a JSON POST to getAllAvaliableUser/ that sends a
 * GetAvailableUserListRequest and converts the reply into an ArrayList of
 * AvailableUserReadyResponseModel.
 */
package rank.matix.interfaces.rest_api;

import java.util.ArrayList;

import rank.matix.model.request.GetAvailableUserListRequest;
import rank.matix.model.response.AvailableUserReadyResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface GetAvailableUser_API {
    @Headers("Content-Type: application/json")
    @POST("getAllAvaliableUser/")
    public Call<ArrayList<AvailableUserReadyResponseModel>> getAvailableUserResponse(@Body GetAvailableUserListRequest loginSubbmitModel);
}
