/*
 * Retrofit declaration of a JSON POST to getAllCallTypeByUser/ that sends a GetCallTypeRequest and
 * converts the reply into one GetCallTypeResponse.
 */
package rank.matix.interfaces.rest_api;

import rank.matix.model.request.GetCallTypeRequest;
import rank.matix.model.response.GetCallTypeResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface GetCallType_API {
    @Headers("Content-Type: application/json")
    @POST("getAllCallTypeByUser/")
    public Call<GetCallTypeResponse> getCallTypeResponse(@Body GetCallTypeRequest getCallTypeRequest);
}
