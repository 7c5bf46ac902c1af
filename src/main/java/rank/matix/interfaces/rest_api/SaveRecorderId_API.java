/*
 * Retrofit declaration of a JSON POST to saveRecorderId that sends a CallRecordingSubmitModel. The
 * reply stays a raw ResponseBody for the caller to close.
 */
package rank.matix.interfaces.rest_api;

import okhttp3.ResponseBody;

import rank.matix.model.request.CallRecordingSubmitModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SaveRecorderId_API {
    @Headers("Content-Type: application/json")
    @POST("saveRecorderId")
    public Call<ResponseBody> getSaveRecordIdResponse(@Body CallRecordingSubmitModel loginSubbmitModel);
}
