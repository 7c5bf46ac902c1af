/*
 * Registration screen that collects a username, a mobile number, a password and a user type, then
 * posts them to a registration endpoint. Control moves in a fixed order: when the number reaches
 * exactly 10 characters a mobile check runs, and a 200 answer triggers loading the user type list
 * into the adapter that the type popup shows. Picking a type stores the matching id in
 * toSendCallTypeId, which the sign-up click sends along with the three texts. Every edit of the
 * number drops the adapter, so the check must pass again before a type can be picked. The sign-up
 * click shows a non-cancellable progress HUD, and each callback of the registration request
 * dismisses it.
 */
package rank.matix.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import rank.matix.R;
import rank.matix.common.AppCommonValues;
import rank.matix.common.RetrofitClient;
import rank.matix.interfaces.rest_api.CheckMobile_API;
import rank.matix.interfaces.rest_api.GetCustomerForRegistration_API;
import rank.matix.interfaces.rest_api.Registration_API;
import rank.matix.model.CustomerModel;
import rank.matix.model.request.DoRegistrationRequest;
import rank.matix.model.response.GetCustomerForRegistrationResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener {

    EditText edUserName, edPhoneNum, edPassword;
    TextView txtSelectUsertype, txtSignup, txtLabelUserName, txtLabelPassword;
    TextView txtLableMobile, txtLabelUserType, txtLabeRegistrationvalidation;
    /**
     * Written by both click paths from DashbordNewDesign.isInternetConnected and only read right
     * after each write.
     */
    private boolean connectionStatus;
    private KProgressHUD hud;
    boolean btnClickedByUser = false;
    /**
     * Id of the chosen user type, taken from callTyIdList at the popup position; stays null until
     * a non-placeholder item is picked.
     */
    String toSendCallTypeId;
    /**
     * Names shown in the popup; index i here and index i in callTyIdList describe the same user
     * type, which is how a popup position is turned into an id.
     */
    private ArrayList<String> callTyNameList;
    private ArrayList<String> callTyIdList;
    /**
     * Null until the user type list loads after a successful mobile check, and set back to null on
     * every edit of the number.
     */
    ArrayAdapter<String> callTypevalue;
    String selectedUserType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // The shared activity reference is what the progress HUD and the connectivity check use,
        // so it must point at this screen before either runs.
        AppCommonValues.currentActivity = this;
        AppCommonValues.mContext = this;

        edUserName = (EditText) findViewById(R.id.edUserName);
        edPhoneNum = (EditText) findViewById(R.id.edPhoneNum);
        edPassword = (EditText) findViewById(R.id.edPassword);
        txtSelectUsertype = (TextView) findViewById(R.id.txtSelectUsertype);
        txtSignup = (TextView) findViewById(R.id.txtSignup);
        txtLabelUserName = (TextView) findViewById(R.id.txtLabelUserName);
        txtLabelPassword = (TextView) findViewById(R.id.txtLabelPassword);
        txtLableMobile = (TextView) findViewById(R.id.txtLabelMobile);
        txtLabelUserType = (TextView) findViewById(R.id.txtLabelUserType);
        txtLabeRegistrationvalidation = (TextView) findViewById(R.id.txtLabeRegistervalidation);


        txtSelectUsertype.setOnClickListener(this);
        txtSignup.setOnClickListener(this);

        // All three callbacks apply the same rule: a non-empty field shows its label in white, an
        // empty one hides it, and any edit hides the registration result label. Because
        // beforeTextChanged sees the old text, the state left by afterTextChanged is the one that
        // lasts.
        edUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() != 0) {
                    txtLabelUserName.setVisibility(View.VISIBLE);
                    txtLabelUserName.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    txtLabelUserName.setVisibility(View.GONE);
                }
                txtLabeRegistrationvalidation.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    txtLabelUserName.setVisibility(View.VISIBLE);
                    txtLabelUserName.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    txtLabelUserName.setVisibility(View.GONE);
                }
                txtLabeRegistrationvalidation.setVisibility(View.GONE);

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    txtLabelUserName.setVisibility(View.VISIBLE);
                    txtLabelUserName.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    txtLabelUserName.setVisibility(View.GONE);
                }
                txtLabeRegistrationvalidation.setVisibility(View.GONE);

            }
        });


        // Same label rule as the username field, except that afterTextChanged also runs the length
        // check and the server check on the number.
        edPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() != 0) {

                    txtLableMobile.setVisibility(View.VISIBLE);
                    txtLableMobile.setTextColor(Color.parseColor("#ffffff"));
                } else {

                    txtLableMobile.setVisibility(View.GONE);
                }
                txtLabeRegistrationvalidation.setVisibility(View.GONE);


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {

                    txtLableMobile.setVisibility(View.VISIBLE);
                    txtLableMobile.setTextColor(Color.parseColor("#ffffff"));
                } else {

                    txtLableMobile.setVisibility(View.GONE);
                }
                txtLabeRegistrationvalidation.setVisibility(View.GONE);

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("Phone no", "AfterTextChanged Block");
                // An edited number must be checked again before a user type can be chosen.
                callTypevalue = null;
                // Resetting the visible type text keeps the shown choice in step with the adapter
                // that was just dropped.
                txtSelectUsertype.setText(R.string.selectdialcallusertype);

                if (s.length() != 0) {
                    Log.e("Block", "1");
                    txtLableMobile.setVisibility(View.VISIBLE);
                    txtLableMobile.setTextColor(Color.parseColor("#ffffff"));

                    // Only a length of exactly 10 reaches the server check; for example 9 or 11
                    // characters leave the red "must be 10 digits" message and send nothing.
                    if (s.length() < 10 || s.length() > 10) {

                        Log.e("Block", "2");
                        txtLableMobile.setVisibility(View.VISIBLE);
                        txtLableMobile.setText("Mobile No. must be 10 digits");
                        txtLableMobile.setTextColor(getResources().getColor(R.color.lightred));

                    } else if (s.length() == 10) {

                        Log.e("Block", "3");
                        // The number is captured at send time so the response can be matched
                        // against whatever the field holds when it arrives.
                        final String checkedNumber = edPhoneNum.getText().toString();
                        CheckMobile_API checkMobile_api = RetrofitClient.getObject(RegistrationActivity.this).create(CheckMobile_API.class);
                        Call<ResponseBody> callObj = checkMobile_api.getCheckMobileResponse(
                                checkedNumber);
                        // The request runs asynchronously, and Retrofit on Android delivers these
                        // callbacks on the main thread, which is why they can change views
                        // directly.
                        callObj.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                Log.e("Response code", String.valueOf(response.code()));
                                // An answer for a number the user has since edited is stale.
                                if (!checkedNumber.equals(edPhoneNum.getText().toString())) {
                                    return;
                                }
                                // Only status 200 lets the flow go on to the user type list; any
                                // other status keeps the field's label in red with the new-number
                                // message and leaves the adapter null.
                                if (response.code() == 200) {
                                    txtLableMobile.setVisibility(View.GONE);
                                    txtLabeRegistrationvalidation.setVisibility(View.GONE);
                                    callToGetCustomerForRegistration();


                                } else {
                                    txtLableMobile.setText(getResources().getString(R.string.newmobileneeded));
                                    txtLableMobile.setTextColor(getResources().getColor(R.color.lightred));


                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // A network failure shows an error in the mobile label but leaves
                                // the entered number unchanged.
                                txtLableMobile.setText(getResources().getString(R.string.somethingwentwrong));
                                txtLableMobile.setTextColor(getResources().getColor(R.color.lightred));


                            }
                        });
                    }

                }


            }
        });


        edPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() != 0) {

                    txtLabelPassword.setVisibility(View.VISIBLE);
                    txtLabelPassword.setTextColor(Color.parseColor("#ffffff"));

                } else {
                    txtLabelPassword.setVisibility(View.GONE);
                }
                txtLabeRegistrationvalidation.setVisibility(View.GONE);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {

                    txtLabelPassword.setVisibility(View.VISIBLE);
                    txtLabelPassword.setTextColor(Color.parseColor("#ffffff"));

                } else {
                    txtLabelPassword.setVisibility(View.GONE);
                }
                txtLabeRegistrationvalidation.setVisibility(View.GONE);

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {

                    txtLabelPassword.setVisibility(View.VISIBLE);
                    txtLabelPassword.setTextColor(Color.parseColor("#ffffff"));

                } else {
                    txtLabelPassword.setVisibility(View.GONE);
                }
                txtLabeRegistrationvalidation.setVisibility(View.GONE);

            }
        });


    }


    @Override
    public void onBackPressed() {
        // After the default back handling, the login screen is started and this one is finished,
        // so back always leads to login.
        super.onBackPressed();
        Intent i = new Intent(RegistrationActivity.this, LoginDesignActivity.class);
        startActivity(i);
        finish();
    }

    /*Method to fetch data from api*/
    public void callToGetCustomerForRegistration() {
        // Called only after a successful mobile check, and it replaces both parallel lists and the
        // adapter in full each time it succeeds.
        GetCustomerForRegistration_API getCustomerForRegistration_api = RetrofitClient.getObject(RegistrationActivity.this).create(GetCustomerForRegistration_API.class);
        Call<GetCustomerForRegistrationResponse> callObj = getCustomerForRegistration_api.getCustomerForRegistrationResponse();
        callObj.enqueue(new Callback<GetCustomerForRegistrationResponse>() {
            @Override
            public void onResponse(Call<GetCustomerForRegistrationResponse> call, Response<GetCustomerForRegistrationResponse> response) {
                Log.e("Customer Response code", String.valueOf(response.code()));
                // Any status other than 200 changes nothing, so the adapter keeps whatever value
                // it had, which is null after a number edit.
                if (response.code() == 200) {
                    callTyNameList = new ArrayList<>();
                    callTyIdList = new ArrayList<>();
                    ArrayList<CustomerModel> customerModels = new ArrayList<>();

                    customerModels = response.body().getUserType();
                    // Ids and names are added in the same loop step, keeping the two lists the
                    // same length and aligned by index; for example the third user type ends up at
                    // index 2 in both.
                    for (int j = 0; j < customerModels.size(); j++) {

                        callTyIdList.add(customerModels.get(j).getTypeId());
                        callTyNameList.add(customerModels.get(j).getType());


                    }

                    // The adapter is built on the name list alone; the popup reads it, and
                    // callTyIdList supplies the id for a chosen position.
                    callTypevalue = new ArrayAdapter<String>(RegistrationActivity.this, android.R.layout.simple_list_item_1,
                            callTyNameList);

                }
            }

            @Override
            public void onFailure(Call<GetCustomerForRegistrationResponse> call, Throwable t) {
                Log.e("Customer Response code", "Failure Block");
                Toast.makeText(RegistrationActivity.this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
            }
        });


    }


    @Override
    public void onClick(View v) {

        // All four texts are read before branching, so the sign-up branch works from the values
        // present at the moment of the click.
        final String usernameText = edUserName.getText().toString();
        final String phoneNumText = edPhoneNum.getText().toString();
        final String passwordText = edPassword.getText().toString();
        final String userTypeText = txtSelectUsertype.getText().toString();

        if (v == txtSelectUsertype) {
            final ListPopupWindow popup = new ListPopupWindow(this);
            popup.setAnchorView(txtSelectUsertype);
            // The adapter is the one from the last successful type list load, or null if the
            // number has not passed the check since it was last edited.
            popup.setAdapter(callTypevalue);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The chosen name is written to the type text at once, which is the text the
                    // sign-up check later compares with its placeholder.
                    selectedUserType = parent.getItemAtPosition(position).toString();
                    txtSelectUsertype.setText(selectedUserType);

                    // Picking the placeholder item stores no id and only shows a toast; the
                    // comparison ignores case.
                    if (selectedUserType.equalsIgnoreCase("Select User Type")) {
                        Toast.makeText(RegistrationActivity.this, getString(R.string.selectusertype), Toast.LENGTH_SHORT).show();
                    } else {
                        // The popup position indexes callTyIdList directly, which holds because
                        // the adapter was built from callTyNameList in the same order.
                        toSendCallTypeId = callTyIdList.get(position);
                        // The id is already stored at this point; the connectivity result only
                        // decides between hiding the type label and showing a no-internet toast.
                        connectionStatus = DashbordNewDesign.isInternetConnected();
                        if (connectionStatus) {

                            txtLabelUserType.setVisibility(View.INVISIBLE);
                        } else {
                            Toast.makeText(RegistrationActivity.this, getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
                        }
                    }
                    popup.dismiss();
                }
            });
            popup.show();
        }


        if (v == txtSignup) {

            // Only the phone text and the user type text are checked; an empty phone field or the
            // placeholder type text makes both labels visible.
            if (phoneNumText.equalsIgnoreCase("") || userTypeText.equalsIgnoreCase("Select user type")) {
                txtLableMobile.setVisibility(View.VISIBLE);
                txtLabelUserType.setVisibility(View.VISIBLE);
            }

            // The same condition decides between the required-field toast and the actual sign-up
            // request.
            if (phoneNumText.equalsIgnoreCase("") || userTypeText.equalsIgnoreCase("Select user type")) {
                Toast.makeText(RegistrationActivity.this, getString(R.string.selectrequiredfield), Toast.LENGTH_SHORT).show();
            } else {
                AppCommonValues.waitingDialogToShowVideo = true;
                btnClickedByUser = true;
                connectionStatus = DashbordNewDesign.isInternetConnected();
                if (connectionStatus) {
                    // The HUD is tied to the shared current activity and cannot be cancelled by
                    // the user, so only the registration callbacks remove it.
                    hud = KProgressHUD.create(AppCommonValues.currentActivity)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setDimAmount(0.5f);
                    hud.setCancellable(false);
                    hud.show();
                    hud.setLabel("Please wait...");
                    // The id sent is the one stored by the last popup choice.
                    callToGetSignUp(usernameText, phoneNumText, passwordText, toSendCallTypeId);

                } else {
                    Toast.makeText(RegistrationActivity.this, getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
                }
            }
            btnClickedByUser = true;

        }
    }


    /**
     * Exactly two status strings, compared ignoring case, count as connected; any other string
     * returned by getConnectivityStatusString yields false.
     */
    public static boolean isInternetConnected() {
        String status = AppCommonValues.getConnectivityStatusString(AppCommonValues.currentActivity);
        boolean connectionStatus;
        if (status.equalsIgnoreCase("Wifi enabled") || status.equalsIgnoreCase("Mobile data enabled")) {
            connectionStatus = true;
        } else {
            connectionStatus = false;
        }
        return connectionStatus;
    }

    public void callToGetSignUp(String userName, String phoneNum, String password, String callTypeid) {
        Registration_API registrationApi = RetrofitClient.getObject(RegistrationActivity.this).create(Registration_API.class);

        // The request object carries the three field values and the chosen type id in one body.
        DoRegistrationRequest doRegistrationRequest = new DoRegistrationRequest(userName, phoneNum, password, callTypeid);

        Call<ResponseBody> callObj = registrationApi.getRegistrationResponse(doRegistrationRequest);
        callObj.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Status 201 is the only success case; every other status, like a network failure,
                // gets the failure toast.
                if (response.code() == 201) {
                    // Each path of both callbacks dismisses the HUD first, since it was shown as
                    // non-cancellable and would otherwise stay over the screen.
                    hud.dismiss();
                    txtLabeRegistrationvalidation.setVisibility(View.VISIBLE);
                    // Clearing the fields fires their text watchers; clearing the number nulls the
                    // type adapter, so a new registration needs a fresh mobile check.
                    edUserName.setText("");
                    edPhoneNum.setText("");
                    edPassword.setText("");
                    // The type text returns to its placeholder so a later sign-up click fails the
                    // required-field check until a type is picked again.
                    txtSelectUsertype.setText(getResources().getString(R.string.selectdialcallusertype));
                    Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.registrationSuccess), Toast.LENGTH_LONG).show();


                } else {
                    hud.dismiss();
                    Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.registrationFailure), Toast.LENGTH_LONG).show();


                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure dismisses the HUD and shows the failure toast, but keeps the
                // entered values so the user can try again.
                hud.dismiss();
                Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.registrationFailure), Toast.LENGTH_LONG).show();
            }
        });
    }
}
