/*
 * Builds the screen for forwarding a live call to another customer or employee, then asks the
 * server to forward it and waits for the target's answer. The user's picks drive a chain of
 * Retrofit requests. Picking a user type loads call types, picking a call type loads states, and
 * picking a state starts a timer that re-polls available users every five seconds and loads
 * districts. Users are shown as checkboxes, and the single checked one becomes the forward target
 * in shared static fields of AppCommonValues and Common. Dial sends the forward request, emits
 * socket messages and starts a 25-second timeout. Broadcast receivers registered in onCreate end
 * the wait on accept, reject, hang-up, hold or login elsewhere.
 */
package rank.matix.activities;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import dmax.dialog.SpotsDialog;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import rank.matix.R;
import rank.matix.common.AppCommonValues;
import rank.matix.common.RetrofitClient;
import rank.matix.interfaces.rest_api.CallToAgentOrCustomerForMultiwayOrForward_API;
import rank.matix.interfaces.rest_api.GetAvailableUser_API;
import rank.matix.interfaces.rest_api.GetCallType_API;
import rank.matix.interfaces.rest_api.GetDistrict_API;
import rank.matix.interfaces.rest_api.GetState_API;
import rank.matix.model.request.CallToAgentOrCustomerForMultiwayOrForwardRequest;
import rank.matix.model.request.GetAvailableUserListRequest;
import rank.matix.model.request.GetCallTypeRequest;
import rank.matix.model.request.GetDistrictRequest;
import rank.matix.model.response.AvailableUserReadyResponseModel;
import rank.matix.model.response.DistrictResponseModel;
import rank.matix.model.response.GetCallTypeResponse;
import rank.matix.model.response.LogoutResponseModel;
import rank.matix.model.response.StatesResponseModel;
import rank.matix.socket.emit.EmitForwardCall;
import rank.matix.socket.emit.EmitTotalChatHappenToForwardedCall;
import rank.matix.webrtc.Common;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles every tap itself through one onClick that compares the tapped view against each field.
 * Much of its state lives in static fields of AppCommonValues, so other screens see the selection
 * and forward target that this screen writes.
 */
public class ForwardActivity extends Activity implements View.OnClickListener {
    /**
     * Rebuilt on every tap of the user-type label, so the adapter always holds the same three
     * fixed entries.
     */
    public ArrayList<String> userTypeList;
    public ArrayAdapter<String> userTypeAdapter;
    TextView txtForwardUserType, txtForwardCallType, txtForwardSelectState, txtForwardSelectDistrict, txtForwardCallDial, txtForwardCancel, txtNoUserAvailable;
    private EditText etMobileNum;
    String mobileNum;
    /**
     * Sent with every available-user request. Nothing in this class sets it.
     */
    Boolean mobFlag = false;
    ArrayAdapter<String> stateNameListAdapter, adapter_allDistrict, callTypevalueAdapter, userTypeInAdapter;
    /**
     * The name and id lists are parallel: position i in a name list is the entry whose id is at
     * position i in the matching id list. The popups turn a tapped position into an id this way.
     * The state and district lists carry a placeholder at index 0 with an empty id.
     */
    private ArrayList<String> allStateIdinList, allStateNameList, allDistrictIdList, allDistrictNameList, availableUserLoginIdList;
    private ArrayList<String> availableReadyUserNameIdList, callTypeIdList, availableuserNameList, allCallTypeNameList;
    private String internetStatus;
    String toSendSelectUserLoginId;
    private boolean connectionStatus;
    /**
     * The toSend ids are the filters put into the available-user request. An "All" choice keeps
     * whatever id was stored before.
     */
    String selectedUserType, selectedUserCallType,  toSendSelectedStateId, selectedDistrict, toSendSelectedDistrictId;
    String selectedUserState,toSendCallTypeId;
    /**
     * 1 for Customer, 2 for Employee. It is sent both to the call-type request and to every later
     * user search.
     */
    int usetTypeValue;
    private SpotsDialog spotDialog;
    LinearLayout linAllForwardAvailableUser, layoutForwardContainer;

    FrameLayout layoutForwardFrameWait;
    String callTypeToGetUser;

