/*
 * Retrofit multipart POST in which the file travels as the single MultipartBody.Part. The values
 * id, sendingTo, callId and fileName fill the four path segments.
 */
package rank.matix.interfaces.rest_api;

import okhttp3.MultipartBody;

import rank.matix.model.response.LogoutResponseModel;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface FileUpload_API {
    /**
     * Retrofit rejects a null path value, so all four strings must be set before the call is
     * built.
     */
    @Multipart
    @POST("handleFileUpload/{loginId}/{sendingTo}/{callId}/{fileName}")
    public Call<LogoutResponseModel> getFileUploadResponse(@Part MultipartBody.Part loginId, @Path("loginId") String id, @Path("sendingTo") String sendingTo, @Path("callId") String callId, @Path("fileName") String filaName);
}
