/*
 * Retrofit declaration of a JSON POST to getAllDistrictByStateId/ that sends a GetDistrictRequest.
 * The reply is converted into an ArrayList of DistrictResponseModel.
 */
package rank.matix.interfaces.rest_api;

import java.util.ArrayList;

import rank.matix.model.request.GetDistrictRequest;
import rank.matix.model.response.DistrictResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface GetDistrict_API {
    @Headers("Content-Type: application/json")
    @POST("getAllDistrictByStateId/")
    public Call<ArrayList<DistrictResponseModel>> getDistricResponse(@Body GetDistrictRequest getDistrictRequest);
}
