/*
 * Retrofit GET to getAllCustomerType with no parameters. The reply is converted into
 * GetCustomerForRegistrationResponse.
 */
package rank.matix.interfaces.rest_api;

import rank.matix.model.response.GetCustomerForRegistrationResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GetCustomerForRegistration_API {
    @GET("getAllCustomerType")
    public Call<GetCustomerForRegistrationResponse> getCustomerForRegistrationResponse();
}
