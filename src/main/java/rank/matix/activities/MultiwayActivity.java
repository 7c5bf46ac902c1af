/*
 * Lets an agent pick one customer or employee and dial them with a "Multiway" request tied to the
 * current call id. Each pick starts the next Retrofit lookup in a fixed order: user type loads
 * call types, call type loads states, and state loads districts and starts a Timer that polls
 * available users every five seconds; a district pick or a tap on the number field loads users at
 * once. Users appear as checkboxes, and ticking one enables the dial button. Dialing posts the
 * request, emits a socket event and closes the screen. Three broadcast receivers close it early on
 * hang-up or hold, on the callee receiving or rejecting, and on a login from another device, and
 * much of the state is shared through static AppCommonValues and Common fields.
 */
package rank.matix.activities;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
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
import rank.matix.socket.emit.EmitMultiwayDialCall;
import rank.matix.webrtc.Common;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener: onClick compares the tapped view with each field, so a
 * tap matches one branch at most. The screen finishes after a dial, a cancel or any socket
 * broadcast it acts on, so each of those paths ends the picker.
 */
public class MultiwayActivity extends Activity implements View.OnClickListener {
    //check system is in lock mode or not
    PowerManager pm;
    //for unlocking the lock
    KeyguardManager km;
    //for unlocking the lock
    KeyguardManager.KeyguardLock kl;
    //for wake the screen if its off
    PowerManager.WakeLock wl;
    //popup loading
    private SpotsDialog spotDialog;
    //variable for UI elemnets
    TextView txtForwardUserType, txtForwardCallType, txtForwardSelectState, txtForwardSelectDistrict, txtForwardCallDial, txtNoUserAvailable, txtForwardCancel;
    //container for radio and checkbox
    LinearLayout linAllForwardAvailableUser, layoutMultiwayContainer;
    /**
     * Waiting frame: initUiElement hides it, and it is shown (with the picker container hidden)
     * once the dial request returns or fails.
     */
    FrameLayout layoutMultiwayFrameWait;
    //check the status of internetconnection status
    private boolean connectionStatus;
    //boolean variable to check different chekc
    boolean btnClickedByUser = false, forwardCallreceivedOrRejected = false, callMissed = false, stateSelected = false, isForwardCallStateChanged = false, isStateSelectionChanged = false;
    /**
     * Sent unchanged in every available-user request; this class never sets it to anything but
     * false.
     */
    Boolean mobFlag = false;
    //get logginId for joining a call
    String toSendSelectUserLoginId, internetStatus, callStatus, missedOrRejectedBy;
    //variable to hold the selected items
    String selectedUserType, selectedUserCallType, selectedUserState, selectedDistrict, mobileNum;
    //variable to show number on UI
    private EditText etMobileNum;
    //to hold list of item as all call type name
    private ArrayList<String> allCallTypeNameList;
    //to hold list of item as all district name
    private ArrayList<String> allDistrictNameList;
    //to hold list of item as all state in id
    private ArrayList<String> allStateIdinList, allStateNameList;
    //to hold list of item as all district in id
    private ArrayList<String> allDistrictIdList;
    //to hold list of item as all available ready user name in id
    private ArrayList<String> availableReadyUserNameIdList, availableuserNameList;
    //to hold list of item as all available user loginId
    private ArrayList<String> availableUserLoginIdList, callTypeIdList;
    //for user type adapter
    public ArrayList<String> userTypeList;
    /**
     * Rebuilt with the popup on each tap of the user type field.
     */
    public ArrayAdapter<String> userTypeAdapter;
    //array list to have the dialog box data from all state,user call,user type,district
    ArrayAdapter<String> callTypevalueAdapter, stateNameListAdapter, userTypeInAdapter, adapter_allDistrict;
    //variables to call API
    String callTypeToGetUser, toSendCallTypeId, toSendSelectedStateId, toSendSelectedDistrictId;
    /**
     * 1 for "Customer", 2 for "Employee", and 0 until one is picked. It sets the call-type hint
     * and goes into both the call-type request and the available-user request.
     */
    int usetTypeValue;
    //variable for timer class
    public static Timer timer;
    /**
     * Polling timing for getLiveData, in milliseconds: the first user fetch runs 1000 ms after a
     * state pick, then every 5000 ms, so at 1 s, 6 s, 11 s and so on.
     */
    int delay = 1000, period = 5000;
    //for invoking socket call
    SocketReceiverForHangUpOrHold socketReceiverForHangUpOrHold = new SocketReceiverForHangUpOrHold();
    SocketBroadcastForForwardCallReceiver socketForwardCallReceiver = new SocketBroadcastForForwardCallReceiver();
    SocketBroadcastElseWhereLoginReceiver socketBroadcastElseWhereLoginReceiver = new SocketBroadcastElseWhereLoginReceiver();

