/*
 * Retrofit declaration of a JSON POST to callRecievedRequest with a
 * CallReceivedRequestForIncomingCall body. The caller must read and close the raw ResponseBody.
 */
package rank.matix.interfaces.rest_api;

import okhttp3.ResponseBody;

import rank.matix.model.request.CallReceivedRequestForIncomingCall;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CallReceived_API {
    @Headers("Content-Type: application/json")
    @POST("callRecievedRequest")
    public Call<ResponseBody> getCallReceivedResponse(@Body CallReceivedRequestForIncomingCall doRegistrationRequest);
}
