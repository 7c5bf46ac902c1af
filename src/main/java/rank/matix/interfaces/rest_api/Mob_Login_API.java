/*
 * Retrofit declaration of a JSON POST to mobLoginValidation/ that sends a LoginSubbmitModel. The
 * reply is converted into LoginResponseModel.
 */
package rank.matix.interfaces.rest_api;

import rank.matix.model.request.LoginSubbmitModel;
import rank.matix.model.response.LoginResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface Mob_Login_API {
    @Headers("Content-Type: application/json")
    @POST("mobLoginValidation/")
    public Call<LoginResponseModel> getLoginResponse(@Body LoginSubbmitModel loginSubbmitModel);
}
