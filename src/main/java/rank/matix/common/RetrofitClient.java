package rank.matix.common;

import android.content.Context;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit instance for the REST business server; the interfaces in
 * interfaces.rest_api are created from it.
 */
public class RetrofitClient {

    private static final String BASE_URL = "https://connect.service.example/app/rest/consignment/";
    private static Retrofit retrofit = null;

    public static Retrofit getObject(Context context) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
