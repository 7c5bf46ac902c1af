/*
 * Retrofit multipart POST shaped like the call-bound upload, but it has three path segments
 * (loginId, sendingTo and fileName) and no callId.
 */
package rank.matix.interfaces.rest_api;

import okhttp3.MultipartBody;

import rank.matix.model.response.LogoutResponseModel;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface OffCallFileUpload_API {
    /**
     * Retrofit rejects a null path value, so all three strings must be set.
     */
    @Multipart
    @POST("offCallFileupload/{loginId}/{sendingTo}/{fileName}")
    public Call<LogoutResponseModel> getOffCallFileUploadResponse(@Part MultipartBody.Part loginId, @Path("loginId") String id, @Path("sendingTo") String sendingTo, @Path("fileName") String fileName);
}
