/*
 * Retrofit declaration of a JSON POST to
 * updateScheduleCallDataAfterJoinAndStartRecordingViaService. It reuses CallRecordingSubmitModel,
 * the same body type as saveRecorderId, and returns a raw ResponseBody.
 */
package rank.matix.interfaces.rest_api;

import okhttp3.ResponseBody;

import rank.matix.model.request.CallRecordingSubmitModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UpdateScheduleCallData_API {
    @Headers("Content-Type: application/json")
    @POST("updateScheduleCallDataAfterJoinAndStartRecordingViaService")
    public Call<ResponseBody> getUpdateScheduleCallData(@Body CallRecordingSubmitModel loginSubbmitModel);
}
