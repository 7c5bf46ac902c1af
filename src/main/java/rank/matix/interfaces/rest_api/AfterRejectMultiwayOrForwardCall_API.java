/*
 * Retrofit declaration of a JSON POST to afterRejectMultiwayOrForwardCall that sends a
 * CallReceivedRequest body. The reply comes back as an unparsed ResponseBody, which the caller
 * must close.
 */
package rank.matix.interfaces.rest_api;

import okhttp3.ResponseBody;

import rank.matix.model.request.CallReceivedRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AfterRejectMultiwayOrForwardCall_API {
    @Headers("Content-Type: application/json")
    @POST("afterRejectMultiwayOrForwardCall")
    public Call<ResponseBody> getafterRejectMultiwayOrForwardCallResponse(@Body CallReceivedRequest doRegistrationRequest);
}
