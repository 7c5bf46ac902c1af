/*
 * Retrofit declaration of a JSON POST to dialCallViaService that sends a DialServiceRequest and
 * converts the reply into DialServiceResponse.
 */
package rank.matix.interfaces.rest_api;

import rank.matix.model.request.DialServiceRequest;
import rank.matix.model.response.DialServiceResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface DialService_API {
    @Headers("Content-Type: application/json")
    @POST("dialCallViaService")
    public Call<DialServiceResponse> getDialServiceResponse(@Body DialServiceRequest loginSubbmitModel);
}
