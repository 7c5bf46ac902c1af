/*
 * Retrofit declaration of a JSON POST to doRegistration that sends a DoRegistrationRequest. The
 * raw ResponseBody is returned unparsed and must be closed.
 */
package rank.matix.interfaces.rest_api;

import okhttp3.ResponseBody;

import rank.matix.model.request.DoRegistrationRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface Registration_API {
    @Headers("Content-Type: application/json")
    @POST("doRegistration")
    public Call<ResponseBody> getRegistrationResponse(@Body DoRegistrationRequest doRegistrationRequest);
}