    /**
     * Posted to by startHandler to time out a dial that gets no answer.
     */
    Handler handlerForwardCall;
    String lastChatRecord = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        // Stored globally; the forward-call receiver uses it as the context for its toasts.
        AppCommonValues.currentActivity=MultiwayActivity.this;
        setContentView(R.layout.layout_multiway_newdesign);
        //Unlocking the androis screen and routing other settings
        AppCommonValues.multiwayDialClicked = false;
        initUiElement();
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        kl = km.newKeyguardLock("INFO");
        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on if it is off.
        // ON_AFTER_RELEASE keeps it lit for a short while after onDestroy releases the lock.
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "INFO");
        // Acquired twice here; not counted, so the one release in onDestroy frees it.
        wl.setReferenceCounted(false);
        wl.acquire();
        // These window flags show the activity above the lock screen and keep the screen on while
        // it is visible, separately from the wake lock.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        wl.acquire();
        // A registration failure is only logged. The action strings must match the actions used
        // when broadcasting, and onDestroy unregisters all three receivers.
        try{
            registerReceiver(socketForwardCallReceiver, new IntentFilter("forwardCallSocket"));
            registerReceiver(socketReceiverForHangUpOrHold, new IntentFilter("socket"));
            registerReceiver(socketBroadcastElseWhereLoginReceiver, new IntentFilter("socketElseWhereLogin"));
        }catch (Exception e){
            e.printStackTrace();
        }
        // initUiElement disabled the dial view, so even though it is clickable it gets no clicks
        // until a ticked checkbox enables it.
        txtForwardCallDial.setClickable(true);

    }

    /**
     * Must run after setContentView because it looks views up by id. It hides the waiting frame,
     * disables dialing and sends every interactive view's clicks to onClick.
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
        layoutMultiwayFrameWait = (FrameLayout) findViewById(R.id.layoutMultiwayFrameWait);
        layoutMultiwayContainer = (LinearLayout) findViewById(R.id.layoutMultiwayContainer);
        etMobileNum = (EditText) findViewById(R.id.etMobileNum);
        layoutMultiwayFrameWait.setVisibility(View.GONE);
        //Not avialable at start
        txtForwardCallDial.setEnabled(false);
        //Defning eventListers
        txtForwardCallDial.setOnClickListener(this);
        txtForwardCancel.setOnClickListener(this);
        etMobileNum.setOnClickListener(this);
        txtForwardUserType.setOnClickListener(this);
        txtForwardCallType.setOnClickListener(this);
        txtForwardSelectState.setOnClickListener(this);
        txtForwardSelectDistrict.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, whichever view was tapped, so the next available-user request
        // carries the number typed so far.
        mobileNum = etMobileNum.getText().toString();
        // Tapping the number field fetches available users at once, using the typed number plus
        // whatever user type, call type, state and district are already set.
        if (v == etMobileNum) {
            connectionStatus = DashbordNewDesign.isInternetConnected();
            if (connectionStatus) {
                callToGetAllAvailableUser();
            } else {
                Toast.makeText(MultiwayActivity.this, getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
            }
        }
        if (v == txtForwardUserType) {
            // The list and popup are rebuilt on each tap. Index 0 is a placeholder that resets the
            // screen instead of filtering.
            userTypeList = new ArrayList<>();
            userTypeList.add("Select User Type");
            userTypeList.add("Customer");
            userTypeList.add("Employee");
            userTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, userTypeList);
            final ListPopupWindow popup = new ListPopupWindow(this);
            popup.setAnchorView(txtForwardUserType);
            popup.setAdapter(userTypeAdapter);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    selectedUserType = parent.getItemAtPosition(pos).toString();
                    txtForwardUserType.setText(selectedUserType);
                    if (selectedUserType.equalsIgnoreCase("Select User Type")) {
                        txtForwardUserType.setText("Select Call Type");
                        // Choosing the placeholder stops polling and empties the user list. The
                        // other selections stay as they were.
                        timerStop();
                        linAllForwardAvailableUser.removeAllViews();
                        Toast.makeText(MultiwayActivity.this, getString(R.string.selectusertype), Toast.LENGTH_SHORT).show();
                    } else {
                        connectionStatus = DashbordNewDesign.isInternetConnected();
                        if (connectionStatus) {
                            // Maps the label to the numeric type. For example, "Employee" gives 2,
                            // which sets the "Select employee" hint and is sent to the call-type
                            // lookup.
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
                            // This only loads the call type lists; the next step waits until the
                            // call type popup is opened.
                            callForGetForwardCallType(usetTypeValue);
                        } else {
                            Toast.makeText(MultiwayActivity.this, getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The popup closes after any item, placeholder included.
                    popup.dismiss();
                }
            });
            popup.show();
            // Polling stops as soon as the popup opens, before anything is chosen, and starts
            // again only with a new state pick.
            timerStop();
        }
        if (v == txtForwardCallType) {
            // Built from the names stored by the last call-type response. Exceptions from setting
            // up the popup are only logged.
            callTypevalueAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, allCallTypeNameList);
            try {
                setCallTypePopupListWindow(txtForwardCallType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (v == txtForwardSelectState) {
            // Lists the states from the last state response, whose first entry is the "Select
            // state" placeholder.
            stateNameListAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, allStateNameList);
            try {
                setStatePopupListWindow(txtForwardSelectState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (v == txtForwardSelectDistrict) {
            // Lists the districts from the last district response; index 0 is the "Select
            // district" placeholder.
            adapter_allDistrict = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, allDistrictNameList);
            try {
                setDistrictPopupListWindow(txtForwardSelectDistrict);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (v == txtForwardCallDial) {
            //API FOR DIAL CALL
            if (connectionStatus) {
                // Blocks a second dial tap and stops the polling timer before the request goes
                // out.
                txtForwardCallDial.setClickable(false);
                timerStop();
                AppCommonValues.stateSelected = false;
                // onClick already runs on the main thread, so runOnUiThread runs this Runnable at
                // once instead of posting it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //Set this login Id to Join the call with agent wants to join
                        AppCommonValues.multiwayJoinTo = toSendSelectUserLoginId;
                        //Calling Web Call API for invoking the Phone Call
                        CallToAgentOrCustomerForMultiwayOrForward_API callToAgentOrCustomerForMultiwayOrForward_api = RetrofitClient.getObject(MultiwayActivity.this).create(CallToAgentOrCustomerForMultiwayOrForward_API.class);
                        // The request carries the chosen login id, the current call id, this
                        // agent's user id and the fixed type "Multiway".
                        CallToAgentOrCustomerForMultiwayOrForwardRequest callToAgentOrCustomerForMultiwayOrForwardRequest = new CallToAgentOrCustomerForMultiwayOrForwardRequest(AppCommonValues.multiwayJoinTo, AppCommonValues.callId, AppCommonValues.userId, "Multiway");
                        Call<LogoutResponseModel> callObj = callToAgentOrCustomerForMultiwayOrForward_api.getcallToAgentOrCustomerForMultiwayOrForwardResponse(callToAgentOrCustomerForMultiwayOrForwardRequest);
                        callObj.enqueue(new Callback<LogoutResponseModel>() {
                            @Override
                            public void onResponse(Call<LogoutResponseModel> call, Response<LogoutResponseModel> response) {
                                // Success and failure both set the same dial flags, clear the
                                // shared selection and swap the picker for the waiting frame.
                                AppCommonValues.isDialMultiWayCall = false;
                                AppCommonValues.connectingMultiwayCall = true;
                                timerStop();
                                AppCommonValues.selectedPositionId.clear();
                                layoutMultiwayFrameWait.setVisibility(View.VISIBLE);
                                layoutMultiwayContainer.setVisibility(View.GONE);
                                // Only a 200 whose body reports true emits EmitMultiwayDialCall,
                                // with the chosen login id, Common.roomId, the display name and
                                // the call id. A 200 reporting false just closes the screen.
                                if (response.code() == 200) {
                                    if (response.body().isLogoutStatus()) {
                                        new EmitMultiwayDialCall(toSendSelectUserLoginId, Common.roomId, AppCommonValues.namDisplayed, AppCommonValues.callId).execute();
                                        finish();
                                    }else{
                                        finish();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<LogoutResponseModel> call, Throwable t) {
                                AppCommonValues.isDialMultiWayCall = false;
                                AppCommonValues.connectingMultiwayCall = true;
                                timerStop();
                                AppCommonValues.selectedPositionId.clear();
                                layoutMultiwayFrameWait.setVisibility(View.VISIBLE);
                                layoutMultiwayContainer.setVisibility(View.GONE);
                                // finish() only schedules the close, so the emit below still runs.
                                // On failure the event goes out without a server confirmation.
                                finish();
                                //Emiting the socket of the conference being invoked
                                new EmitMultiwayDialCall(toSendSelectUserLoginId, Common.roomId, AppCommonValues.namDisplayed, AppCommonValues.callId).execute();
                            }
                        });
                    }
                });
            } else {
                // With no recorded connection, nothing is sent and the selection stays as it is.
                internetStatus = "No internet connected";
                Toast.makeText(MultiwayActivity.this, internetStatus, Toast.LENGTH_SHORT).show();
            }
        }
        if (v == txtForwardCancel) {
            // Cancel resets the forward-dial flag and the shared selection, so the next time this
            // screen opens no user is ticked.
            AppCommonValues.isDialForwardCall = false;
            AppCommonValues.selectedPositionId.clear();
            finish();
        }
    }

    private void setUserTypePopupListWindow(View anchor) {
    }

    /**
     * Shows call types. The popup position indexes callTypeIdList directly because that list,
     * unlike the state and district lists, has no placeholder at index 0.
     */
    private void setCallTypePopupListWindow(View anchor) {
        final ListPopupWindow popup = new ListPopupWindow(this);
        popup.setAnchorView(anchor);
        popup.setAdapter(callTypevalueAdapter);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                selectedUserCallType = parent.getItemAtPosition(pos).toString();
                txtForwardCallType.setText(selectedUserCallType);
                if (selectedUserCallType.equalsIgnoreCase("Select user type")) {
                    linAllForwardAvailableUser.removeAllViews();
                } else {
                    // Picking "All" leaves toSendCallTypeId as it was from the earlier pick.
                    if (selectedUserCallType.equalsIgnoreCase("All")) {
                    } else {
                        toSendCallTypeId = callTypeIdList.get(pos);
                    }
                    connectionStatus = DashbordNewDesign.isInternetConnected();
                    if (connectionStatus) {
                        // Clears the users shown for the previous call type and loads the states
                        // that the state popup needs next.
                        linAllForwardAvailableUser.removeAllViews();
                        callToGetAllState();
                    } else {
                        Toast.makeText(MultiwayActivity.this, getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
                    }
                }
                popup.dismiss();
            }
        });
        popup.show();
    }

    /**
     * A state pick starts polling: getLiveData restarts the timer, and callToGetAllDistrict loads
     * the districts for the chosen id.
     */
    private void setStatePopupListWindow(View anchor) {
        final ListPopupWindow popup = new ListPopupWindow(this);
        popup.setAnchorView(anchor);
        popup.setAdapter(stateNameListAdapter);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                selectedUserState = parent.getItemAtPosition(pos).toString();
                txtForwardSelectState.setText(selectedUserState);
                if (selectedUserState.equalsIgnoreCase("Select state")) {
                    timerStop();
                } else {
                    // Tells the first timer tick to fetch districts again for this state.
                    isStateSelectionChanged = true;
                    if (selectedUserState.equalsIgnoreCase("All")) {
                    } else {
                        // Index 0 of both lists is the placeholder, so pos lines up. For example,
                        // states A (id 7) and B (id 9) give names [Select state, A, B] and ids
                        // ["", 7, 9], so picking B at pos 2 sends 9.
                        toSendSelectedStateId = allStateIdinList.get(pos);
                        Log.e("state id 2222==", String.valueOf(toSendSelectedStateId));
                    }
                    connectionStatus = DashbordNewDesign.isInternetConnected();
                    if (connectionStatus) {
                        // The district filter is cleared, so users are listed for the whole state
                        // until a district is chosen.
                        toSendSelectedDistrictId = "";
                        getLiveData();
                        callToGetAllDistrict();
                    } else {
                        Toast.makeText(MultiwayActivity.this, getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
                    }
                }
                popup.dismiss();
            }
        });
        popup.show();
    }

    /**
     * A district pick fetches users right away. The polling timer already running from the state
     * pick then keeps using the new district id.
     */
    private void setDistrictPopupListWindow(View anchor) {
        final ListPopupWindow popup = new ListPopupWindow(this);
        popup.setAnchorView(anchor);
        popup.setAdapter(adapter_allDistrict);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                selectedDistrict = parent.getItemAtPosition(pos).toString();
                txtForwardSelectDistrict.setText(selectedDistrict);
                if (selectedDistrict.equalsIgnoreCase("Select district")) {
                    // The placeholder clears the district filter but fetches nothing; the next
                    // poll lists users for the whole state.
                    toSendSelectedDistrictId = "";
                } else {
                    // Uses the same alignment as states: pos 0 is the placeholder with id "", so a
                    // real district at pos k uses allDistrictIdList at k.
                    toSendSelectedDistrictId = allDistrictIdList.get(pos);
                    isForwardCallStateChanged = true;
                    if (toSendSelectedDistrictId.equalsIgnoreCase("All")) {
                    } else {
                        toSendSelectedDistrictId = allDistrictIdList.get(pos);
                    }
                    connectionStatus = DashbordNewDesign.isInternetConnected();
                    if (connectionStatus) {
                        callToGetAllAvailableUser();
                    } else {
                        Toast.makeText(MultiwayActivity.this, getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
                    }
                }
                popup.dismiss();
            }
        });
        popup.show();
    }

    /**
     * Fetches districts for toSendSelectedStateId. Both district lists are replaced only on a 200;
     * other codes leave the old lists, and a failure shows a toast.
     */
    private void callToGetAllDistrict() {
        //API FOR Multiway District
        GetDistrict_API getDistrict_api = RetrofitClient.getObject(this).create(GetDistrict_API.class);
        GetDistrictRequest getDistrictRequest = new GetDistrictRequest(toSendSelectedStateId);
        Call<ArrayList<DistrictResponseModel>> callObj = getDistrict_api.getDistricResponse(getDistrictRequest);
        callObj.enqueue(new Callback<ArrayList<DistrictResponseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<DistrictResponseModel>> call, Response<ArrayList<DistrictResponseModel>> response) {
                if (response.code() == 200) {
                    allDistrictIdList = new ArrayList<>();
                    allDistrictNameList = new ArrayList<>();
                    // The placeholder name and an empty id go first, so popup positions and ids
                    // stay aligned.
                    allDistrictNameList.add(0, "Select district");
                    allDistrictIdList.add(0, "");
                    for (int i = 0; i < response.body().size(); i++) {
                        allDistrictNameList.add(response.body().get(i).getDistrictName());
                        allDistrictIdList.add(response.body().get(i).getDistrictId());
                    }
                    // The district popup builds its own adapter from allDistrictNameList on each
                    // tap, so the new names appear on the next tap.
                    adapter_allDistrict = new ArrayAdapter<String>(MultiwayActivity.this, android.R.layout.simple_list_item_1, allDistrictNameList);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<DistrictResponseModel>> call, Throwable t) {
                Toast.makeText(MultiwayActivity.this, "Some problem occurred,Try again later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads call types for the chosen user type. The lists are replaced only on a 200, and a
     * failure only shows a toast.
     */
    private void callForGetForwardCallType(final int selectUserType) {
        //API
        GetCallType_API getCallType_api = RetrofitClient.getObject(this).create(GetCallType_API.class);
        GetCallTypeRequest getCallTypeRequest = new GetCallTypeRequest(selectUserType);
        Call<GetCallTypeResponse> callObj = getCallType_api.getCallTypeResponse(getCallTypeRequest);
        callObj.enqueue(new Callback<GetCallTypeResponse>() {
            @Override
            public void onResponse(Call<GetCallTypeResponse> call, Response<GetCallTypeResponse> response) {
                Log.e("response.code()", String.valueOf(response.code()));
                if (response.code() == 200) {
                    allCallTypeNameList = new ArrayList<>();
                    callTypeIdList = new ArrayList<>();
                    // The map is id to name. Filling both lists in one pass keeps index i of
                    // callTypeIdList matching index i of allCallTypeNameList; HashMap iteration
                    // order means the popup order can change between responses. For example, {4:
                    // Sales} gives ids [4] and names [Sales].
                    HashMap<String, String> map = response.body().getCallType();
                    // Stored globally and sent as the department id in every later available-user
                    // request.
                    AppCommonValues.deptMstId = response.body().getDeptMstId();
                    for (String keys : map.keySet()) {
                        callTypeIdList.add(keys);
                        String values = map.get(keys);
                        allCallTypeNameList.add(values);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetCallTypeResponse> call, Throwable t) {
                Toast.makeText(MultiwayActivity.this, "Some problem occured,Try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Dial timeout. Twenty-five seconds after posting, if neither callMissed nor
     * forwardCallreceivedOrRejected is set, it records the call as missed by
     * Common.callDialToUser, closes the dialog and finishes.
     */
    private void startHandler() {
        handlerForwardCall = new Handler();
        handlerForwardCall.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!callMissed && !forwardCallreceivedOrRejected) {
                    // Setting the flag first makes every later run of this Runnable skip the
                    // block.
                    forwardCallreceivedOrRejected = true;
                    handlerForwardCall.removeCallbacksAndMessages(this);
                    closeSpotDialog();
                    missedOrRejectedBy = Common.callDialToUser;
                    callStatus = "MISSED CALL";
                    finish();
                    Toast.makeText(MultiwayActivity.this, "Call Not responded by the receiver", Toast.LENGTH_LONG).show();
                }
                // The Runnable reposts itself every second; after the first timeout only the flag
                // check runs.
                handlerForwardCall.postDelayed(this, 1000);
            }
        }, 25000);
    }

    /**
     * Builds one request from every current filter: state, department, call type, user id, the
     * type "forwardCall", user type, district, typed number and mobFlag. It is called from the
     * number field, a district pick and each timer tick.
     */
    private void callToGetAllAvailableUser() {
        callTypeToGetUser = "forwardCall";
        Log.e("DistrictId", String.valueOf(toSendSelectedDistrictId));
        GetAvailableUser_API getAvailableUser_api = RetrofitClient.getObject(this).create(GetAvailableUser_API.class);
        GetAvailableUserListRequest getAvailableUserListRequest = new GetAvailableUserListRequest(toSendSelectedStateId, AppCommonValues.deptMstId, toSendCallTypeId, AppCommonValues.userId, callTypeToGetUser, usetTypeValue, toSendSelectedDistrictId, mobileNum, mobFlag);
        Call<ArrayList<AvailableUserReadyResponseModel>> callObj = getAvailableUser_api.getAvailableUserResponse(getAvailableUserListRequest);
        //RetroCall
        callObj.enqueue(new Callback<ArrayList<AvailableUserReadyResponseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<AvailableUserReadyResponseModel>> call, Response<ArrayList<AvailableUserReadyResponseModel>> response) {
                Log.e("code", String.valueOf(response.code()));
                // On a 200 the three lists are rebuilt in parallel, so index i is the same user in
                // each. Other codes and failures leave the shown list untouched.
                if (response.code() == 200) {
                    availableReadyUserNameIdList = new ArrayList<>();
                    availableuserNameList = new ArrayList<>();
                    availableUserLoginIdList = new ArrayList<>();
                    int i;
                    for (i = 0; i < response.body().size(); i++) {
                        availableUserLoginIdList.add(response.body().get(i).getLoginId());
                        availableReadyUserNameIdList.add(response.body().get(i).getId());
                        // The display name joins first, middle and last name with single spaces.
                        availableuserNameList.add(response.body().get(i).getFirstName() + " " + response.body().get(i).getMidName() + " " + response.body().get(i).getLastName());
                    }
                    // An empty result disables dialing, drops the shared selection and shows a
                    // notice instead of checkboxes.
                    if (availableReadyUserNameIdList.size() == 0) {
                        txtForwardCallDial.setEnabled(false);
                        linAllForwardAvailableUser.removeAllViews();
                        linAllForwardAvailableUser.setVisibility(View.GONE);
                        AppCommonValues.selectedPositionId.clear();
                        txtNoUserAvailable.setVisibility(View.VISIBLE);
                        txtNoUserAvailable.setText("User not available currently");
                    } else {
                        txtNoUserAvailable.setVisibility(View.GONE);
                        for (i = 0; i < availableReadyUserNameIdList.size(); i++) {
                            if (!AppCommonValues.selectedPositionId.contains(availableReadyUserNameIdList.get(i))) {
                                AppCommonValues.selectedPositionId.remove(availableReadyUserNameIdList.get(i));
                            }
                        }
                        linAllForwardAvailableUser.setVisibility(View.VISIBLE);
                    }
                    // Every response rebuilds all the checkboxes, so ticks survive only through
                    // AppCommonValues.selectedPositionId, which is checked below.
                    linAllForwardAvailableUser.removeAllViews();
                    for (i = 0; i < availableReadyUserNameIdList.size(); i++) {
                        final CheckBox chkBox = new CheckBox(MultiwayActivity.this);
                        // The list index is also the view id, so the listener finds each sibling
                        // box with findViewById(i).
                        chkBox.setId(i);
                        chkBox.setText(availableuserNameList.get(i));
                        // Restores a tick across rebuilds when the user's id is still in the
                        // shared selection. For example, if id 12 was ticked and is still listed,
                        // its box comes back checked.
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
                        chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Ticking one box unticks all the others, so at most one user is
                                // chosen; that user's login id also becomes Common.callDialToUser
                                // and AppCommonValues.toSendFileAtDialFromApp. Unticking a box takes
                                // only its own id out of the selection, and the dial button stays
                                // enabled while a box is ticked.
                                if (isChecked) {
                                    // The tapped box's id is its index in the three parallel
                                    // lists.
                                    final int j = buttonView.getId();
                                    for (int i = 0; i < availableReadyUserNameIdList.size(); i++) {
                                        CheckBox chk = (CheckBox) findViewById(i);
                                        if (i == j) {
                                            // setChecked(true) on the box that is already ticked
                                            // fires no listener, because its state does not
                                            // change.
                                            chk.setChecked(true);
                                            toSendSelectUserLoginId = availableUserLoginIdList.get(i);
                                            // Adds the chosen id to the shared selection, which
                                            // the next rebuild reads to restore this tick.
                                            AppCommonValues.selectedPositionId.add(availableReadyUserNameIdList.get(i));
                                            Common.callDialToUser = toSendSelectUserLoginId;
                                            AppCommonValues.toSendFileAtDialFromApp = toSendSelectUserLoginId;
                                            txtForwardCallDial.setEnabled(true);
                                        } else {
                                            AppCommonValues.selectedPositionId.remove(availableReadyUserNameIdList.get(i));
                                            // setChecked(false) on a ticked sibling fires that
                                            // box's listener with false, which runs the unticking
                                            // branch below for it.
                                            chk.setChecked(false);
                                        }
                                    }
                                } else {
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
     * Loads all states with no filter. On a 200 both lists are replaced with the placeholder
     * first, and the state popup reads them on its next tap.
     */
    public void callToGetAllState() {
        GetState_API getState_api = RetrofitClient.getObject(this).create(GetState_API.class);
        Call<ArrayList<StatesResponseModel>> callObj = getState_api.getStateResponse();
        callObj.enqueue(new Callback<ArrayList<StatesResponseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<StatesResponseModel>> call, Response<ArrayList<StatesResponseModel>> response) {
                Log.e("code", String.valueOf(response.code()));
                if (response.code() == 200) {
                    allStateIdinList = new ArrayList<>();
                    allStateNameList = new ArrayList<>();
                    // The placeholder and an empty id at index 0 keep state popup positions
                    // aligned with the ids.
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
                Toast.makeText(MultiwayActivity.this, "Some problem occured,Try again later", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Exceptions from dismiss are caught and logged, so the receivers and the timeout that call
     * this still go on to finish the screen.
     */
    public void closeSpotDialog() {
        try {
            spotDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the polling loop for the chosen state. Timer runs the task on its own thread; the
     * calls there only enqueue requests, and Retrofit on Android delivers their callbacks, which
     * touch views, on the main thread.
     */
    private void getLiveData() {
        // stop the polling timer of an earlier state selection
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // onDestroy sets btnClickedByUser, so a tick that starts after the screen closes
                // fetches nothing.
                if (!btnClickedByUser) {
                    callToGetAllAvailableUser();
                    // The district lookup runs once per state pick, on the first tick, and then
                    // the flag is cleared.
                    if (isStateSelectionChanged) {
                        callToGetAllDistrict();
                        isStateSelectionChanged = false;
                    }
                }
            }
        }, delay, period);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wl.release();
        timerStop();
        btnClickedByUser = true;
        try {
            AppCommonValues.stateSelected = false;
            unregisterReceiver(socketReceiverForHangUpOrHold);
            unregisterReceiver(socketForwardCallReceiver);
            unregisterReceiver(socketBroadcastElseWhereLoginReceiver);
            timerStop();
        } catch (Exception e) {
            e.printStackTrace();
            timerStop();
        }
        btnClickedByUser = true;
    }

    /**
     * Static because timer is static; a null timer throws inside the try and is
     * only logged, and setting it to null lets getLiveData start fresh.
     */
    public static void timerStop() {
        // Clears the global stateSelected on every stop, even when no timer was running.
        AppCommonValues.stateSelected = false;
        try {
            timer.cancel();
            timer.purge();
            timer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //class to get the socket of other agent call and perform the hold/unhold and hangup
    public class SocketReceiverForHangUpOrHold extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Messages look like "part|action". The text after the first "|" is trimmed and
            // compared ignoring case, so "x| Hang Up " gives "Hang Up". Hang up and HOLD both
            // close the screen.
            String socketDuringCall = intent.getExtras().getString("socketMessage");
            if (socketDuringCall != null) {
                if (socketDuringCall.contains("|")) {
                    String holdUnHoldOrHangUp = socketDuringCall.split("\\|")[1].trim();
                    if (holdUnHoldOrHangUp.equalsIgnoreCase("hang up")) {
                        finish();
                    } else if (holdUnHoldOrHangUp.equalsIgnoreCase("HOLD")) {
                        finish();
                    }
                }
            }
        }
    }

    //class to get the socket of other agent while call receive and reject
    public class SocketBroadcastForForwardCallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra must equal "receive_multiway_call|received" or
            // "receive_multiway_call|rejected" exactly, ignoring case. Either one sets
            // forwardCallreceivedOrRejected, stops polling and closes the screen.
            String socketForOutgoingCall = intent.getExtras().getString("multiwayCallSocket");
            Log.e("missedForward==", socketForOutgoingCall);
            closeSpotDialog();
            try {
                // Received marks the call as forwarded with type "Multiway" in AppCommonValues.
                // The assignments after finish() still run, because finish() does not return
                // early.
                if (socketForOutgoingCall.equalsIgnoreCase("receive_multiway_call|received")) {
                    Toast.makeText(AppCommonValues.currentActivity, "Call received by " + Common.callDialToUser + "Successfuly..", Toast.LENGTH_SHORT).show();
                    forwardCallreceivedOrRejected = true;
                    timerStop();
                    finish();
                    AppCommonValues.isCallForwarded = true;
                    AppCommonValues.callType = "Multiway";
                }
                // Rejected records who rejected the call from Common.callDialToUser, which the
                // checkbox listener set when that user was ticked.
                if (socketForOutgoingCall.equalsIgnoreCase("receive_multiway_call|rejected")) {
                    Toast.makeText(AppCommonValues.currentActivity, "Call rejected by " + Common.callDialToUser, Toast.LENGTH_SHORT).show();
                    forwardCallreceivedOrRejected = true;
                    AppCommonValues.isCallForwarded = false;
                    callStatus = "REJECTED CALL";
                    timerStop();
                    missedOrRejectedBy = Common.callDialToUser;
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //class to get the notification of same agent if also login with other device
    public class SocketBroadcastElseWhereLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast on this action shows the notice and closes the screen, whatever the
            // extra holds.
            String socketElseWhereLogin = intent.getExtras().getString("socketElseWhereLogin");
            Toast.makeText(MultiwayActivity.this, "You have loged in from other device", Toast.LENGTH_LONG).show();
            finish();

        }
    }
}
