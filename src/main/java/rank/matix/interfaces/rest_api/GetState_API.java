/*
 * Retrofit GET to getAllState/ with no parameters. The reply is converted into an ArrayList of
 * StatesResponseModel.
 */
package rank.matix.interfaces.rest_api;

import java.util.ArrayList;

import rank.matix.model.response.StatesResponseModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface GetState_API {
    @GET("getAllState/")
    @Headers("Content-Type: application/json")
    public Call<ArrayList<StatesResponseModel>> getStateResponse();
}
