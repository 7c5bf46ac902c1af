/*
 * Retrofit declaration of a JSON POST to updateOffcallUploadedFileLinkDownloadtime that sends an
 * UpdateOffcallUploadedFileLinkDownloadtimeRequest. Nothing converts the reply, so the caller
 * reads and closes the raw ResponseBody itself.
 */
package rank.matix.interfaces.rest_api;

import okhttp3.ResponseBody;

import rank.matix.model.request.UpdateOffcallUploadedFileLinkDownloadtimeRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UpdateOffcallUploadedFileLinkDownloadtime_API {
    @Headers("Content-Type: application/json")
    @POST("updateOffcallUploadedFileLinkDownloadtime")
    public Call<ResponseBody> getUpdateOffcallUploadedFileLinkDownloadtimeResponse(@Body UpdateOffcallUploadedFileLinkDownloadtimeRequest updateOffcallUploadedFileLinkDownloadtimeRequest);
}
