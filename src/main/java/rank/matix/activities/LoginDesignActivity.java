/*
 * Runs the login screen: on creation it clears the stored user id and checks runtime permissions,
 * and it binds views and listeners only once that check passes. Each resume reads the installed
 * version name and, when online, starts GetVersionCodeTask, which reports the server version back
 * through gettingcurrentVersionCode. Tapping login posts the user name, password and device id
 * through Retrofit; a "true" status saves the user's data to TinyDB and shared preferences, then
 * opens SurveyerActivity for Farmers or DashbordNewDesign for any other user type. Guest feedback
 * fetches survey data through an async task that calls back into getSurveyQuestion. Static fields
 * in AppCommonValues and MatixSingleton carry the context, flags and version between this screen
 * and the helpers it calls.
 */
package rank.matix.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;

import io.fabric.sdk.android.Fabric;

import rank.matix.R;
import rank.matix.common.AppCommonValues;
import rank.matix.common.MatixSingleton;
import rank.matix.common.RetrofitClient;
import rank.matix.interfaces.CheckServerConnectionInterface;
import rank.matix.interfaces.CurrentVersionCodeInterface;
import rank.matix.interfaces.SurveyLoginPageFeedbackInterface;
import rank.matix.interfaces.rest_api.Mob_Login_API;
import rank.matix.model.request.LoginSubbmitModel;
import rank.matix.model.response.LoginResponseModel;
import rank.matix.utils.TinyDB;
import rank.matix.webservices.GetSurveyQuestionAnswerAsynctask;
import rank.matix.webservices.GetVersionCodeTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the click, editor, connection, survey and version listener interfaces itself, so the
 * same instance handles its own clicks and receives the results of the async tasks it starts.
 */
public class LoginDesignActivity extends Activity implements View.OnClickListener, TextView.OnEditorActionListener, CheckServerConnectionInterface, SurveyLoginPageFeedbackInterface, CurrentVersionCodeInterface {

