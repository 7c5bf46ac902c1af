/*
 * Retrofit declaration of a JSON POST to afterReceiveMultiwayOrForwardCall, resolved against the
 * client's base URL, with the CallReceivedRequest serialized as the body.
 */
package rank.matix.interfaces.rest_api;

import okhttp3.ResponseBody;

import rank.matix.model.request.CallReceivedRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AfterReceiveMultiwayForward_API {
    /**
     * The reply stays a raw ResponseBody, so the caller must read and close it.
     */
    @Headers("Content-Type: application/json")
    @POST("afterReceiveMultiwayOrForwardCall")
    public Call<ResponseBody> getAfterReceiveMultiwayForwardResponse(@Body CallReceivedRequest doRegistrationRequest);
}
