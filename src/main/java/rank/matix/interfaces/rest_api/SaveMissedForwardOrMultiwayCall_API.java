/*
 * Retrofit declaration of a JSON POST to saveMissedForwardOrMultiwayCall that sends a
 * SaveMissedForwardOrMultiwayCallRequest. The reply arrives as a raw ResponseBody, which the
 * caller must read and close.
 */
package rank.matix.interfaces.rest_api;

import okhttp3.ResponseBody;

import rank.matix.model.request.SaveMissedForwardOrMultiwayCallRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SaveMissedForwardOrMultiwayCall_API {
    @Headers("Content-Type: application/json")
    @POST("saveMissedForwardOrMultiwayCall")
    public Call<ResponseBody> getsaveMissedForwardOrMultiwayCallResponse(@Body SaveMissedForwardOrMultiwayCallRequest saveMissedForwardOrMultiwayCallRequest);
}
