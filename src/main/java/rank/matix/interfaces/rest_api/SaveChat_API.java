/*
 * Retrofit declaration of a JSON POST to saveChat that sends a SaveChatRequest. The caller reads
 * and closes the raw ResponseBody.
 */
package rank.matix.interfaces.rest_api;

import okhttp3.ResponseBody;

import rank.matix.model.request.SaveChatRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SaveChat_API {
    @Headers("Content-Type: application/json")
    @POST("saveChat")
    public Call<ResponseBody> getSaveChatResponse(@Body SaveChatRequest doRegistrationRequest);
}
