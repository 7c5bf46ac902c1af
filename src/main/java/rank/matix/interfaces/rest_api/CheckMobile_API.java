/*
 * Retrofit GET to checkMobile/{param}. The argument is URL-encoded into the path and the raw body
 * is returned.
 */
package rank.matix.interfaces.rest_api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface CheckMobile_API {
    @GET("checkMobile/{param}")
    public Call<ResponseBody> getCheckMobileResponse(@Path("param") String registrationRequest);
}