    Handler handlerForwardCall;
    /**
     * Set by the forward-call receiver when an answer arrives. While it and callMissed are false,
     * the 25-second timeout in startHandler may still end the screen.
     */
    boolean forwardCallreceivedOrRejected = false;
    boolean callMissed = false;
    String missedOrRejectedBy, callStatus;
    boolean stateSelected = false, isStateSelectionChanged = false, isForwardCallStateChanged = false;
    PowerManager pm;
    KeyguardManager km;
    KeyguardManager.KeyguardLock kl;
    PowerManager.WakeLock wl;
    /**
     * In milliseconds. The polling timer first runs after 1 s and then every 5 s.
     */
    int delay=1000;
    int period = 5000;
    /**
     * Static so that the static timerStop can cancel it from anywhere. Only one polling timer
     * exists per process, and getLiveData replaces it.
     */
    public static Timer timer;
    /**
     * Each receiver is created with the activity, registered in onCreate and unregistered in
     * onDestroy.
     */
    SocketReceiverForHangUpOrHold socketReceiverForHangUpOrHold = new SocketReceiverForHangUpOrHold();
    SocketBroadcastForForwardCallReceiver socketForwardCallReceiver = new SocketBroadcastForForwardCallReceiver();
    SocketBroadcastElseWhereLoginReceiver socketBroadcastElseWhereLoginReceiver = new SocketBroadcastElseWhereLoginReceiver();
    /**
     * Stays null unless the launching intent carries the chat extra. In that case the later emit
     * sends the text "previous_chat|null".
     */
    String lastChatRecord = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Crash reporting is set up before the layout is inflated.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.forwardcall_layout);
        Bundle bundle=getIntent().getExtras();
        // The chat history is copied only when the extra is present, so lastChatRecord keeps its
        // null default otherwise.
        if (bundle.getString("totalChatHappenInCurrentSession")!=null){
            lastChatRecord=bundle.getString("totalChatHappenInCurrentSession");
        }
        // Views must be bound before the receivers are registered, because those receivers call
        // finish and touch state that the views depend on.
        initUiElement();
        // Stays true until Cancel clears it; nothing else on this screen resets it.
        AppCommonValues.isDialForwardCall = true;
        keepActivityLive();
        // Each action string pairs with the extra that its receiver reads: "forwardCallSocket",
        // "socketMessage" and "socketElseWhereLogin".
        registerAppReceiver(socketForwardCallReceiver, new IntentFilter("forwardCallSocket"));
        registerAppReceiver(socketReceiverForHangUpOrHold, new IntentFilter("socket"));
        registerAppReceiver(socketBroadcastElseWhereLoginReceiver, new IntentFilter("socketElseWhereLogin"));
    }

    /**
     * The flags overload exists from API 33 (TIRAMISU). There, RECEIVER_NOT_EXPORTED limits
     * delivery to broadcasts sent from this app. Older versions use the plain two-argument form.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }


    /**
     * Binds the views and routes their taps to onClick. Dial starts disabled and is enabled only
     * when a user checkbox is checked. The wait frame stays hidden until a forward request gets an
     * answer.
     */
    private void initUiElement() {
        txtForwardUserType = (TextView) findViewById(R.id.txtForwardUserType);
        txtForwardCallType = (TextView) findViewById(R.id.txtForwardCallType);
        txtForwardSelectState = (TextView) findViewById(R.id.txtForwardSelectState);
        txtForwardSelectDistrict = (TextView) findViewById(R.id.txtForwardSelectDistrict);
        linAllForwardAvailableUser = (LinearLayout) findViewById(R.id.linAllForwardAvailableUser);
        txtForwardCallDial = (TextView) findViewById(R.id.txtForwardCallDial);
        txtForwardCancel = (TextView) findViewById(R.id.txtForwardCancel);
        txtNoUserAvailable = (TextView) findViewById(R.id.txtNoUserAvailable);
        etMobileNum = (EditText) findViewById(R.id.etMobileNum);
        layoutForwardContainer = (LinearLayout) findViewById(R.id.layoutForwardContainer);


        layoutForwardFrameWait = (FrameLayout) findViewById(R.id.layoutForwardFrameWait);
        layoutForwardFrameWait.setVisibility(View.GONE);

        txtForwardCallDial.setEnabled(false);
        txtForwardCallDial.setOnClickListener(this);
        txtForwardCancel.setOnClickListener(this);
        txtForwardUserType.setOnClickListener(this);
        txtForwardCallType.setOnClickListener(this);
        txtForwardSelectState.setOnClickListener(this);
        txtForwardSelectDistrict.setOnClickListener(this);
        // A tap on the number field, not a text change, triggers the user search for the typed
        // number.
        etMobileNum.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read on every tap, so user searches, including the ones the timer runs, send the text as
        // it was at the last tap.
        mobileNum = etMobileNum.getText().toString();
        if (v == etMobileNum) {
            // Stored in the field. The Dial branch reads this stored value instead of checking the
            // connection again.
            connectionStatus = DashbordNewDesign.isInternetConnected();
            if (connectionStatus) {
                callToGetAllAvailableUser();

            } else {
                Toast.makeText(this, getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
            }
        }
        if (v == txtForwardUserType) {
            userTypeList = new ArrayList<String>();
            // Index 0 is a placeholder; choosing it stops polling and clears the user list instead
            // of loading anything.
            userTypeList.add("Select User Type");
            userTypeList.add("Customer");
            userTypeList.add("Employee");
            userTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                    userTypeList);

            final ListPopupWindow popup = new ListPopupWindow(this);
            popup.setAnchorView(txtForwardUserType);
            popup.setAdapter(userTypeAdapter);

            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                    selectedUserType = parent.getItemAtPosition(position).toString();
                    txtForwardUserType.setText(selectedUserType);

                    if (selectedUserType.equalsIgnoreCase("Select User Type")) {
                        txtForwardUserType.setText("Select Call Type");
                        timerStop();
                        linAllForwardAvailableUser.removeAllViews();
                        Toast.makeText(ForwardActivity.this, getString(R.string.selectusertype), Toast.LENGTH_SHORT).show();
                    } else {
                        connectionStatus = DashbordNewDesign.isInternetConnected();
                        if (connectionStatus) {
                            // Maps the label to the numeric type. For example, "Employee" gives 2,
                            // the hint "Select employee", and a call-type request with 2.
                            if (selectedUserType.equalsIgnoreCase("Customer")) {
                                usetTypeValue = 1;
                            }
                            if (selectedUserType.equalsIgnoreCase("Employee")) {
                                usetTypeValue = 2;
                            }
                            if (usetTypeValue == 1) {
                                txtForwardCallType.setHint("Select customer");
                            }
                            if (usetTypeValue == 2) {
                                txtForwardCallType.setHint("Select employee");
                            }
                            if (usetTypeValue == 3) {
                                txtForwardCallType.setHint("Select type");
                            }
                            // Loads the call-type lists that the call-type popup will show. Its
                            // response also stores deptMstId, which the user search sends.
                            callForGetForwardCallType(usetTypeValue);
                        } else {
                            Toast.makeText(ForwardActivity.this, getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
                        }
                    }
                    popup.dismiss();
                }
            });
            popup.show();

            // Runs as soon as the popup opens, before any choice, so reopening the user type
            // always stops the polling of the earlier selection.
            timerStop();
        }

        if (v == txtForwardCallType) {
            // Built from allCallTypeNameList, which is filled only by a successful call-type
            // response.
            callTypevalueAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, allCallTypeNameList);
            // A failure while showing the popup is logged and no popup appears.
            try {
                setCallTypePopupListWindow(txtForwardCallType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (v == txtForwardSelectState) {
            stateNameListAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, allStateNameList);
            try {
                setStatePopupListWindow(txtForwardSelectState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (v == txtForwardSelectDistrict) {
            adapter_allDistrict = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, allDistrictNameList);
            try {
                setDistrictPopupListWindow(txtForwardSelectDistrict);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Uses connectionStatus from the most recent check made by another tap.
        if (v==txtForwardCallDial){
            if (connectionStatus){
                CallToAgentOrCustomerForMultiwayOrForward_API api = RetrofitClient.getObject(ForwardActivity.this).create(CallToAgentOrCustomerForMultiwayOrForward_API.class);
                // The target login id comes from multiwayJoinTo, which the checkbox listener sets.
                // The literal "Forward" marks the request as a forward rather than a multiway
                // join.
                CallToAgentOrCustomerForMultiwayOrForwardRequest request = new CallToAgentOrCustomerForMultiwayOrForwardRequest(AppCommonValues.multiwayJoinTo,
                        AppCommonValues.callId, AppCommonValues.userId, "Forward");

                Log.e("forward request",request.toString());
                Call<LogoutResponseModel> call = api.getcallToAgentOrCustomerForMultiwayOrForwardResponse(request);
                call.enqueue(new Callback<LogoutResponseModel>() {
                    @Override
                    public void onResponse(Call<LogoutResponseModel> call, final Response<LogoutResponseModel> response) {
                        // Runs for any HTTP answer before its code is checked: polling stops, the
                        // selection is cleared and the form is swapped for the wait frame. An
                        // error answer then finishes the screen.
                        AppCommonValues.isDialMultiWayCall = false;
                        timerStop();
                        AppCommonValues.selectedPositionId.clear();
                        layoutForwardFrameWait.setVisibility(View.VISIBLE);
                        layoutForwardContainer.setVisibility(View.GONE);

                        if (response.code() == 200) {
                            Log.e("forward response",response.body().isLogoutStatus()+"");
                            // Only a 200 answer whose body flag is true starts the wait for the
                            // target's reply.
                            if (response.body().isLogoutStatus()){
                                // Pipe-joined socket message, for example
                                // "forward_call|room1|Name|42" for room room1 and call id 42.
                                new EmitForwardCall("forward_call" + "|" + Common.roomId + "|" + AppCommonValues.namDisplayed + "|" + AppCommonValues.callId).execute();
                                // Sends the chat history to the same login id that was chosen as
                                // the target.
                                new EmitTotalChatHappenToForwardedCall(ForwardActivity.this, Common.callDialToUser,"previous_chat|"+lastChatRecord).execute();
                                // From here the screen stays open until a socket answer or the
                                // 25-second timeout ends it.
                                startHandler();
                            }else {
                                Toast.makeText(ForwardActivity.this, "Some Error occured while trying to forward this call", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } else {
                            // An error answer forwards nothing, so no reply will come to wait for.
                            Toast.makeText(ForwardActivity.this, "Some Error occured while trying to forward this call", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<LogoutResponseModel> call, Throwable t) {
                        Toast.makeText(ForwardActivity.this, "Some Error occured while trying to forward this call", Toast.LENGTH_LONG).show();
                        finish();
                    }
                });

                // Runs right after the request is queued, so polling stops before any answer
                // arrives.
                timerStop();
            }else {

                internetStatus = "No internet connected";
                Toast.makeText(ForwardActivity.this, internetStatus, Toast.LENGTH_SHORT).show();
            }
        }

        if (v == txtForwardCancel) {
            // Clears the dialing flag and the shared selection before closing, so the next screen
            // starts with nothing selected.
            AppCommonValues.isDialForwardCall = false;
            AppCommonValues.selectedPositionId.clear();
            finish();
        }
    }

    /**
     * Shows the call types and, on a pick, stores the matching id and loads the state list.
     */
    private void setCallTypePopupListWindow(View v) {
        final ListPopupWindow popup = new ListPopupWindow(this);
        popup.setAnchorView(v);
        popup.setAdapter(callTypevalueAdapter);

        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedUserCallType = parent.getItemAtPosition(position).toString();
                txtForwardCallType.setText(selectedUserCallType);

                // Matches only a call-type entry with that exact text, ignoring case. The list
                // built from the server adds no placeholder of its own.
                if (selectedUserCallType.equalsIgnoreCase("Select user type")) {
                    linAllForwardAvailableUser.removeAllViews();
                } else {
                    if (!selectedUserCallType.equalsIgnoreCase("All")) {
                        // Both lists were filled in the same loop over the server's map, so the
                        // position lines up. For example, a map of {"5":"Sales"} gives ids ["5"]
                        // and names ["Sales"], and tapping position 0 sends "5". Choosing "All"
                        // keeps the previous id.
                        toSendCallTypeId = callTypeIdList.get(position);
                    }

                    connectionStatus = DashbordNewDesign.isInternetConnected();
                    if (connectionStatus) {
                        linAllForwardAvailableUser.removeAllViews();
                        // The state list becomes available only after this response arrives;
                        // opening the state popup earlier shows the older list.
                        callToGetAllState();
                    } else {
                        Toast.makeText(ForwardActivity.this, getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
                    }
                }
                popup.dismiss();
            }
        });
        popup.show();
    }


    /**
     * Shows the states and, on a pick, starts polling users for that state and loads its
     * districts.
     */
    private void setStatePopupListWindow(View v) {
        final ListPopupWindow popup = new ListPopupWindow(this);
        popup.setAnchorView(v);
        popup.setAdapter(stateNameListAdapter);

        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedUserState = parent.getItemAtPosition(position).toString();
                txtForwardSelectState.setText(selectedUserState);

                // The placeholder at index 0 only stops polling, leaving the earlier ids in place.
                if (selectedUserState.equalsIgnoreCase("Select state")) {
                    timerStop();
                } else {
                    if (!selectedUserState.equalsIgnoreCase("All")) {
                        // Index 0 is the placeholder, so for states ["Select state","X"] with ids
                        // ["","7"], tapping position 1 sends "7".
                        toSendSelectedStateId = allStateIdinList.get(position);
                    }
                    // Cleared so that a district from the previous state does not filter the new
                    // state's user search.
                    toSendSelectedDistrictId = "";
                    connectionStatus = DashbordNewDesign.isInternetConnected();
                    if (connectionStatus) {
                        // Polling starts first, with its first run 1 s later. The district request
                        // goes out right away.
                        getLiveData();
                        callToGetAllDistrict();
                    } else {
                        Toast.makeText(ForwardActivity.this, getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
                    }
                }
                popup.dismiss();
            }
        });
        popup.show();
    }

    /**
     * Shows the districts and, on a pick, sets the district filter and searches users immediately.
     */
    private void setDistrictPopupListWindow(View v) {
        final ListPopupWindow popup = new ListPopupWindow(this);
        popup.setAnchorView(v);
        popup.setAdapter(adapter_allDistrict);

        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedDistrict = parent.getItemAtPosition(position).toString();

                txtForwardSelectDistrict.setText(selectedDistrict);

                if (selectedDistrict.equalsIgnoreCase("Select district")) {
                    // The placeholder removes the district filter but runs no new search; the next
                    // timer run picks up the change.
                    toSendSelectedDistrictId = "";
                } else {
                    // The id comes from the parallel list by position, with index 0 giving the
                    // empty placeholder id.
                    toSendSelectedDistrictId = allDistrictIdList.get(position);
                    isStateSelectionChanged = true;
                    // Makes the next timer run reload the district list once and then clear this
                    // flag.
                    isForwardCallStateChanged = true;

                    if (!toSendSelectedDistrictId.equalsIgnoreCase("All")) {
                        toSendSelectedDistrictId = allDistrictIdList.get(position);

                    }
                    connectionStatus = DashbordNewDesign.isInternetConnected();
                    if (connectionStatus) {
                        // Searches right away instead of waiting for the next timer run.
                        callToGetAllAvailableUser();
                    } else {
                        Toast.makeText(ForwardActivity.this, getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
                    }
                }
                popup.dismiss();
            }
        });
        popup.show();
    }

    /**
     * Requests the districts of toSendSelectedStateId. Only a 200 answer replaces the lists; any
     * other code leaves the old lists in place.
     */
    private void callToGetAllDistrict() {
        GetDistrict_API api = RetrofitClient.getObject(ForwardActivity.this).create(GetDistrict_API.class);
        GetDistrictRequest districtReq = new GetDistrictRequest(toSendSelectedStateId);
        Call<ArrayList<DistrictResponseModel>> call = api.getDistricResponse(districtReq);

        call.enqueue(new Callback<ArrayList<DistrictResponseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<DistrictResponseModel>> call, Response<ArrayList<DistrictResponseModel>> response) {

                if (response.code() == 200) {
                    // Fresh lists rather than appending, so repeated loads from the timer do not
                    // duplicate entries.
                    allDistrictIdList = new ArrayList<String>();
                    allDistrictNameList = new ArrayList<String>();

                    // The placeholder keeps the positions aligned with the popup. Server districts
                    // start at index 1 in both lists.
                    allDistrictNameList.add(0, "Select district");
                    allDistrictIdList.add(0, "");

                    for (int i = 0; i < response.body().size(); i++) {
                        allDistrictNameList.add(response.body().get(i).getDistrictName());
                        allDistrictIdList.add(response.body().get(i).getDistrictId());
                    }
                    // onClick builds its own adapter from allDistrictNameList before showing the
                    // popup, so the popup shows whatever list is current at that moment.
                    adapter_allDistrict = new ArrayAdapter<String>(ForwardActivity.this, android.R.layout.simple_list_item_1,
                            allDistrictNameList);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<DistrictResponseModel>> call, Throwable t) {
                Toast.makeText(ForwardActivity.this, "Some problem occurred,Try again later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks for the call types of the chosen user type. On a 200 answer it fills the id and name
     * lists from the returned map and stores deptMstId for later user searches.
     */
    private void callForGetForwardCallType(final int selectUserType) {
        GetCallType_API api = RetrofitClient.getObject(ForwardActivity.this).create(GetCallType_API.class);
        GetCallTypeRequest getCallTypeRequest = new GetCallTypeRequest(selectUserType);
        Call<GetCallTypeResponse> call = api.getCallTypeResponse(getCallTypeRequest);
        call.enqueue(new Callback<GetCallTypeResponse>() {
            @Override
            public void onResponse(Call<GetCallTypeResponse> call, Response<GetCallTypeResponse> response) {
                Log.e("response.code()", String.valueOf(response.code()));
                if (response.code() == 200) {
                    allCallTypeNameList = new ArrayList<String>();
                    callTypeIdList = new ArrayList<String>();
                    HashMap<String,String> map = response.body().getCallType();
                    AppCommonValues.deptMstId = response.body().getDeptMstId();
                    // Each key is an id and its value is the display name. Both are added in the
                    // same pass, so position i matches in both lists, though the order follows the
                    // map's iteration.
                    for (String keys:map.keySet()){
                        callTypeIdList.add(keys);
                        String values = map.get(keys);
                        allCallTypeNameList.add(values);
                    }
                }
            }
            @Override
            public void onFailure(Call<GetCallTypeResponse> call, Throwable t) {
                Toast.makeText(ForwardActivity.this, "Some problem occured,Try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Arms a one-off check that first runs 25 s after a successful forward request. If no answer
     * has come by then, it records a missed call and closes the screen.
     */
    private void startHandler() {
        handlerForwardCall = new Handler();
        handlerForwardCall.postDelayed(new Runnable() {

            @Override
            public void run() {
                // A received or rejected broadcast sets forwardCallreceivedOrRejected first, which
                // makes this check do nothing.
                if (!callMissed && !forwardCallreceivedOrRejected) {
                    forwardCallreceivedOrRejected = true;
                    handlerForwardCall.removeCallbacksAndMessages(this);
                    closeSpotDialog();
                    missedOrRejectedBy = Common.callDialToUser;
                    callStatus = "MISSED CALL";
                    finish();
                    Toast.makeText(ForwardActivity.this, "Call Not responded by the receiver", Toast.LENGTH_LONG).show();
                }
                // After the first run the check reposts itself every second. Once the flag is set,
                // each repost does nothing until onDestroy clears the handler's queue.
                handlerForwardCall.postDelayed(this, 1000);
            }
        }, 25 * 1000);
    }

    /**
     * Searches for available users with every current filter: state, department, call type, user
     * type, district and typed number. On a 200 answer it rebuilds the checkbox list and restores
     * earlier checks from AppCommonValues.selectedPositionId. It is called on a number-field tap,
     * on a district pick and on each timer run.
     */
    private void callToGetAllAvailableUser() {

        // A fixed marker sent so the server treats this as a search for a forward target.
        callTypeToGetUser = "forwardCall";
        GetAvailableUser_API api = RetrofitClient.getObject(ForwardActivity.this).create(GetAvailableUser_API.class);
        GetAvailableUserListRequest userListRequest = new GetAvailableUserListRequest(toSendSelectedStateId, AppCommonValues.deptMstId,
                toSendCallTypeId, AppCommonValues.userId, callTypeToGetUser, usetTypeValue, toSendSelectedDistrictId,
                mobileNum, mobFlag);
        Call<ArrayList<AvailableUserReadyResponseModel>> call = api.getAvailableUserResponse(userListRequest);

        call.enqueue(new Callback<ArrayList<AvailableUserReadyResponseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<AvailableUserReadyResponseModel>> call, Response<ArrayList<AvailableUserReadyResponseModel>> response) {
                Log.e("code", String.valueOf(response.code()));
                if (response.code() == 200) {
                    // Three parallel lists rebuilt on each answer. Index i gives the same user's
                    // login id, server id and display name.
                    availableReadyUserNameIdList = new ArrayList<String>();
                    availableuserNameList = new ArrayList<String>();
                    availableUserLoginIdList = new ArrayList<String>();
                    for (int i = 0; i < response.body().size(); i++) {
                        availableUserLoginIdList.add(response.body().get(i).getLoginId());
                        availableReadyUserNameIdList.add(response.body().get(i).getId());
                        // The display name joins the three parts with single spaces, so "A", "B"
                        // and "C" become "A B C".
                        availableuserNameList.add(response.body().get(i).getFirstName() + " " + response.body().get(i).getMidName() + " " +
                                response.body().get(i).getLastName());
                    }


                    // An empty answer disables Dial, hides the list, clears the shared selection
                    // and shows the "not available" message.
                    if (availableReadyUserNameIdList.size() == 0) {
                        txtForwardCallDial.setEnabled(false);
                        linAllForwardAvailableUser.removeAllViews();
                        linAllForwardAvailableUser.setVisibility(View.GONE);
                        AppCommonValues.selectedPositionId.clear();

                        txtNoUserAvailable.setVisibility(View.VISIBLE);
                        txtNoUserAvailable.setText("User not available currently");
                    } else {
                        txtNoUserAvailable.setVisibility(View.GONE);
                        for (int i = 0; i < availableReadyUserNameIdList.size(); i++) {
                            if (!AppCommonValues.selectedPositionId.contains(availableReadyUserNameIdList.get(i))) {
                                AppCommonValues.selectedPositionId.remove(availableReadyUserNameIdList.get(i));
                            }
                        }

                        linAllForwardAvailableUser.setVisibility(View.VISIBLE);
                    }


                    // The checkboxes are recreated on every answer, so each 5-second poll rebuilds
                    // the list from scratch.
                    linAllForwardAvailableUser.removeAllViews();
                    for (int i = 0; i < availableReadyUserNameIdList.size(); i++) {
                        final CheckBox chkBox = new CheckBox(ForwardActivity.this);
                        // The view id equals the list index. The listener uses it both to find
                        // sibling boxes and to index the lists: the third user gets id 2 and login
                        // id availableUserLoginIdList.get(2).
                        chkBox.setId(i);
                        chkBox.setText(availableuserNameList.get(i));
                        // The selection holds server ids, not login ids, so a check survives a
                        // rebuild as long as the same user comes back.
                        if (AppCommonValues.selectedPositionId.contains(availableReadyUserNameIdList.get(i))) {
                            chkBox.setChecked(true);
                        } else {
                            chkBox.setChecked(false);
                            // The selection is dropped only when its user is no longer listed.
                            if (!availableReadyUserNameIdList.containsAll(AppCommonValues.selectedPositionId)) {
                                AppCommonValues.selectedPositionId.clear();
                                AppCommonValues.selectedPositionId = new ArrayList<>();
                            }
                        }
                        linAllForwardAvailableUser.addView(chkBox);
                        // The listener is attached after setChecked, so restoring a checked state
                        // does not fire it and does not add the id again.
                        chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Checking one box unchecks the others, so only one target is
                                // picked; unchecking a box takes only its own id out of the selection,
                                // and Dial stays enabled while a box is checked. The chosen login
                                // id becomes the forward target.
                                if (isChecked) {
                                    int j = buttonView.getId();
                                    for (int i = 0; i < availableReadyUserNameIdList.size(); i++) {
                                        // Finds the box by its index id. This relies on the boxes
                                        // holding ids 0 to n-1.
                                        CheckBox chk = (CheckBox) findViewById(i);
                                        if (i == j) {
                                            chk.setChecked(true);
                                            toSendSelectUserLoginId = availableUserLoginIdList.get(i);
                                            AppCommonValues.selectedPositionId.add(availableReadyUserNameIdList.get(i));
                                            // The one chosen login id is written to three statics.
                                            // callDialToUser is used in toasts and in the chat
                                            // emit, and multiwayJoinTo is the target of the
                                            // forward request.
                                            Common.callDialToUser = toSendSelectUserLoginId;
                                            AppCommonValues.multiwayJoinTo = toSendSelectUserLoginId;
                                            AppCommonValues.toSendFileAtDialFromApp = toSendSelectUserLoginId;
                                            txtForwardCallDial.setEnabled(true);
                                        } else {
                                            AppCommonValues.selectedPositionId.remove(availableReadyUserNameIdList.get(i));
                                            // Unchecking here fires that box's own listener, which
                                            // removes its id again and sets Dial from whether the
                                            // selection is empty.
                                            chk.setChecked(false);
                                        }
                                    }
                                } else {
                                    // getId is the list index, so this removes the server id of
                                    // the box that was unchecked.
                                    AppCommonValues.selectedPositionId.remove(availableReadyUserNameIdList.get(buttonView.getId()));
                                    txtForwardCallDial.setEnabled(!AppCommonValues.selectedPositionId.isEmpty());
                                }
                            }
                        });
                    }

                }
            }
            @Override
            public void onFailure(Call<ArrayList<AvailableUserReadyResponseModel>> call, Throwable t) {
            }
        });
    }


    /**
     * Closes the screen when a call socket message reports a hang-up or hold. The second
     * pipe-separated field is compared, ignoring case.
     */
    public class SocketReceiverForHangUpOrHold extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String socketDuringCall = intent.getExtras().getString("socketMessage");


            if (socketDuringCall != null) {
                // Messages without a pipe are ignored.
                if (socketDuringCall != null && socketDuringCall.contains("|")) {

                    // Takes the second field, trimmed: "x| HOLD " gives "HOLD" and finishes the
                    // screen. Any other value leaves the screen open.
                    String holdUnHoldOrHangUp = socketDuringCall.split("\\|")[1].trim();

                    if (holdUnHoldOrHangUp.equalsIgnoreCase("hang up")) {
                        finish();

                    } else {
                        if (holdUnHoldOrHangUp.equalsIgnoreCase("HOLD")) {
                            finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads every state, with no filter, after a call type is picked. A 200 answer replaces both
     * lists with the placeholder at index 0, and a failure shows a toast.
     */
    public void callToGetAllState() {
        GetState_API api = RetrofitClient.getObject(ForwardActivity.this).create(GetState_API.class);
        Call<ArrayList<StatesResponseModel>> call = api.getStateResponse();
        call.enqueue(new Callback<ArrayList<StatesResponseModel>>() {

            @Override
            public void onResponse(Call<ArrayList<StatesResponseModel>> call, Response<ArrayList<StatesResponseModel>> response) {

                Log.e("code", String.valueOf(response.code()));
                if (response.code() == 200) {
                    allStateIdinList = new ArrayList<String>();
                    allStateNameList = new ArrayList<String>();

                    // As with districts, the placeholder shifts server states to start at index 1
                    // in both lists.
                    allStateNameList.add(0, "Select state");
                    allStateIdinList.add(0, "");

                    for (int i = 0; i < response.body().size(); i++) {
                        allStateNameList.add(response.body().get(i).getStateName());
                        allStateIdinList.add(response.body().get(i).getStateId());

                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StatesResponseModel>> call, Throwable t) {
                Toast.makeText(ForwardActivity.this, "Some problem occured,Try again later", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Any exception from dismiss, including one from a dialog that was never created, is caught
     * and logged so that the caller goes on.
     */
    public void closeSpotDialog() {

        try {
            spotDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the target's answer to the forward. Both "receive_forward_call|received" and
     * "receive_forward_call|rejected" set the flag that disarms the timeout, open
     * ConferenceActivity and close this screen. Only the received case marks the call as
     * forwarded.
     */
    public class SocketBroadcastForForwardCallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String socketForOutgoingCall = intent.getExtras().getString("forwardCallSocket");
            Log.e("missedForward==", socketForOutgoingCall);
            // The dialog is closed for any message, before the text is checked.
            closeSpotDialog();

            try {
                // Compared to the whole message, ignoring case, so any extra text means neither
                // branch runs.
                if (socketForOutgoingCall.equalsIgnoreCase("receive_forward_call|received")) {
                    Toast.makeText(AppCommonValues.currentActivity, "Call received by " + Common.callDialToUser + "Successfully..", Toast.LENGTH_SHORT).show();
                    forwardCallreceivedOrRejected = true;

                    Intent i=new Intent(ForwardActivity.this,ConferenceActivity.class);
                    startActivity(i);
                    ForwardActivity.this.finish();
                    // These statics are set after the next activity is started and this one is
                    // finished, so they are changed in the same handler run.
                    AppCommonValues.isCallForwarded = true;
                    AppCommonValues.callType = "Forward";
                }
                if (socketForOutgoingCall.equalsIgnoreCase("receive_forward_call|rejected")) {

                    Toast.makeText(AppCommonValues.currentActivity, "Call rejected by " + Common.callDialToUser, Toast.LENGTH_SHORT).show();
                    forwardCallreceivedOrRejected = true;
                    AppCommonValues.isCallForwarded = false;
                    // Records the rejection and who rejected it, as the timeout does for a missed
                    // call.
                    callStatus = "REJECTED CALL";
                    missedOrRejectedBy = Common.callDialToUser;
                    Intent i=new Intent(ForwardActivity.this,ConferenceActivity.class);
                    startActivity(i);
                    ForwardActivity.this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*Code for live screen*/
    private void getLiveData() {
        // stop the polling timer of an earlier state selection
        timerStop();
        // Runs on the Timer's own thread at 1 s, 6 s, 11 s and so on after the state pick, until
        // timerStop cancels it.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Each run queues a new user search. Retrofit's enqueue does not block the timer
                // thread.
                callToGetAllAvailableUser();
                // Set by a district pick, so the district list reloads once on the next run after
                // that pick.
                if (isForwardCallStateChanged) {
                    callToGetAllDistrict();
                    isForwardCallStateChanged = false;
                }
            }
        }, delay, period);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timerStop runs on both paths, so polling ends with the screen even if an unregister call
        // throws. The wait for a forward reply, which reposts itself every second, ends too, and
        // the wake lock is released.
        if (handlerForwardCall != null) {
            handlerForwardCall.removeCallbacksAndMessages(null);
        }
        // Releases the lock taken in keepActivityLive. Because it is not reference-counted, this
        // one call frees both acquires.
        wl.release();
        try {
            unregisterReceiver(socketReceiverForHangUpOrHold);
            unregisterReceiver(socketForwardCallReceiver);
            unregisterReceiver(socketBroadcastElseWhereLoginReceiver);

            timerStop();
        } catch (Exception e) {
            e.printStackTrace();
            timerStop();
        }
    }

    /**
     * Static so that other code can stop the polling through ForwardActivity.timerStop. It always
     * clears AppCommonValues.stateSelected. When no timer exists, cancel throws and the exception
     * is only logged, so repeated calls just log.
     */
    public static void timerStop() {

        AppCommonValues.stateSelected = false;
        try {
            timer.cancel();
            // Purge drops the cancelled task from the queue. Nulling the field lets getLiveData
            // create a new Timer.
            timer.purge();
            timer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Keeps the forward screen visible and lit while it waits. It wakes the device, keeps the
     * screen on and shows the window over the lock screen.
     */
    private void keepActivityLive() {
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        km = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
        kl = km.newKeyguardLock("INFO");
        //getting wake lock to keep the screen alive
        //(even if there is some action for a long time)
        wl = pm.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.ON_AFTER_RELEASE,
                "INFO");
        // SCREEN_BRIGHT_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on at once.
        // ON_AFTER_RELEASE keeps it lit briefly after the lock is released. It is acquired twice
        // here; not counted, so the one release in onDestroy frees it.
        wl.setReferenceCounted(false);
        wl.acquire();

        Window window = this.getWindow();
        // These window flags show the window over the lock screen, dismiss a non-secure keyguard
        // and turn the screen on. FLAG_KEEP_SCREEN_ON holds it on while the window is visible, on
        // top of the wake lock.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        wl.acquire();
    }
    /**
     * Closes the screen with a toast when the same account logs in elsewhere. Any broadcast with
     * this action triggers it, whatever value its extra carries.
     */
    public class SocketBroadcastElseWhereLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String socketElseWhereLogin = intent.getExtras().getString("socketElseWhereLogin");
            Toast.makeText(ForwardActivity.this, "You have loged in from other device", Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
