/*
 * Runs the dial-call screen, where the user picks a user type, a call type, a state and optionally
 * a district or mobile number, sees the matching available users as checkboxes, and dials one of
 * them. Each pick fetches the data for the next popup: the user type fills the call-type adapter,
 * the call type fills the state adapter, and the state starts a 5-second poll plus a district
 * fetch. Dialling sends a socket message, shows a connecting dialog and arms a ring timeout.
 * SocketBroadcastForDialCallReceiver then opens ConferenceActivity when the call is received, or
 * reports it when rejected. State is shared through static fields in AppCommonValues and Common
 * and through the static timer.
 */
package rank.matix.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import rank.matix.R;
import rank.matix.activities.ConferenceActivity;
import rank.matix.activities.DashbordNewDesign;
import rank.matix.common.AllCommonAlertDialogs;
import rank.matix.common.AppCommonValues;
import rank.matix.common.MatixSingleton;
import rank.matix.common.RetrofitClient;
import rank.matix.interfaces.rest_api.DialService_API;
import rank.matix.interfaces.rest_api.GetAvailableUser_API;
import rank.matix.interfaces.rest_api.GetCallType_API;
import rank.matix.interfaces.rest_api.GetDistrict_API;
import rank.matix.interfaces.rest_api.GetState_API;
import rank.matix.interfaces.rest_api.RejectOrMissed_API;
import rank.matix.model.request.DialServiceRequest;
import rank.matix.model.request.GetAvailableUserListRequest;
import rank.matix.model.request.GetCallTypeRequest;
import rank.matix.model.request.GetDistrictRequest;
import rank.matix.model.request.RejectOrMissedCallRequest;
import rank.matix.model.response.AvailableUserReadyResponseModel;
import rank.matix.model.response.DialServiceResponse;
import rank.matix.model.response.DistrictResponseModel;
import rank.matix.model.response.GetCallTypeResponse;
import rank.matix.model.response.LogoutResponseModel;
import rank.matix.model.response.StatesResponseModel;
import rank.matix.socket.emit.EmitDialCallAacceptedOrRejectedByUser;
import rank.matix.socket.emit.EmitDialCallByUser;
import rank.matix.utils.TinyDB;
import rank.matix.webrtc.Common;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click listener for six views, and onClick tells them apart by comparing
 * references. Requests go out through Retrofit, and their callbacks replace the adapters and lists
 * that later popups read.
 */
public class MakeDialCallFragment extends Fragment implements View.OnClickListener {
    /**
     * Each adapter stays null until its request succeeds, and it is replaced with a new object on
     * every success. A popup opened before the first response gets a null adapter.
     */
    ArrayAdapter<String> callTypevalue, stateTypeValue, adapter_allDistrict;
    public ArrayAdapter<String> userTypeAdapter;
    /**
     * Rebuilt on every click of the user-type label, with the placeholder text at position 0
     * followed by the two choices.
     */
    public ArrayList<String> userTypeList;
    private EditText etMobileNum;
    TextView txtTitle, txtSelectUsertype, txtSelectcalltype, txtSelectstate,
            txtSelectdistrict, txtDoDialCall, txtCancelDialCall;
    /**
     * toSendSelectUserLoginId starts as the text "user", which callToGetDialCallViaService reads
     * as "nobody selected". It changes only when a checkbox is checked. toSendSelectedStateId and
     * toSendSelectedDistrictId hold the ids matching the chosen popup rows, and all of them are
     * sent in the available-user request.
     */
    String selectedUserType, selectedUserCallType, selectedUserState,
            selectedDistrict, toSendCallTypeId, toSendSelectedStateId, toSendSelectedDistrictId, toSendSelectUserLoginId = "user", callTypeToGetUser, msgForAlert, callStatus;
    /**
     * Set to 1 for Customer and 2 for Employee when a user type is picked. It is sent both as the
     * call-type request argument and in the available-user request.
     */
    int usetTypeValue;
    AlertDialog spotDialog;
    SocketBroadcastForDialCallReceiver socketDialCallReceiver;
    /**
     * Read by the ring-timeout runnable: while it is false, the runnable re-posts itself. It is
     * set true by a received call, a rejection, the timeout itself and init.
     */
    Boolean receivedOrNot = false;
    Handler handlerForDialCall;
    /**
     * These are parallel lists: index i of a name list belongs with index i of the matching id
     * list. The state and district lists hold a placeholder at index 0 with an empty id, so a
     * popup row position can be used directly as the id index.
     */
    private ArrayList<String> allDistrictIdList, availableReadyUserNameIdList, availableuserNameList, availableUserLoginIdList, stateNameList, allStateIdinList, callTyIdList, callTyNameList, districtNameList;
    TinyDB tinyDB;
    private KProgressHUD hud;
    LinearLayout linAllDialAvailableUser;
    String mobileNum;
    /**
     * True once the text in etMobileNum, read on the IME "done" action, differs from "Enter Mobile
     * Number" (case ignored). It is sent with mobileNum in the available-user request.
     */
    Boolean mobFlag = false;
    FragmentManager fragmentManager;

    private boolean connectionStatus;
    String callIdAtDialFragment;


    /**
     * The field is static, so it is shared by every instance. timerStop, which is also static,
     * cancels it and sets it back to null.
     */
    public static Timer timer;

    /**
     * The polling timer runs its first tick 1000 ms after scheduling and then one tick every 5000
     * ms.
     */
    int delay = 1000;
    int period = 5000;

