/*
 * Retrofit declaration of a JSON POST to callToAgronomist. It sends a DialServiceRequest and
 * converts the reply into CallToAgronomistResponse.
 */
package rank.matix.interfaces.rest_api;

import rank.matix.model.request.DialServiceRequest;
import rank.matix.model.response.CallToAgronomistResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CallToAgronomist_API {
    @Headers("Content-Type: application/json")
    @POST("callToAgronomist")
    public Call<CallToAgronomistResponse> getCallToAgronomistResponse(@Body DialServiceRequest loginSubbmitModel);
}
