/*
 * Retrofit declaration of a JSON POST to callToAgentOrCustomerForMultiwayOrForward.
 */
package rank.matix.interfaces.rest_api;

import rank.matix.model.request.CallToAgentOrCustomerForMultiwayOrForwardRequest;
import rank.matix.model.response.LogoutResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CallToAgentOrCustomerForMultiwayOrForward_API {
    /**
     * The reply is converted into LogoutResponseModel, so the converter registered on the Retrofit
     * instance must accept this endpoint's JSON in that shape.
     */
    @Headers("Content-Type: application/json")
    @POST("callToAgentOrCustomerForMultiwayOrForward")
    public Call<LogoutResponseModel> getcallToAgentOrCustomerForMultiwayOrForwardResponse(@Body CallToAgentOrCustomerForMultiwayOrForwardRequest model);
}