    public MakeDialCallFragment() {
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // inflate is called with attachToRoot false, because the framework attaches the returned
        // root itself.
        View root = inflater.inflate(R.layout.layout_dial_fragment_newdesign, container, false);
        tinyDB = MatixSingleton.getTinyDbInstance();// single ton pattern
        // These global flags mark the dial screen as active before any view or request exists.
        // currentFragmentMakeDialCall gates the polling that starts on a state pick and the
        // restart in onResume.
        AppCommonValues.callInitedBy = false;
        AppCommonValues.currentFragmentMakeDialCall = true;
        Common.itsDialCall = true;
        getViewNewDesign(root);
        selectUserTypeInSpinner();

        // Callbacks use currentActivity, not getActivity(), to build toasts, adapters and
        // checkboxes, so it must be set before any request returns.
        AppCommonValues.currentActivity = getActivity();
        AppCommonValues.getActivityName();
        AppCommonValues.keepActivityLive();
        return root;
    }


    private void getViewNewDesign(View root) {
        //Widget declaration
        txtSelectUsertype = root.findViewById(R.id.txtSelectUsertype);
        txtSelectcalltype = root.findViewById(R.id.txtSelectcalltype);
        txtSelectstate = root.findViewById(R.id.txtSelectstate);
        txtSelectdistrict = root.findViewById(R.id.txtSelectdistrict);
        etMobileNum = root.findViewById(R.id.etMobileNum);

        txtDoDialCall = root.findViewById(R.id.txtDoDialCall);
        txtCancelDialCall = root.findViewById(R.id.txtCancelDialCall);
        linAllDialAvailableUser = root.findViewById(R.id.linAllDialAvailableUser);

        txtTitle = root.findViewById(R.id.txtTitle);
        txtTitle.setText("Dial Call");

        // All six views route to onClick, which runs the branch whose view matches v.
        txtSelectUsertype.setOnClickListener(this);
        txtSelectcalltype.setOnClickListener(this);
        txtSelectstate.setOnClickListener(this);
        txtSelectdistrict.setOnClickListener(this);
        txtDoDialCall.setOnClickListener(this);
        txtCancelDialCall.setOnClickListener(this);


        // Pressing "done" on the number field runs an immediate user lookup and restarts polling,
        // so the number filter applies without picking a district.
        etMobileNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mobileNum = etMobileNum.getText().toString();
                    // Any text other than the exact words "Enter Mobile Number" (case ignored)
                    // counts as a number to filter by.
                    if (!mobileNum.equalsIgnoreCase("Enter Mobile Number")) {
                        mobFlag = true;
                    } else {
                        mobFlag = false;
                    }

                    connectionStatus = DashbordNewDesign.isInternetConnected();
                    if (connectionStatus) {
                        // One fetch runs at once, and then getLiveData repeats the same request
                        // every 5 s. Both read mobileNum and mobFlag from the fields set just
                        // above.
                        callToGetAllAvailableUser();
                        getLiveData();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning false leaves the event unconsumed, so TextView still runs its default
                // handling of the action.
                return false;
            }
        });
    }


    private void selectUserTypeInSpinner() {

    }

    /**
     * Fetches the call types for user type 1 or 2 and stores the department id returned with them.
     * Its callback builds callTypevalue, which the call-type popup shows.
     */
    public void callToGetCallType(int selectUserType) {
        final GetCallType_API getCallType_api = RetrofitClient.getObject(getActivity()).
                create(GetCallType_API.class);
        GetCallTypeRequest getCallTypeRequest = new GetCallTypeRequest(selectUserType);
        Call<GetCallTypeResponse> callObj = getCallType_api.getCallTypeResponse(getCallTypeRequest);
        callObj.enqueue(new Callback<GetCallTypeResponse>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(Call<GetCallTypeResponse> call, Response<GetCallTypeResponse> response) {
                Log.e("response.code()", String.valueOf(response.code()));
                if (response.code() == 200) {
                    // Both lists are replaced rather than cleared, so an adapter built earlier
                    // keeps its own old list.
                    callTyNameList = new ArrayList<>();
                    callTyIdList = new ArrayList<>();

                    // Keys are the call-type ids and values their names. HashMap iteration order
                    // is unspecified, but both lists are filled in the same pass, so index i of
                    // callTyIdList still belongs with row i of the popup. This list has no
                    // placeholder row.
                    HashMap<String, String> map = response.body().getCallType();
                    // deptMstId is kept globally because callToGetAllAvailableUser sends it later
                    // in every poll.
                    AppCommonValues.deptMstId = response.body().getDeptMstId();
                    Log.e("AppCommonValues.deptMstId", AppCommonValues.deptMstId);
                    for (String keys : map.keySet()) {
                        callTyIdList.add(keys);
                        String values = map.get(keys);
                        callTyNameList.add(values);
                    }
                    // Replacing the adapter affects only popups opened after this point. An
                    // already open popup keeps the old one.
                    callTypevalue = new ArrayAdapter<String>(AppCommonValues.currentActivity, android.R.layout.simple_list_item_1, callTyNameList);

                }
            }

            @Override
            public void onFailure(Call<GetCallTypeResponse> call, Throwable t) {
                Toast.makeText(AppCommonValues.currentActivity, "Some problem occured,Try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks connectivity before loading the state list, and swallows any exception raised while
     * doing so.
     */
    public void setStateDetails() {
        try {
            connectionStatus = DashbordNewDesign.isInternetConnected();
            if (connectionStatus) {
                callToGetAllState();
            } else {
                Toast.makeText(getActivity(), getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Loads the full state list without parameters. It is called each time a call type is picked,
     * so the list is refreshed on every such pick.
     */
    public void callToGetAllState() {
        GetState_API getState_api = RetrofitClient.getObject(AppCommonValues.currentActivity).
                create(GetState_API.class);
        Call<ArrayList<StatesResponseModel>> callObj = getState_api.getStateResponse();
        callObj.enqueue(new Callback<ArrayList<StatesResponseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<StatesResponseModel>> call, Response<ArrayList<StatesResponseModel>> response) {
                Log.e("code", String.valueOf(response.code()));
                if (response.code() == 200) {
                    allStateIdinList = new ArrayList<>();
                    stateNameList = new ArrayList<>();
                    // The placeholder and its empty id keep the two lists aligned with popup
                    // positions. For example, popup position 2 shows response entry 1, and
                    // allStateIdinList.get(2) returns that entry's id.
                    stateNameList.add(0, "Select state");
                    allStateIdinList.add(0, "");
                    for (int i = 0; i < response.body().size(); i++) {
                        stateNameList.add(response.body().get(i).getStateName());
                        allStateIdinList.add(response.body().get(i).getStateId());
                    }
                    stateTypeValue = new ArrayAdapter<String>(AppCommonValues.currentActivity, android.R.layout.simple_list_item_1, stateNameList);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StatesResponseModel>> call, Throwable t) {
                Toast.makeText(AppCommonValues.currentActivity, "Some problem occured,Try again later", Toast.LENGTH_SHORT).show();
            }
        });
    }


    int count = 0;

    @Override
    public void onClick(View v) {
        // These are the label texts before any branch runs. The dial branch checks them against
        // the placeholder texts to find fields that have not been picked.
        String selectedUserTypeText = txtSelectUsertype.getText().toString();
        String selectedCallTypeText = txtSelectcalltype.getText().toString();
        String selectedStateText = txtSelectstate.getText().toString();
        txtSelectdistrict.getText().toString();
        // Runs on every click of any of the six views. The next available-user response then finds
        // no ids left to keep, and rebuilds every checkbox unchecked.
        AppCommonValues.selectedPositionId.clear();

        if (v == txtDoDialCall) {
            // The comparisons ignore case, so the "Select User Type" text set by the user-type
            // popup also counts as not picked. The district is optional and is not checked.
            if (selectedUserTypeText.equalsIgnoreCase("Select user type") || selectedCallTypeText.equalsIgnoreCase("Select call type") || selectedStateText.equalsIgnoreCase("Select state")) {
                Toast.makeText(getActivity(), getString(R.string.selectrequiredfield), Toast.LENGTH_SHORT).show();
            } else {
                AppCommonValues.waitingDialogToShowVideo = true;
                btnClickedByUser = true;
                AppCommonValues.stateSelected = false;
                Common.itsDialCall = true;
                // Polling stops before the dial so the checkbox list cannot be rebuilt while the
                // call is being placed.
                timerStop();
                connectionStatus = DashbordNewDesign.isInternetConnected();
                if (connectionStatus) {
                    // A new dial is placed only while AppCommonValues.callId is empty. A
                    // successful dial fills it in callToGetDialCallViaService.
                    if(AppCommonValues.callId.equalsIgnoreCase("")) {
                        // The HUD must exist before callToGetDialCallViaService runs, because that
                        // method dismisses it on every path: "nobody selected", success and
                        // failure.
                        hud = KProgressHUD.create(AppCommonValues.currentActivity)
                                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                .setDimAmount(0.5f);
                        hud.setCancellable(false);
                        hud.show();
                        hud.setLabel("Please wait...");
                        callToGetDialCallViaService();
                    }
                    timerStop();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
                }
            }
            btnClickedByUser = true;
        }

        if (v == txtCancelDialCall) {
            timerStop();
            btnClickedByUser = true;
            // Cancel disables dialling, hides the user list and flags the call as hung up, then
            // asks the dashboard to go home. A failure there is only printed.
            txtDoDialCall.setEnabled(false);
            linAllDialAvailableUser.setVisibility(View.GONE);
            AppCommonValues.hangupOrEndCall = true;
            try {
                DashbordNewDesign.goToHome();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (v == txtSelectUsertype) {
            // The list and adapter are rebuilt on every open, so the popup always shows these
            // three rows.
            userTypeList = new ArrayList<>();
            userTypeList.add("Select User Type");
            userTypeList.add("Customer");
            userTypeList.add("Employee");
            userTypeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, userTypeList);
            final ListPopupWindow popup = new ListPopupWindow(getActivity());
            popup.setAnchorView(txtSelectUsertype);
            popup.setAdapter(userTypeAdapter);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // count is a field, so it adds up across popups for as long as the fragment
                    // lives.
                    count += 1;
                    selectedUserType = adapterView.getItemAtPosition(i).toString();
                    txtSelectUsertype.setText(selectedUserType);
                    // Picking the placeholder resets the call-type label and empties the call-type
                    // adapter. clear sits in a try because the adapter is null until the first
                    // call-type response. It also stops polling and removes the user checkboxes.
                    if (selectedUserType.equalsIgnoreCase("Select User Type")) {
                        txtSelectcalltype.setText("Select Call Type");
                        try {
                            callTypevalue.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        timerStop();
                        linAllDialAvailableUser.removeAllViews();
                        Toast.makeText(getActivity(), getString(R.string.selectusertype), Toast.LENGTH_SHORT).show();
                    } else {
                        connectionStatus = DashbordNewDesign.isInternetConnected();
                        if (connectionStatus) {
                            // Exactly one of these two matches here, because the popup holds only
                            // the placeholder, "Customer" and "Employee", and the placeholder was
                            // handled above. So usetTypeValue ends as 1 or 2.
                            if (selectedUserType.equalsIgnoreCase("Customer")) {
                                usetTypeValue = 1;
                            }
                            if (selectedUserType.equalsIgnoreCase("Employee")) {
                                usetTypeValue = 2;
                            }
                            if (usetTypeValue == 1) {
                                txtSelectcalltype.setHint("Select customer");
                            }
                            if (usetTypeValue == 2) {
                                txtSelectcalltype.setHint("Select employee");
                            }
                            if (usetTypeValue == 3) {
                                txtSelectcalltype.setHint("Select type");
                            }
                            // Runs asynchronously. The call-type popup stays stale until the
                            // response replaces callTypevalue.
                            callToGetCallType(usetTypeValue);
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
                        }
                    }
                    popup.dismiss();
                }
            });
            popup.show();
        }

        if (v == txtSelectcalltype) {
            final ListPopupWindow popup = new ListPopupWindow(getActivity());
            popup.setAnchorView(txtSelectcalltype);
            // Uses whatever adapter callToGetCallType last built. If the user type was changed
            // since, the adapter may still be loading.
            popup.setAdapter(callTypevalue);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    selectedUserCallType = adapterView.getItemAtPosition(i).toString();
                    txtSelectcalltype.setText(selectedUserCallType);
                    // The placeholder label text is checked in case a row with that text is
                    // picked. Only the checkbox views are cleared.
                    if (selectedUserCallType.equalsIgnoreCase("Select Call Type")) {
                        linAllDialAvailableUser.removeAllViews();
                        Toast.makeText(getActivity(), getString(R.string.selectusertype), Toast.LENGTH_SHORT).show();
                    } else {
                        // There is no placeholder offset in the call-type lists, so popup position
                        // i is the id index.
                        toSendCallTypeId = callTyIdList.get(i);
                        connectionStatus = DashbordNewDesign.isInternetConnected();
                        if (connectionStatus) {
                            setStateDetails();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
                        }
                    }
                    popup.dismiss();
                }
            });
            popup.show();
        }

        if (v == txtSelectstate) {
            final ListPopupWindow popup = new ListPopupWindow(getActivity());
            popup.setAnchorView(txtSelectstate);
            popup.setAdapter(stateTypeValue);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    selectedUserState = adapterView.getItemAtPosition(i).toString();
                    // The id is read before the placeholder check. For position 0 it is the empty
                    // placeholder id.
                    toSendSelectedStateId = allStateIdinList.get(i);
                    txtSelectstate.setText(selectedUserState);
                    if (selectedUserState.equalsIgnoreCase("Select state")) {
                        linAllDialAvailableUser.removeAllViews();
                        Toast.makeText(getActivity(), getString(R.string.selectstate), Toast.LENGTH_SHORT).show();
                        timerStop();
                    } else {
                        // Makes the next timer tick reload districts once, after the immediate
                        // fetch below.
                        isStateSelectionChanged = true;
                        if (!selectedUserState.equalsIgnoreCase("All")) {
                            toSendSelectedStateId = allStateIdinList.get(i);
                            Log.e("state id 2222==", String.valueOf(toSendSelectedStateId));
                        }
                        connectionStatus = DashbordNewDesign.isInternetConnected();
                        if (connectionStatus) {
                            // The district filter is cleared when the state changes, so the user
                            // query does not combine the new state with a district from the old
                            // one.
                            toSendSelectedDistrictId = "";
                            // Polling and the district fetch start only while the dial screen is
                            // flagged as current. Otherwise only the labels and ids change.
                            if (AppCommonValues.currentFragmentMakeDialCall) {
                                // getLiveData runs its first tick about 1 s later. Because
                                // isStateSelectionChanged was set, that tick calls
                                // callToGetDistrict again after this immediate call.
                                getLiveData();
                                callToGetDistrict();
                            }
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
                        }
                    }
                    popup.dismiss();
                }
            });
            popup.show();
        }
        if (v == txtSelectdistrict) {
            final ListPopupWindow popup = new ListPopupWindow(getActivity());
            popup.setAnchorView(txtSelectdistrict);
            popup.setAdapter(adapter_allDistrict);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    selectedDistrict = adapterView.getItemAtPosition(i).toString();
                    txtSelectdistrict.setText(selectedDistrict);
                    // Choosing the placeholder removes the district filter without a refresh here.
                    // The running timer applies the empty id on its next tick.
                    if (selectedDistrict.equalsIgnoreCase("Select district")) {
                        toSendSelectedDistrictId = "";
                    } else {
                        // This popup lists the district names, which sit one position past the
                        // response index because of the placeholder. So position i maps directly
                        // to allDistrictIdList.get(i).
                        toSendSelectedDistrictId = allDistrictIdList.get(i);
                        if (!toSendSelectedDistrictId.equalsIgnoreCase("All")) {
                            toSendSelectedDistrictId = allDistrictIdList.get(i);
                        }
                        connectionStatus = DashbordNewDesign.isInternetConnected();
                        if (connectionStatus) {
                            // One immediate refresh with the new district. Any running timer uses
                            // the same field on its next tick.
                            callToGetAllAvailableUser();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
                        }
                    }
                    popup.dismiss();
                }
            });
            popup.show();
        }
    }


    /**
     * Stops polling and clears AppCommonValues.stateSelected. With no timer running,
     * timer.cancel() throws, and the catch only prints it, so the method may be called any number
     * of times.
     */
    public static void timerStop() {
        AppCommonValues.stateSelected = false;
        try {
            timer.cancel();
            timer.purge();
            timer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Precondition: hud has been created and shown, because every path here dismisses it. On
     * success, the method stores the call id, emits the dial message, shows the connecting dialog
     * and arms the missed-call timeout.
     */
    public void callToGetDialCallViaService() {
        // The ring timeout is set to 120000 ms, which is 2 minutes. It is used as the first delay
        // of the runnable below.
        AppCommonValues.INCOMING_CALL_RING_DURATION = 120000;
        // "user" is the value from before any checkbox was checked, so no request is sent.
        if (toSendSelectUserLoginId.equalsIgnoreCase("user")) {
            hud.dismiss();
            Toast.makeText(AppCommonValues.currentActivity, "Please select someone", Toast.LENGTH_SHORT).show();
        } else {

            DialService_API dialService_api = RetrofitClient.getObject(getActivity()).
                    create(DialService_API.class);
            // The request pairs this app user's id with the login id of the checked recipient.
            DialServiceRequest dialServiceRequest = new DialServiceRequest(AppCommonValues.userId, toSendSelectUserLoginId);
            Call<DialServiceResponse> callObj = dialService_api.getDialServiceResponse(dialServiceRequest);
            callObj.enqueue(new Callback<DialServiceResponse>() {
                @Override
                public void onResponse(Call<DialServiceResponse> call, Response<DialServiceResponse> response) {
                    // Both HTTP 200 and a true status are required. Otherwise the HUD closes and the
                    // failure is shown.
                    if (response.code() == 200 && response.body().getStatus()) {
                        timerStop();
                        // The call id is kept globally, which blocks another dial from onClick,
                        // and locally, so init can save it to TinyDB.
                        AppCommonValues.callId = response.body().getCallId();
                        callIdAtDialFragment= response.body().getCallId();
                        AppCommonValues.activeConference = false;
                        AppCommonValues.receiveDialByUserCall = true;
                        // The room created by this client becomes the active room, and its id is
                        // also the second field of the emitted message.
                        Common.roomId = Common.roomIdOfCreatedRoom;
                        Log.e("dial_call_emit", Common.roomIdOfCreatedRoom);
                        // Pipe-separated message: "dial_call", room id, display name, call id.
                        new EmitDialCallByUser("dial_call" + "|" + Common.roomIdOfCreatedRoom + "|" + AppCommonValues.namDisplayed + "|" + response.body().getCallId()).execute();
                        hud.dismiss();
                        // showPDialog stops polling again and shows a non-cancelable dialog. Only
                        // the received, rejected or timeout paths close it.
                        showPDialog();
                        handlerForDialCall = new Handler();
                        // The first run happens after INCOMING_CALL_RING_DURATION (120000 ms = 2
                        // minutes). It re-posts itself every 1000 ms only while receivedOrNot is
                        // false, so it ends once the call is received, rejected or reported missed,
                        // and reports at most once per dial.
                        handlerForDialCall.postDelayed(new Runnable() {
                            public void run() {
                                // A conference already started counts as answered. The timeout
                                // stops and only the dialog is closed.
                                if (AppCommonValues.activeConference == true) {
                                    receivedOrNot = true;
                                    // Removes pending posts of this same runnable, so no duplicate
                                    // tick remains queued.
                                    handlerForDialCall.removeCallbacksAndMessages(this);
                                    closePDialog();
                                } else if (AppCommonValues.activeConference == false && (receivedOrNot == false)) {
                                    handlerForDialCall.removeCallbacksAndMessages(this);
                                    AppCommonValues.closConnectingPDialog();
                                    // callRejectOrMissedTask reads callStatus and callType when it
                                    // builds its request, so both are set before it is called.
                                    callStatus = "MISSED CALL";
                                    msgForAlert = "Call Not responded by the receiver";
                                    AppCommonValues.callType = "Dial";
                                    AppCommonValues.waitingDialogToShowVideo = false;
                                    AppCommonValues.makeUserIntoNotReadySttate();
                                    callRejectOrMissedTask();
                                    closePDialog();
                                    // The alert appears after the missed-call report is sent and
                                    // the dialog closed, over whatever activity is current.
                                    AllCommonAlertDialogs.showAlert(AppCommonValues.currentActivity, msgForAlert);
                                    receivedOrNot = true;
                                }
                                // Re-posts every 1000 ms only if neither branch above ran. Both
                                // branches set receivedOrNot true.
                                if (!receivedOrNot) {
                                    handlerForDialCall.postDelayed(this, 1000); //now is every 1 seconds
                                }
                            }
                        }, AppCommonValues.INCOMING_CALL_RING_DURATION);
                    } else {
                        // A non-200 code or a false status ends the attempt: nothing is emitted
                        // and no call id is stored.
                        hud.dismiss();
                        Toast.makeText(getActivity(), "Some problem occured,Try again!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<DialServiceResponse> call, Throwable t) {
                    hud.dismiss();
                    Toast.makeText(getActivity(), "Some problem occured,Try again!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    @SuppressLint("LongLogTag")
    public void getLiveData() {
        Log.e("live data calling service111==", "getLiveData()");
        // Replaces the reference in the static timer field, after cancelling the Timer it held, so
        // a second "done" or state pick leaves one poller. TimerTask.run executes on the Timer's
        // background thread. Retrofit on Android delivers the enqueue callbacks on the main
        // thread, so the view updates in onResponse run there.
        timerStop();
        // A new Timer is needed because a cancelled Timer cannot schedule again.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Each tick runs the same available-user request with the current field values, so
                // picks made since the last tick apply to it.
                callToGetAllAvailableUser();
                // The flag is cleared after one district reload, so later ticks fetch only users.
                if (isStateSelectionChanged) {
                    callToGetDistrict();
                    isStateSelectionChanged = false;
                }
            }
        }, delay, period);
    }

    /**
     * isStateSelectionChanged is set by a state pick and cleared by the first timer tick after it.
     */
    boolean isStateSelectionChanged = false, requiredToGetOnlineUser = false;

    /**
     * Fetches the districts of toSendSelectedStateId. For the placeholder state that id is the
     * empty string.
     */
    public void callToGetDistrict() {
        GetDistrict_API getDistrict_api = RetrofitClient.getObject(getActivity()).
                create(GetDistrict_API.class);
        GetDistrictRequest getDistrictRequest = new GetDistrictRequest(toSendSelectedStateId);
        Call<ArrayList<DistrictResponseModel>> callObj = getDistrict_api.getDistricResponse(getDistrictRequest);
        callObj.enqueue(new Callback<ArrayList<DistrictResponseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<DistrictResponseModel>> call, Response<ArrayList<DistrictResponseModel>> response) {
                if (response.code() == 200) {
                    allDistrictIdList = new ArrayList<>();
                    districtNameList = new ArrayList<>();
                    // The placeholder at index 0 with an empty id mirrors the state list, so popup
                    // positions index allDistrictIdList directly.
                    districtNameList.add(0, "Select district");
                    allDistrictIdList.add(0, "");
                    for (int i = 0; i < response.body().size(); i++) {
                        districtNameList.add(response.body().get(i).getDistrictName());
                        allDistrictIdList.add(response.body().get(i).getDistrictId());
                    }
                    // Only district popups opened after this point show the new list.
                    adapter_allDistrict = new ArrayAdapter<String>(AppCommonValues.currentActivity, android.R.layout.simple_list_item_1, districtNameList);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<DistrictResponseModel>> call, Throwable t) {
                Toast.makeText(AppCommonValues.currentActivity, "Some problem occurred,Try again later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @SuppressLint("LongLogTag")
    public void callToGetAllAvailableUser() {
        // Marks the request as a dial-call lookup.
        callTypeToGetUser = "dialCall";
        Log.e("toSendSelectedStateId: " + toSendSelectedStateId + " AppCommonValues.deptMstId: " + AppCommonValues.deptMstId + " toSendCallTypeId: " + toSendCallTypeId, " AppCommonValues.userId: " + AppCommonValues.userId + " callTypeToGetUser: " + callTypeToGetUser + " usetTypeValue: " + usetTypeValue + " toSendSelectedDistrictId: " + toSendSelectedDistrictId);
        GetAvailableUser_API getAvailableUser_api = RetrofitClient.getObject(getActivity()).
                create(GetAvailableUser_API.class);
        // Fields that have not been picked are sent as they are. For example, mobileNum stays null
        // and mobFlag false until "done" is pressed on the number field.
        GetAvailableUserListRequest getAvailableUserListRequest = new GetAvailableUserListRequest
                (toSendSelectedStateId, AppCommonValues.deptMstId, toSendCallTypeId, AppCommonValues.userId, callTypeToGetUser, usetTypeValue, toSendSelectedDistrictId, mobileNum, mobFlag);//userid is app userid to pass server
        Call<ArrayList<AvailableUserReadyResponseModel>> callObj = getAvailableUser_api.getAvailableUserResponse(getAvailableUserListRequest);
        callObj.enqueue(new Callback<ArrayList<AvailableUserReadyResponseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<AvailableUserReadyResponseModel>> call, Response<ArrayList<AvailableUserReadyResponseModel>> response) {
                Log.e("code", String.valueOf(response.code()));

                if (response.code() == 200) {
                    // The three lists are parallel by response index. Checkbox i uses entry i of
                    // each.
                    availableReadyUserNameIdList = new ArrayList<>();
                    availableuserNameList = new ArrayList<>();
                    availableUserLoginIdList = new ArrayList<>();

                    for (int i = 0; i < response.body().size(); i++) {
                        availableUserLoginIdList.add(response.body().get(i).getLoginId());
                        availableReadyUserNameIdList.add(response.body().get(i).getId());
                        // The display name is first, middle and last name joined with single
                        // spaces.
                        availableuserNameList.add(response.body().get(i).getFirstName() + " " + response.body().get(i).getMidName() + " " + response.body().get(i).getLastName());
                    }
                    // An empty result disables dialling, removes and hides the checkboxes, and
                    // forgets the selection.
                    if (availableReadyUserNameIdList.size() == 0) {
                        txtDoDialCall.setEnabled(false);
                        linAllDialAvailableUser.removeAllViews();
                        linAllDialAvailableUser.setVisibility(View.GONE);
                        AppCommonValues.selectedPositionId.clear();
                    } else {
                        // Only ids no longer listed drop out of the selection.
                        AppCommonValues.selectedPositionId.retainAll(availableReadyUserNameIdList);
                        linAllDialAvailableUser.setVisibility(View.VISIBLE);
                    }
                    // The checkboxes are rebuilt from scratch on every successful response.
                    linAllDialAvailableUser.removeAllViews();
                    if (availableReadyUserNameIdList.size() > 0) {
                        for (int i = 0; i < availableReadyUserNameIdList.size(); i++) {
                            try {
                                CheckBox chkBox = new CheckBox(AppCommonValues.currentActivity);
                                // The view id is the list index. The listener reads it back with
                                // getId() and finds the sibling boxes with findViewById, both
                                // relying on ids 0 to n-1.
                                chkBox.setId(i);
                                chkBox.setText(availableuserNameList.get(i));
                                // Restores the checked state from the filtered selection. Ids are
                                // compared, not positions, so a user who moves in the list stays
                                // checked.
                                if (AppCommonValues.selectedPositionId.contains(availableReadyUserNameIdList.get(i))) {
                                    chkBox.setChecked(true);
                                } else {
                                    chkBox.setChecked(false);
                                }
                                // The listener is attached after setChecked, so restoring the
                                // state does not fire it.
                                linAllDialAvailableUser.addView(chkBox);
                                chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        if (isChecked) {
                                            // j is the checked box's index. For example, with
                                            // three users, checking box 2 makes
                                            // availableUserLoginIdList.get(2) the dial target and
                                            // removes the ids of entries 0 and 1 from the
                                            // selection.
                                            int j = buttonView.getId();
                                            // Checking one box unchecks every other box, so at
                                            // most one recipient is selected. Each unchecked box
                                            // drops its own id, and re-enters this listener with
                                            // isChecked false, which disables the dial button;
                                            // the setEnabled(true) after the loop turns the
                                            // button back on.
                                            for (int i = 0; i < availableReadyUserNameIdList.size(); i++) {
                                                CheckBox chk = getActivity().findViewById(i);
                                                if (i == j) {
                                                    chk.setChecked(true);
                                                    // The target login id is copied to the globals used
                                                    // for the dial, for file sending and for the reject
                                                    // or missed report.
                                                    toSendSelectUserLoginId = availableUserLoginIdList.get(i);
                                                    AppCommonValues.selectedPositionId.add(availableReadyUserNameIdList.get(i));
                                                    Common.callDialToUser = toSendSelectUserLoginId;
                                                    AppCommonValues.toSendFileAtDialFromApp = toSendSelectUserLoginId;
                                                    txtDoDialCall.setEnabled(true);
                                                } else {
                                                    chk.setChecked(false);
                                                    AppCommonValues.selectedPositionId.remove(availableReadyUserNameIdList.get(i));
                                                }
                                            }
                                            txtDoDialCall.setEnabled(true);
                                        } else {
                                            // Unchecking drops that user's id and disables
                                            // dialling until another box is checked.
                                            AppCommonValues.selectedPositionId.remove(availableReadyUserNameIdList.get(buttonView.getId()));
                                            txtDoDialCall.setEnabled(false);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        linAllDialAvailableUser.setVisibility(View.GONE);
                    }

                } else {
                    // Any code other than 200 is handled like an empty list.
                    txtDoDialCall.setEnabled(false);
                    linAllDialAvailableUser.removeAllViews();
                    linAllDialAvailableUser.setVisibility(View.GONE);
                    AppCommonValues.selectedPositionId.clear();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AvailableUserReadyResponseModel>> call, Throwable t) {
                // A network failure also clears the list and disables dialling, until a later poll
                // succeeds.
                txtDoDialCall.setEnabled(false);
                linAllDialAvailableUser.removeAllViews();
                linAllDialAvailableUser.setVisibility(View.GONE);
                AppCommonValues.selectedPositionId.clear();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the global records of the current activity and fragment on every resume.
        AppCommonValues.keepActivityLive();
        AppCommonValues.getActivityName();
        AppCommonValues.getCurrentFragmentName();
        try {
            // The receiver is created and registered on the first resume only, so a later resume
            // adds no second one. onDetach unregisters it.
            if (socketDialCallReceiver == null) {
                socketDialCallReceiver = new SocketBroadcastForDialCallReceiver();
                // The flag argument exists from API 33 (TIRAMISU). RECEIVER_NOT_EXPORTED limits
                // the receiver to broadcasts sent from within the app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Listens for the "socketCall" action. The receiver reads its message from an
                    // extra with the same key.
                    getActivity().registerReceiver(socketDialCallReceiver, new IntentFilter("socketCall"), Context.RECEIVER_NOT_EXPORTED);
                } else {
                    getActivity().registerReceiver(socketDialCallReceiver, new IntentFilter("socketCall"));
                }
            }
            // Polling restarts on resume only when AppCommonValues.stateSelected is true and this
            // fragment is still flagged current.
            if (AppCommonValues.stateSelected && AppCommonValues.currentFragmentMakeDialCall ) {
                getLiveData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppCommonValues.callInitedBy = false;
    }

    /**
     * Reports a rejected or missed call with the target login id, call id, callStatus and callType
     * as they are when it is called. The response is ignored either way.
     */
    private void callRejectOrMissedTask() {
        RejectOrMissed_API rejectOrMissed_api = RetrofitClient.getObject(getActivity()).create(RejectOrMissed_API.class);
        RejectOrMissedCallRequest rejectOrMissedCallRequest = new RejectOrMissedCallRequest(Common.callDialToUser, AppCommonValues.callId, callStatus, AppCommonValues.callType);
        Call<LogoutResponseModel> callObj = rejectOrMissed_api.getRejectMissedCallResponse(rejectOrMissedCallRequest);
        callObj.enqueue(new Callback<LogoutResponseModel>() {
            @Override
            public void onResponse(Call<LogoutResponseModel> call, Response<LogoutResponseModel> response) {
            }

            @Override
            public void onFailure(Call<LogoutResponseModel> call, Throwable t) {
            }
        });
    }


    /**
     * Runs when the receiver reports the call as received. It stops the ring timeout, saves the
     * call id, sets the call flags, closes the connecting dialog and opens ConferenceActivity.
     */
    public void init() {
        receivedOrNot = true;
        // Removing the key first and then writing it leaves only the id of this call stored.
        tinyDB.remove("callIdInTinyDb");
        tinyDB.putString("callIdInTinyDb", callIdAtDialFragment);
        AppCommonValues.needToSaveChat = true;
        AppCommonValues.isReady = false;
        AppCommonValues.itsInCommingDialCall = false;
        Common.itsDialCall = true;
        // Marks this side as the one that started the call, before ConferenceActivity starts.
        // onCreateView and onResume reset it to false.
        AppCommonValues.callInitedBy = true;
        closePDialog();
        Intent intent = new Intent(AppCommonValues.currentActivity, ConferenceActivity.class);
        // The activity is started from AppCommonValues.currentActivity, so it does not depend on
        // this fragment still being attached.
        AppCommonValues.currentActivity.startActivity(intent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the global dial-screen flags, so the state-pick poll and the onResume restart no
        // longer start polling for this fragment.
        AppCommonValues.stateSelected = false;
        AppCommonValues.currentFragmentMakeDialCall = false;
        btnClickedByUser = false;
        try {
            // The receiver registered in onResume is removed here. Its steps share one try with
            // the timer stop and the selection clear.
            getActivity().unregisterReceiver(socketDialCallReceiver);
            timer.cancel();
            timer.purge();
            timer = null;
            AppCommonValues.selectedPositionId.clear();
            AppCommonValues.selectedPositionId.clear();
        } catch (Exception e) {

        }
        // Reset outside the try, so it runs even if a step above threw.
        AppCommonValues.callReceivedOrRejectedByAgent = false;
    }


    /**
     * Turns socket broadcasts about the placed call into actions: "receive_dial_call|received"
     * starts the conference, and "receive_dial_call|rejected" reports a rejection. Any other
     * message does nothing.
     */
    public class SocketBroadcastForDialCallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The message is the whole string stored in the extra "socketCall".
            String socketForOutgoingCall = intent.getExtras().getString("socketCall");
            try {
                // The match ignores case and must cover the whole message, including the
                // "|received" part.
                if (socketForOutgoingCall.equalsIgnoreCase("receive_dial_call|received")) {
                    try {
                        Log.e("received", socketForOutgoingCall);
                        AppCommonValues.waitingDialogToShowVideo = true;
                        AppCommonValues.callReceivedOrRejectedByAgent = false;
                        receivedOrNot = true;
                        Common.dialOrMultiWayOrForward = "Dial";
                        // Sends "dialer_received_call|received" to the dialled user's login id
                        // before the conference screen opens.
                        new EmitDialCallAacceptedOrRejectedByUser(Common.callDialToUser, "dialer_received_call|received").execute();
                        init();
                    } catch (Exception e) {
                        // If the received path throws, the dial-call flag is cleared and the error
                        // is logged.
                        Log.e("exception==", e.getMessage().toString());
                        Common.itsDialCall = false;
                        e.printStackTrace();
                    }
                }
                if (socketForOutgoingCall.equalsIgnoreCase("receive_dial_call|rejected")) {
                    try {
                        // The rejection path closes the dialog first, so the alert below is not
                        // hidden behind it.
                        closePDialog();
                        AppCommonValues.isReady = false;
                        AppCommonValues.callReceivedOrRejectedByAgent = false;
                        // The null token drops the pending ring timeout, so it does not run later.
                        handlerForDialCall.removeCallbacksAndMessages(null);
                        AppCommonValues.waitingDialogToShowVideo = false;
                        AppCommonValues.activeConference = false;
                        // callStatus and msgForAlert are filled before callRejectOrMissedTask
                        // reads them. The alert names the rejecting user by login id.
                        callStatus = getString(R.string.rejectdcall);
                        msgForAlert = getString(R.string.callrejectedby) + " : " + Common.callDialToUser;
                        Toast.makeText(getActivity(), "callrejected", Toast.LENGTH_SHORT).show();
                        callRejectOrMissedTask();
                        AppCommonValues.activeConference = false;
                        AppCommonValues.callType = "Dial";
                        AppCommonValues.makeUserIntoNotReadySttate();
                        // Setting receivedOrNot also stops any ring-timeout tick that is still
                        // running from re-posting.
                        receivedOrNot = true;
                        AllCommonAlertDialogs.showAlert(AppCommonValues.currentActivity, msgForAlert);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    boolean btnClickedByUser = false;

    /**
     * Polling stops whenever the screen stops being visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        timerStop();
    }


    /**
     * Stops polling and shows the connecting dialog. Back presses and outside touches cannot
     * dismiss it, so only closePDialog closes it.
     */
    public void showPDialog() {
        timerStop();
        spotDialog = new SpotsDialog(getActivity(), R.style.connectionCallDialog);
        spotDialog.setCancelable(false);
        spotDialog.setCanceledOnTouchOutside(false);
        spotDialog.show();
    }

    /**
     * If the dialog was never created, the error from dismiss() is caught and printed.
     */
    public void closePDialog() {
        try {
            spotDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Polling also stops on pause. onResume restarts it only under the condition it checks.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            timerStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Polling is stopped and the flag set as the fragment is destroyed.
            btnClickedByUser = true;
            timerStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