    EditText edUserName, edPassword;
    TextView txtlogin, txtSignUp, txtFeedback, txtknowledgeportal;
    TextView txtLabelUserName, txtLabelPassword, txtLabelMobile, txtLabeLoginlvalidation;
    /**
     * Hold the text read from the two fields at the moment login is tapped. The request model
     * built from them is kept in a field so the response callback can save the same credentials.
     */
    String userId, password;
    LinearLayout linCustBandwidthCheck;
    TinyDB tinyDB;
    /**
     * Holds the last string returned by getConnectivityStatusString. Only "Wifi enabled" or
     * "Mobile data enabled", compared without case, count as online.
     */
    String internetConnectivitystatus;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 0;
    /**
     * A new overlay is created for each login attempt and dismissed in both onResponse and
     * onFailure.
     */
    private KProgressHUD hud;
    LoginSubbmitModel loginSubbmitModel;
    Toast toast;
    /**
     * Keeps the header caption from a successful login. It starts empty, and the save method
     * writes it to TinyDB only when it is non-empty.
     */
    String headerCaptionMarqueeText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.layout_login_newdesign);
        // Set before the permission check because the AppCommonValues helpers called below, such
        // as areAllPermissionsGranted and requestPermission, are passed no activity or context.
        MatixSingleton.context = this;
        AppCommonValues.currentActivity = this;
        AppCommonValues.mContext = this;
        tinyDB = MatixSingleton.getTinyDbInstance();
        // Drops any stored userId each time the screen is created, so TinyDB holds no user id
        // while the login screen is showing.
        tinyDB.remove("userId");
        // getView runs only through this check, so the view fields stay null until every
        // permission is granted or the device is below Android M.
        checkAllRequiredPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, which includes returning from a permission dialog or from another
        // screen, so the update check repeats each time.
        forceUpdateWithLatestVesrion();
    }

    private void getView() {


        // Binds the fields and labels that the listeners and the login callback use, then
        // registers this activity as the click handler for the login, portal, feedback, sign-up
        // and bandwidth views.
        edUserName = (EditText) findViewById(R.id.edUserName);
        edPassword = (EditText) findViewById(R.id.edPassword);
        linCustBandwidthCheck = (LinearLayout) findViewById(R.id.linCustBandwidthCheck);
        txtLabelUserName = (TextView) findViewById(R.id.txtLabelUserName);
        txtLabelPassword = (TextView) findViewById(R.id.txtLabelPassword);
        txtLabelMobile = (TextView) findViewById(R.id.txtLabelMobile);
        txtlogin = (TextView) findViewById(R.id.txtlogin);
        txtLabeLoginlvalidation = (TextView) findViewById(R.id.txtLabeLoginlvalidation);
        txtlogin.setOnClickListener(this);

        txtknowledgeportal = (TextView) findViewById(R.id.txtknowledgeportal);
        txtknowledgeportal.setOnClickListener(this);

        txtFeedback = (TextView) findViewById(R.id.txtFeedback);
        txtFeedback.setOnClickListener(this);

        txtSignUp = (TextView) findViewById(R.id.txtSignup);
        txtSignUp.setOnClickListener(this);

        linCustBandwidthCheck.setOnClickListener(this);

        //User name textChangeListener: show the label while text is present
        edUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence.length() != 0) {
                    txtLabelUserName.setVisibility(View.VISIBLE);
                    // White replaces the red that onClick sets when login is tapped with an empty
                    // user name.
                    txtLabelUserName.setTextColor(Color.parseColor("#ffffff"));
                } else {

                    txtLabelUserName.setVisibility(View.GONE);
                }
                // Any edit hides the server message left by the previous login attempt.
                txtLabeLoginlvalidation.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() != 0) {
                    txtLabelUserName.setVisibility(View.VISIBLE);
                    txtLabelUserName.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    txtLabelUserName.setVisibility(View.GONE);
                }
                txtLabeLoginlvalidation.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() != 0) {
                    txtLabelUserName.setVisibility(View.VISIBLE);
                    txtLabelUserName.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    txtLabelUserName.setVisibility(View.GONE);
                }
                txtLabeLoginlvalidation.setVisibility(View.GONE);
            }
        });

        //Password textChangeListener
        edPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() != 0) {
                    txtLabelPassword.setVisibility(View.VISIBLE);
                    txtLabelPassword.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    txtLabelPassword.setVisibility(View.GONE);
                }
                txtLabeLoginlvalidation.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() != 0) {
                    txtLabelPassword.setVisibility(View.VISIBLE);
                    txtLabelPassword.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    txtLabelPassword.setVisibility(View.GONE);
                }
                txtLabeLoginlvalidation.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() != 0) {
                    txtLabelPassword.setVisibility(View.VISIBLE);
                    txtLabelPassword.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    txtLabelPassword.setVisibility(View.GONE);
                }
                txtLabeLoginlvalidation.setVisibility(View.GONE);
            }
        });
    }

    private void forceUpdateWithLatestVesrion() {
        try {
            // The installed version name is stored in a static field, and
            // gettingcurrentVersionCode later parses it as a float.
            AppCommonValues.currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            Log.e("cVersion=", AppCommonValues.currentVersion);
            internetConnectivitystatus = AppCommonValues.getConnectivityStatusString(LoginDesignActivity.this);
            if (internetConnectivitystatus.equalsIgnoreCase("Wifi enabled") || internetConnectivitystatus.equalsIgnoreCase("Mobile data enabled")) {
                GetVersionCodeTask getVersionCodeTask = new GetVersionCodeTask(LoginDesignActivity.this);
                // Runs asynchronously; the server version arrives later in
                // gettingcurrentVersionCode.
                getVersionCodeTask.execute();
            } else {
                // When offline, no version check is made and the no-connection dialog is shown
                // instead.
                AppCommonValues.showNoConnectionDialog(getResources().getString(R.string.internetlost), getResources().getString(R.string.connectwithinternet), getResources().getString(R.string.okcloseapp));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

        //Login button
        if (view == txtlogin) {
            // Wipes every TinyDB entry before each attempt, so no value from an earlier session
            // survives a new login.
            tinyDB.clear();
            userId = edUserName.getText().toString();
            password = edPassword.getText().toString();

            internetConnectivitystatus = AppCommonValues.getConnectivityStatusString(this);
            Log.e("DeviceDtlId", AppCommonValues.getDeviceDtlId());
            if (internetConnectivitystatus.equalsIgnoreCase("Wifi enabled") || internetConnectivitystatus.equalsIgnoreCase("Mobile data enabled")) {
                // An empty user name turns its label red and sends no request. The password is not
                // checked here, so an empty password is still sent.
                if (userId.equalsIgnoreCase("")) {
                    txtLabelUserName.setVisibility(View.VISIBLE);
                    txtLabelUserName.setTextColor(Color.parseColor("#FF0000"));
                    txtLabeLoginlvalidation.setVisibility(View.GONE);
                } else {
                    Log.e("Else", "Block");
                    hud = KProgressHUD.create(LoginDesignActivity.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setDimAmount(0.5f);
                    // Not cancellable, so the overlay stays until onResponse or onFailure
                    // dismisses it.
                    hud.setCancellable(false);
                    hud.show();
                    hud.setLabel("Please wait...");
                    Mob_Login_API mob_login_api = RetrofitClient.getObject(LoginDesignActivity.this).create(Mob_Login_API.class);
                    loginSubbmitModel = new LoginSubbmitModel(userId, password, AppCommonValues.getDeviceDtlId());
                    loginSubbmitModel.setUserId(userId);
                    loginSubbmitModel.setPassword(password);
                    Call<LoginResponseModel> callObj = mob_login_api.getLoginResponse(loginSubbmitModel);
                    // The call runs in the background, and Retrofit on Android delivers onResponse
                    // and onFailure on the main thread, so the callbacks can update views
                    // directly.
                    callObj.enqueue(new Callback<LoginResponseModel>() {
                        @SuppressLint("LongLogTag")
                        @Override
                        public void onResponse(Call<LoginResponseModel> call, Response<LoginResponseModel> response) {
                            AppCommonValues.hangupOrEndCall = false;
                            // Clearing the fields fires the TextWatchers, which hide
                            // txtLabeLoginlvalidation. They run before the status checks below, so
                            // the message those checks show stays visible.
                            edPassword.setText("");
                            edUserName.setText("");
                            hud.dismiss();
                            try {
                                // The status is compared without case against four distinct
                                // strings, so a response matches at most one of them. Any other
                                // status leaves the screen with no message. A missing body or
                                // field throws here and ends in the catch, which shows the generic
                                // error.
                                if (response.body().getStatus().equalsIgnoreCase("False")) {
                                    txtLabeLoginlvalidation.setVisibility(View.VISIBLE);
                                    txtLabeLoginlvalidation.setText(R.string.useridandpassword);

                                }
                                if (response.body().getStatus().equalsIgnoreCase("Wrong UserId")) {
                                    txtLabeLoginlvalidation.setVisibility(View.VISIBLE);
                                    txtLabeLoginlvalidation.setText(R.string.wronguser);

                                }
                                if (response.body().getStatus().equalsIgnoreCase("Wrong Password")) {
                                    txtLabeLoginlvalidation.setVisibility(View.VISIBLE);
                                    txtLabeLoginlvalidation.setText(R.string.wrongpassword);
                                    toast = Toast.makeText(LoginDesignActivity.this, R.string.wrongpassword, Toast.LENGTH_SHORT);
                                    toast.show();
                                }

                                if (response.body().getStatus().equalsIgnoreCase("true")) {
                                    txtLabeLoginlvalidation.setVisibility(View.GONE);
                                    edUserName.setText("");
                                    edPassword.setText("");
                                    // The old caption is removed first. A non-empty caption from
                                    // this response is then kept in the field for the save call
                                    // below.
                                    tinyDB.remove("headerCaptionMarqueeText");
                                    if (response.body().getHeaderCaption().length() != 0) {
                                        headerCaptionMarqueeText = response.body().getHeaderCaption();
                                    }
                                    // Passes true as the already-logged-in flag. The save clears
                                    // TinyDB again before writing this user's values.
                                    saveUserDataWithSurveQuestionDataToTinyDB(response.body().getUserType(), loginSubbmitModel.getUserId(), loginSubbmitModel.getPassword(), response.body().getUserName(), response.body().getSurveyFormQuestion(), response.body().getButtonPrivilege(), response.body().getPromotionalVideoLink(), response.body().getMobilePermissionStatus(), response.body().getEmployeeActivityDtlId(), true);
                                    // Only the user type "Farmers" goes to the survey screen. Any
                                    // other type goes to the dashboard.
                                    if (response.body().getUserType().equalsIgnoreCase("Farmers")) {
                                        AppCommonValues.feedbackAsGuest = false;
                                        AppCommonValues.notFarmer = false;
                                        if (response.body().getDashboardImageList() != null) {
                                            // The image list is copied to static state only when
                                            // it is present, so a null list leaves any earlier
                                            // value in place.
                                            AppCommonValues.dashboardImageList = response.body().getDashboardImageList();
                                        }
                                        Intent i = new Intent(LoginDesignActivity.this, SurveyerActivity.class);
                                        startActivity(i);
                                        finish();
                                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                                    } else {
                                        Log.e("Else part", "Dashboard Intent");
                                        tinyDB.putString("userType", response.body().getUserType());
                                        Intent dashbord = new Intent(LoginDesignActivity.this, DashbordNewDesign.class);
                                        // The offline call file list travels as an intent extra
                                        // only when the response includes one.
                                        if (response.body().getOffCallFileList() != null) {
                                            String responseForOfflineCallFile = response.body().getOffCallFileList();
                                            Log.e("responseForOfflineCallFile", responseForOfflineCallFile);
                                            dashbord.putExtra("responseForOfflineCallFile", responseForOfflineCallFile);
                                        }
                                        startActivity(dashbord);
                                        // Finishing removes the login screen from the back stack,
                                        // so back from the next screen does not return here.
                                        finish();
                                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                txtLabeLoginlvalidation.setVisibility(View.VISIBLE);
                                txtLabeLoginlvalidation.setText(R.string.somethingwentwrong);
                            }
                        }

                        @Override
                        public void onFailure(Call<LoginResponseModel> call, Throwable t) {
                            hud.dismiss();
                            Log.e("Failure", "Block");
                            txtLabeLoginlvalidation.setVisibility(View.VISIBLE);
                            txtLabeLoginlvalidation.setText(R.string.somethingwentwrong);
                        }
                    });
                }
            } else {
                Toast.makeText(LoginDesignActivity.this, getString(R.string.internetlost), Toast.LENGTH_LONG).show();
            }
        }
        if (view == txtknowledgeportal) {
            // The knowledge portal opens without finishing this screen, so back returns to login.
            Intent in = new Intent(LoginDesignActivity.this, DownloadAtLoginActivity.class);
            startActivity(in);
        }
        if (view == txtFeedback) {
            internetConnectivitystatus = AppCommonValues.getConnectivityStatusString(LoginDesignActivity.this);
            // Feedback is fetched only when online. When offline, the tap does nothing and shows
            // nothing.
            if (internetConnectivitystatus.equalsIgnoreCase("Wifi enabled") || internetConnectivitystatus.equalsIgnoreCase("Mobile data enabled")) {
                GetSurveyQuestionAnswerAsynctask getSurveyQuestionAnswerAsynctask = new GetSurveyQuestionAnswerAsynctask(LoginDesignActivity.this);
                getSurveyQuestionAnswerAsynctask.execute();
                // Setting the listener after execute still works. onPostExecute is posted to the
                // main thread, which is busy running this onClick, so it can only run after this
                // line.
                getSurveyQuestionAnswerAsynctask.surveyLoginPageFeedbackInterface = this;
            }

        }
        if (view == txtSignUp) {
            Intent in = new Intent(LoginDesignActivity.this, RegistrationActivity.class);
            startActivity(in);
            // Sign-up finishes the login screen, so back from registration does not return here.
            finish();
        }
        if (view == linCustBandwidthCheck) {
            Intent intent = new Intent(this, CheckBandwidth.class);
            startActivity(intent);
        }
    }


    //Editor action callback; not handled
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Returning false leaves the editor's default action to run.
        return false;
    }

    @Override
    public void serverConnectionStatus(String connectionStatus) {
    }

    //Save logged-in user data
    private void saveUserDataWithSurveQuestionDataToTinyDB(String userType, String userId, String password, String userFullName, String surveryerQuestion, String buttonPrivilege, String promotionalVideoLink, String mobilePermissionStatus, String employeeActivityDtlId, boolean isAlreadyLogedIn) {
        tinyDB.clear();
        tinyDB.putString("userType", userType);
        tinyDB.putString("userId", userId);
        tinyDB.putString("password", password);
        tinyDB.putString("userFullName", userFullName);
        if (surveryerQuestion.length() != 0) {
            tinyDB.putString("surveryerQuestion", surveryerQuestion);
        }
        tinyDB.putString("promotionalVideo", promotionalVideoLink);
        tinyDB.putString("mobilePermissionStatus", mobilePermissionStatus);
        tinyDB.putString("employeeActivityDtlId", employeeActivityDtlId);
        tinyDB.putBoolean("isAlreadyLogedIn", isAlreadyLogedIn);
        if (headerCaptionMarqueeText.length() != 0) {
            tinyDB.putString("headerCaptionMarqueeText", headerCaptionMarqueeText);
        }
        // The preferences and editor are kept in static fields, so other code can reach the same
        // file through AppCommonValues.
        AppCommonValues.sharedPreferences = getSharedPreferences("savedDataInPrefrence", MODE_PRIVATE);
        AppCommonValues.editor = AppCommonValues.sharedPreferences.edit();
        //Remove all previous data from editor file
        AppCommonValues.editor.clear();
        AppCommonValues.editor.putString("buttonPrivilege", buttonPrivilege);
        //Save the changes in editor
        AppCommonValues.editor.commit();
    }

    //Permission request result
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes 1 to 4 are handled alike. A grant runs the check again, so permissions are
        // requested one group at a time until areAllPermissionsGranted returns 0. For example,
        // code 2 granted leads to a new check that may return 3. A denial only shows a toast, so
        // the views are never bound.
        switch (requestCode) {
            case 1:
                // Only the first result is read; an empty array counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkAllRequiredPermission();
                } else {
                    showPermissionError();
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkAllRequiredPermission();
                } else {
                    showPermissionError();
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkAllRequiredPermission();
                } else {
                    showPermissionError();
                }
                break;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkAllRequiredPermission();
                } else {
                    showPermissionError();
                }
                break;
            default:
                break;
        }
    }

    //Show Permission error function
    private void showPermissionError() {
        Toast.makeText(LoginDesignActivity.this, getResources().getString(R.string.thesepermissionsarerequired), Toast.LENGTH_LONG).show();
    }

    @Override
    public void getSurveyQuestion(String surveyQuestionAndAnswer) {
        // A null or empty result shows a toast and opens nothing.
        if (surveyQuestionAndAnswer == null || surveyQuestionAndAnswer.isEmpty()) {
            Toast.makeText(this, "Survey data not available", Toast.LENGTH_SHORT).show();
        } else {
            if (surveyQuestionAndAnswer.length() != 0) {
                tinyDB.remove("surveryerQuestion");
                tinyDB.putString("surveryerQuestion", surveyQuestionAndAnswer);
            }
            Intent in = new Intent(LoginDesignActivity.this, SurveyerActivity.class);
            // Marks the session as guest feedback. userId is stored as the literal text "null",
            // not a Java null.
            AppCommonValues.feedbackAsGuest = true;
            tinyDB.putString("userId", "null");
            // The login screen is not finished here, so back from the survey returns to it.
            startActivity(in);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    //CheckAllRequiredPermission
    private void checkAllRequiredPermission() {
        // Runtime permission checks apply only from Android M. Earlier versions grant permissions
        // at install and go straight to the UI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Returns 0 when everything is granted; values 1 to 4 pick the request code to send.
            // Any other value does nothing, so the screen stays without bound views.
            switch (AppCommonValues.areAllPermissionsGranted()) {
                case 0:
                    proceedToShowUiView();
                    break;
                case 1:
                    AppCommonValues.requestPermission(1);
                    break;
                case 2:
                    AppCommonValues.requestPermission(2);
                    break;
                case 3:
                    AppCommonValues.requestPermission(3);
                    break;
                case 4:
                    AppCommonValues.requestPermission(4);
                    break;
                default:
                    break;
            }
        } else {
            proceedToShowUiView();
        }
    }

    //Proceed To Show UI View
    private void proceedToShowUiView() {

        getView();
    }

    @Override
    public void gettingcurrentVersionCode(String versionCode) {
        // A null or empty server version skips the comparison, so no dialog is shown.
        if (versionCode != null && !versionCode.isEmpty()) {
            // Both version names are parsed as floats. For example, installed "1.2" and server
            // "1.3" give 1.2 < 1.3, so the update dialog opens. A name that is not a plain decimal
            // number, such as one with two dots, throws NumberFormatException, which nothing here
            // catches.
            if (Float.valueOf(AppCommonValues.currentVersion) < Float.valueOf(versionCode)) {
                AppCommonValues.showUpdateDialog();
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity also finishes every activity below this one in the task, so back from
        // login leaves the app.
        this.finishAffinity();
    }

}
