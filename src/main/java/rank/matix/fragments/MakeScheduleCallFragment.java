/*
 * Builds a screen where the user picks a user type, a call type, a state and optionally a
 * district, then ticks people from a list the server returns. Depending on
 * AppCommonValues.offCallFileSendFarment, the ticked people either get a scheduled call at a
 * chosen date and time or receive an uploaded document or image. Each popup choice fires a
 * Retrofit request whose callback refills the list behind the next popup: user type loads call
 * types, call type loads states, and state loads districts and starts a Timer that reloads people.
 * A district pick reloads people directly. Ticks fill selectedDealerList, which is joined into a
 * tilde-separated selectedUser string sent by the schedule request or by the upload in
 * onActivityResult. The static Timer is shared with timerStop, and the broadcast receiver
 * registered in onCreateView is unregistered in onDestroy.
 */
package rank.matix.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.kaopiz.kprogresshud.KProgressHUD;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rank.matix.R;
import rank.matix.activities.DashbordNewDesign;
import rank.matix.common.AppCommonValues;
import rank.matix.common.RetrofitClient;
import rank.matix.interfaces.rest_api.GetAvailableUser_API;
import rank.matix.interfaces.rest_api.GetCallType_API;
import rank.matix.interfaces.rest_api.GetDistrict_API;
import rank.matix.interfaces.rest_api.GetState_API;
import rank.matix.interfaces.rest_api.MakeSchedule_API;
import rank.matix.interfaces.rest_api.OffCallFileUpload_API;
import rank.matix.model.request.GetAvailableUserListRequest;
import rank.matix.model.request.GetCallTypeRequest;
import rank.matix.model.request.GetDistrictRequest;
import rank.matix.model.request.MakeScheduleRequest;
import rank.matix.model.response.AvailableUserReadyResponseModel;
import rank.matix.model.response.DistrictResponseModel;
import rank.matix.model.response.GetCallTypeResponse;
import rank.matix.model.response.LogoutResponseModel;
import rank.matix.model.response.StatesResponseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click listener for every label and button. The inherited onTimeSet and
 * onDateSet stay empty because each picker dialog opened in onClick gets its own anonymous
 * listener.
 */
public class MakeScheduleCallFragment extends Fragment implements TimePickerDialog.OnTimeSetListener,
        DatePickerDialog.OnDateSetListener, View.OnClickListener{

    DatePickerDialog datePickerDialog;

    /**
     * Both the document picker and the image picker start with this request code. onActivityResult
     * acts only on this code, so any other result passes through untouched.
     */
    private static final int REQUEST_PICK_FILE = 1451;
    TextView txtUserType, txtCallType, txtSelectState, txtSelectDistrict, txtdate, txttime, txtScheduleNow, txtAddScheduleCall;
    TextView txtCancelScheduleNow;
    ArrayAdapter<String> stateNameListAdapter, callTypevalueAdapter, adapter_allDistrict;
    LinearLayout linDealerListHolder;
    /**
     * selectedUserState, selectedUserCallType and selectedUserType hold the display text of the
     * chosen popup rows, placeholder rows included. The submit checks compare against these texts
     * rather than against ids.
     */
    String modifiedMonth, modifiedDay, dateToSend, selectedUserState, selectedUserCallType, selectedUserType;
    /**
     * These are parallel lists: index i of a name list and of its id list describe the same server
     * row. Index 0 of both the state pair and the district pair holds the placeholder name with an
     * empty id, so a popup position can be used directly as an id index.
     */
    private ArrayList<String> allStateNameList, allStateIdinList, allDistrictIdList, allDistrictNameList;
    /**
     * Filled in one loop over the server's map, so each name sits at the same index as its id.
     * Unlike states and districts, there is no placeholder row here.
     */
    private ArrayList<String> allCallTypeNameList, callTypeIdList;
    /**
     * Ids and display names of the people from the last availability response. Their indexes match
     * the ids given to the checkboxes.
     */
    private ArrayList<String> availableuserNameList,availableReadyUserNameIdList;
    private List<String> userTypeList;
    /**
     * Ids of the ticked people. It is replaced by a new empty list each time the people list
     * reloads, so old ticks vanish together with their checkboxes.
     */
    ArrayList<String> selectedDealerList;
    /**
     * selectedUser starts as "user", and the schedule path treats that exact text as nobody
     * chosen. After a join it holds the ids. selectedDateTime is the text sent as the schedule
     * time.
     */
    private String selectedUser = "user", selectedDateTime;
    private boolean connectionStatus;
    /**
     * The cancel button sets btnClickedByUser; onResume reads it to go home once more and then
     * clears it. Only the time picker sets isValidTimeSelected, while a rejected date or time
     * clears it. In schedule mode, submit needs it to be true.
     */
    boolean btnClickedByUser = false, isValidTimeSelected = false;
    Button btnChooseDocument, btnChooseImage, btnCancelFileChooser;
    private KProgressHUD hud;
    public AlertDialog adt;
    private Dialog fileChooserAlertDialog;
    String toSendCallTypeId, toSendSelectedStateId,toSendSelectedDistrictId, selectedDistrict;
    Boolean mobFlag;
    String mobileNum;
    /**
     * Holds "offCall" or "scheduleCall". It is picked from the mode flag on each availability
     * request so the server knows which screen is asking.
     */
    String callTypeToGetUser;
    /**
     * Path resolved from the picked content URI. It is null when FileUtils cannot resolve one.
     */
    String filePath = null;
    /**
     * Static so that the static timerStop can reach it. One Timer is therefore shared by every
     * instance of this fragment.
     */
    public static Timer timer;
    long filesizeKB = 0;
    /**
     * Set by each real state pick. The first Timer tick reloads districts and clears it, so later
     * ticks reload only people.
     */
    boolean isStateSelectionChanged = false;
    int delay = 1000; // delay for 1 sec.
    /**
     * Both values are milliseconds given to scheduleAtFixedRate. 500000 ms is 8 minutes 20 seconds
     * between people refreshes.
     */
    int period = 500000; // repeat every 500 sec.
    android.app.AlertDialog spotDialog;
    /**
     * usetTypeValue is 1 for Customer and 2 for Employee, and it starts at 0. Picking the
     * placeholder leaves it at its last value. It is sent in both the call-type request and the
     * availability request.
     */
    int minutesOfSelectedHour, selectedHourOfDay,usetTypeValue;
    ArrayAdapter<String> userTypeInAdapter;
    /**
     * Listens for the "callended" broadcast for as long as this fragment exists.
     */
    ConferenceEndReceiver conferenceEndReceiver ;

    /**
     * Inflates the layout, binds the views, stores the activity and registers the receiver. The
     * same activity has to be attached in onDestroy, because the receiver is unregistered from
     * getActivity() there.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before any network call, so the submit checks always have a list to test even
        // before people are loaded.
        selectedDealerList = new ArrayList<>();
        View root = inflater.inflate(R.layout.layout_schedulecall_newdesign_fragment, container, false);
        getView(root);


        conferenceEndReceiver = new ConferenceEndReceiver();
        // Later network callbacks build their toasts, adapters and checkboxes from this stored
        // activity rather than from getActivity().
        AppCommonValues.currentActivity = getActivity();
        // The receiver belongs to the activity, not to the fragment's view, so it keeps hearing
        // "callended" while the fragment is in the background, until onDestroy.
        getActivity().registerReceiver(conferenceEndReceiver, new IntentFilter("callended"));

        AppCommonValues.getCurrentFragmentName();
        return root;
    }

    /**
     * Looks up each label and sends every click to onClick. Submit starts disabled, and only
     * checkbox changes in the people list enable or disable it afterwards.
     */
    private void getView(View root) {
        txtUserType = (TextView) root.findViewById(R.id.txtUserType);
        txtCallType = (TextView) root.findViewById(R.id.txtCallType);
        txtSelectState = (TextView) root.findViewById(R.id.txtSelectState);
        txtSelectDistrict= (TextView) root.findViewById(R.id.txtSelectDistrict);
        linDealerListHolder = (LinearLayout) root.findViewById(R.id.linDealerListHolder);
        txtdate = (TextView) root.findViewById(R.id.txtdate);
        txttime = (TextView) root.findViewById(R.id.txttime);
        txtScheduleNow = (TextView) root.findViewById(R.id.txtScheduleNow);
        txtScheduleNow.setOnClickListener(this);
        txtScheduleNow.setEnabled(false);
        txtCancelScheduleNow = (Button) root.findViewById(R.id.txtCancelScheduleNow);
        txtAddScheduleCall = (TextView) root.findViewById(R.id.txtAddScheduleCall);
        txtUserType.setOnClickListener(this);
        txtCallType.setOnClickListener(this);
        txtSelectState.setOnClickListener(this);
        txtSelectDistrict.setOnClickListener(this);
        txtdate.setOnClickListener(this);
        txttime.setOnClickListener(this);
        txtAddScheduleCall.setOnClickListener(this);
        txtCancelScheduleNow.setOnClickListener(this);
    }

    /**
     * Posts the user type value and, on HTTP 200, rebuilds the call-type name and id lists from
     * the map in the body. It also stores getDeptMstId() in AppCommonValues.deptMstId, which
     * callToGetAllUser sends later. A non-200 response keeps the previous lists and shows nothing.
     */
    private void callToGetCallType(int selectUserType) {
        GetCallType_API getCallType_api = RetrofitClient.getObject(getActivity()).create(GetCallType_API.class);
        GetCallTypeRequest getCallTypeRequest = new GetCallTypeRequest(selectUserType);
        Call<GetCallTypeResponse> callObj = getCallType_api.getCallTypeResponse(getCallTypeRequest);
        callObj.enqueue(new Callback<GetCallTypeResponse>() {

            @Override
            public void onResponse(Call<GetCallTypeResponse> call, Response<GetCallTypeResponse> response) {
                if (response.code() == 200) {
                    allCallTypeNameList = new ArrayList<String>();
                    callTypeIdList = new ArrayList<String>();
                    HashMap<String, String> map = response.body().getCallType();
                    AppCommonValues.deptMstId = response.body().getDeptMstId();

                    // HashMap iteration order is unspecified, so the popup can list call types in
                    // a different order from the server. Only the index pairing between the two
                    // lists matters, and a single pass over the key set keeps that pairing.
                    for (String keys : map.keySet()) {
                        callTypeIdList.add(keys);
                        String values = map.get(keys);
                        allCallTypeNameList.add(values);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetCallTypeResponse> call, Throwable t) {
                // Uses the stored activity for the toast because the fragment may already be
                // detached when the callback runs.
                Toast.makeText(AppCommonValues.currentActivity, "Some problem occured,Try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs each time the fragment comes back to the foreground and resets the screen's labels for
     * the current mode.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onResume() {
        super.onResume();
        // After a cancel, the next resume goes home again and clears the flag, so later resumes
        // stay on this screen.
        if (btnClickedByUser) {
            DashbordNewDesign.goToHome();
            btnClickedByUser = false;

        }

        // Off-call mode hides the date and time labels, since that path never reads them. It also
        // relabels submit, because submit now opens the file chooser.
        if(AppCommonValues.offCallFileSendFarment){
            txtdate.setVisibility(View.GONE);
            txttime.setVisibility(View.GONE);

            txtScheduleNow.setText("Choose and Upload");
            txtAddScheduleCall.setText("OffCall File Sending");
        }
        else {
            txtdate.setVisibility(View.VISIBLE);
            txttime.setVisibility(View.VISIBLE);
            txtAddScheduleCall.setText("Add Schedule call");
            txtScheduleNow.setText("Submit");
        }
        AppCommonValues.getCurrentFragmentName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreateView. The refresh timer is stopped and the file
        // chooser dialog is dismissed so neither outlives the fragment.
        getActivity().unregisterReceiver(conferenceEndReceiver);
        timerStop();
        if (fileChooserAlertDialog != null) {
            fileChooserAlertDialog.dismiss();
        }
    }

    /**
     * This method and onDateSet only satisfy the implemented listener interfaces. The dialogs
     * opened in onClick use their own listeners, so neither method is ever the target of a pick.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

    }


    /**
     * Chooses the action by comparing the clicked view with each stored label. The tests are
     * separate ifs, but a view can match only one of them. Each popup label wraps the latest list
     * in a fresh adapter, so it shows whatever the last successful request stored.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {
        if (v == txtUserType) {
            // User types are fixed in code. The first row is the placeholder, and picking it
            // clears everything further down the form.
            userTypeList = new ArrayList<String>();
            userTypeList.add("Select user type");
            userTypeList.add("Customer");
            userTypeList.add("Employee");
            userTypeInAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1, userTypeList);
            try {
                setUserTypePopupListWindow(txtUserType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (v == txtCallType) {
            callTypevalueAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1, allCallTypeNameList);
            try {
                setCallTypePopupListWindow(txtCallType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (v == txtSelectState) {
            stateNameListAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1, allStateNameList);
            try {
                setStatePopupListWindow(txtSelectState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (v == txtSelectDistrict) {
            adapter_allDistrict = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1, allDistrictNameList);
            try {
                setDistrictPopupListWindow(txtSelectDistrict);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (v == txtdate) {
            // Today's date, taken when the dialog opens, is the reference point for the check in
            // the listener.
            final Calendar cal = new GregorianCalendar(); // Create the Calendar
            datePickerDialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

                            int presentDay, presentMonthOfYear, presentYear;

                            presentDay = cal.get(Calendar.DAY_OF_MONTH);
                            presentMonthOfYear = cal.get(Calendar.MONTH);
                            presentYear = cal.get(Calendar.YEAR);

                            // Only today or a later date sets the label. A past date shows a toast
                            // and clears isValidTimeSelected but leaves the old label text in
                            // place. A valid date does not set isValidTimeSelected, so a time
                            // still has to be picked.
                            if (year > presentYear) {
                                // The picker's month is zero-based, so March arrives as 2 and is
                                // written as 3, with no zero padding. This gives the same d-M-yyyy
                                // form that the time check rebuilds for today. String.format sees
                                // no placeholders and returns the joined text as it is.
                                txtdate.setText(String.format(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year));
                            }

                            if (year == presentYear) {
                                if (monthOfYear > presentMonthOfYear) {
                                    txtdate.setText(String.format(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year));
                                }
                                if (monthOfYear == presentMonthOfYear) {
                                    if (dayOfMonth > presentDay) {
                                        txtdate.setText(String.format(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year));
                                    } else if (dayOfMonth == presentDay) {
                                        txtdate.setText(String.format(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year));
                                    } else {
                                        Toast.makeText(getActivity(), getString(R.string.choosevaliddate), Toast.LENGTH_LONG).show();
                                        isValidTimeSelected = false;
                                    }
                                }
                            }
                            Log.e("Month", String.valueOf((monthOfYear + 1)));
                        }
                    }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

            // Setting a minimum date also greys out earlier days in the widget itself. The
            // listener's comparison is a second guard behind it.
            datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
            datePickerDialog.show();
        }
        if (v == txttime) {

            // Opens at the current hour and minute in 24-hour mode.
            final Calendar cal = new GregorianCalendar();
            TimePickerDialog dialog = new TimePickerDialog(getActivity(),
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                            // On a date after today (txtdate holds "d-M-yyyy") every hour is still to
                            // come, so the hour is compared with -1 there.
                            String today = cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR);
                            int presentHour = txtdate.getText().toString().equals("") || txtdate.getText().toString().equals(today) ? cal.get(Calendar.HOUR_OF_DAY) : -1;
                            int presentMinute = cal.get(Calendar.MINUTE);

                            // Suppose the date label is empty or set to today and the clock reads
                            // 14:30. Then 15:05 passes on the hour, 14:45 passes on the minute,
                            // and both 14:30 and 13:59 are rejected and clear the label. With a
                            // later date, presentHour is -1, so every hour, including 0, passes
                            // here.
                            if (hourOfDay > presentHour) {
                                isValidTimeSelected = true;
                                // %02d pads each part to two digits, so hour 9 and minute 5 give
                                // "09:05". The submit step later appends ":00".
                                String time = String.format("%02d:%02d", hourOfDay, minute);
                                txttime.setText(time);
                            }

                            if (hourOfDay == presentHour) {
                                if (minute > presentMinute) {
                                    isValidTimeSelected = true;
                                    String time = String.format("%02d:%02d", hourOfDay, minute);
                                    txttime.setText(time);
                                } else {
                                    isValidTimeSelected = false;
                                    Toast.makeText(getActivity(), getResources().getString(R.string.choosevalidtime), Toast.LENGTH_LONG).show();
                                    txttime.setText("");
                                }
                            }

                            if (hourOfDay < presentHour) {
                                isValidTimeSelected = false;
                                Toast.makeText(getActivity(), getResources().getString(R.string.choosevalidtime), Toast.LENGTH_LONG).show();
                                txttime.setText("");
                            }

                        }
                    }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);

            dialog.show();
        }
        if (v == txtScheduleNow) {
            // Each of these checks relies on a popup pick having set its field. The first check
            // that fails shows its toast and ends the click.
            if (selectedUserType.equalsIgnoreCase("Select user type")) {
                Toast.makeText(getActivity(), getString(R.string.selectusertype), Toast.LENGTH_LONG).show();
            }
            else if (selectedUserCallType.equalsIgnoreCase("Select call type")) {
                Toast.makeText(getActivity(), getString(R.string.selectcalltype), Toast.LENGTH_LONG).show();
            }
            else if (selectedUserState.equalsIgnoreCase("Select state")||
                    selectedUserState.length()==0) {
                Toast.makeText(getActivity(), getString(R.string.selectstate), Toast.LENGTH_LONG).show();
            }

            else if (selectedDealerList.isEmpty()) {
                Toast.makeText(getActivity(), getString(R.string.selectuser), Toast.LENGTH_LONG).show();
            }
            // Reached only when the checks above pass. Date and time are required only in schedule
            // mode. Off-call mode goes straight to file choosing once someone is selected.
            else if (!AppCommonValues.offCallFileSendFarment) {
                String scheduleDateSet = txtdate.getText().toString();
                String scheduleTimeSet = txttime.getText().toString();
                // If both fields are empty, one combined toast is shown. Otherwise each empty
                // field gets its own toast.
                if (txtdate.getText().toString().equalsIgnoreCase("")&&txttime.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), getString(R.string.blankdateandtime), Toast.LENGTH_SHORT).show();
                }
                else if(scheduleDateSet.equalsIgnoreCase("")){
                    Toast.makeText(getActivity(), getString(R.string.setscheduledate), Toast.LENGTH_SHORT).show();
                }

                else if(scheduleTimeSet.equalsIgnoreCase("")){
                    Toast.makeText(getActivity(), getString(R.string.setscheduletime), Toast.LENGTH_SHORT).show();
                }

                else if (isValidTimeSelected) {
                    // Appends seconds to the two label texts, giving the d-M-yyyy HH:mm:ss form; a
                    // time label of "09:05" ends as "09:05:00".
                    selectedDateTime = txtdate.getText().toString() + " " + txttime.getText().toString() + ":00";

                    // List.toString gives "[a, b]". Commas then become "~" and the brackets are
                    // removed, so ids a and b become "a~ b" with the space kept.
                    selectedUser = selectedDealerList.toString();
                    selectedUser = selectedUser.replace(",", "~");
                    if (selectedUser.contains("[")) {
                        selectedUser = selectedUser.replace("[", "");
                    }
                    if (selectedUser.contains("]")) {
                        selectedUser = selectedUser.replace("]", "");
                    }

                    connectionStatus = DashbordNewDesign.isInternetConnected();
                    if (connectionStatus) {
                        // The HUD is dismissed inside callToMakeScheduleNow on both of its paths.
                        // There it is replaced by the spots dialog while the request runs.
                        hud = KProgressHUD.create(AppCommonValues.currentActivity)
                                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                .setDimAmount(0.5f);
                        hud.setCancellable(false);
                        hud.show();
                        hud.setLabel("Please wait...");

                        // This guards the initial "user" value. Once the join has run on a
                        // non-empty list, selectedUser holds ids instead.
                        if (selectedUser.equalsIgnoreCase("user")) {
                            hud.dismiss();
                            Toast.makeText(getActivity(), "Please select someone", Toast.LENGTH_SHORT).show();
                        } else {
                            callToMakeScheduleNow();
                        }

                    } else {
                        Toast.makeText(getActivity(), getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    Toast.makeText(getActivity(), getString(R.string.choosevalidtime), Toast.LENGTH_LONG).show();
                }
            }
            else {
                // In off-call mode the chooser opens only when at least one person is ticked. The
                // upload itself is sent from onActivityResult.
                if (!selectedDealerList.isEmpty()) {
                    sendingOffCallFile();
                }
            }
        }
        if (v == txtAddScheduleCall) {
        }
        // Clears the people list and the date and time labels, and sets btnClickedByUser so the
        // next onResume also goes home, then goes home now. The upload success callback reuses
        // this path through performClick.
        if (v == txtCancelScheduleNow) {

            linDealerListHolder.removeAllViews();

            txtdate.setText("");
            txttime.setText("");
            btnClickedByUser = true;
            DashbordNewDesign.goToHome();
        }
    }

    /**
     * Shows the districts of the chosen state. Picking the placeholder empties the district id.
     * Any other row takes the id at the same position and reloads people for that district
     * straight away, without touching the Timer. Any exception is logged, and because dismiss sits
     * inside the try, the popup then stays open.
     */
    private void setDistrictPopupListWindow(final View anchor) {
        final ListPopupWindow popup = new ListPopupWindow(getActivity());
        popup.setAnchorView(anchor);
        popup.setAdapter(adapter_allDistrict);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View v,
                                    final int position, long id) {
                try {
                    // The row text is held in the id field for a moment, so it can be shown and
                    // compared with the placeholder before the real id replaces it.
                    toSendSelectedDistrictId = adapterView.getItemAtPosition(position).toString();
                    txtSelectDistrict.setText(toSendSelectedDistrictId);
                    if (toSendSelectedDistrictId.equalsIgnoreCase("Select district")) {
                        toSendSelectedDistrictId = "";
                    } else {
                        // Position 0 is the placeholder with an empty id, so position n maps to
                        // the id of district n in the server order.
                        toSendSelectedDistrictId = allDistrictIdList.get(position);

                        if(!toSendSelectedDistrictId.equalsIgnoreCase("All")) {
                            toSendSelectedDistrictId = allDistrictIdList.get(position);
                        }

                        connectionStatus = DashbordNewDesign.isInternetConnected();
                        if (connectionStatus) {
                            callToGetAllUser();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
                        }
                    }
                    popup.dismiss();
                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                }
            }
        });
        popup.show();
    }

    /**
     * Picking the placeholder stops the Timer. Any other row stores its id unless the row text is
     * "All", clears the district id, starts the refresh Timer and requests the districts of that
     * state.
     */
    private void setStatePopupListWindow(final View anchor) {
        final ListPopupWindow popup = new ListPopupWindow(getActivity());
        popup.setAnchorView(anchor);
        popup.setAdapter(stateNameListAdapter);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View v,
                                    final int position, long id) {
                selectedUserState = adapterView.getItemAtPosition(position).toString();
                txtSelectState.setText(selectedUserState);
                if (selectedUserState.equalsIgnoreCase("Select state")) {
                    timerStop();
                } else {
                    // Makes the Timer's first tick reload districts as well.
                    isStateSelectionChanged = true;
                    if (!selectedUserState.equalsIgnoreCase("All")) {
                         toSendSelectedStateId = allStateIdinList.get(position);
                        Log.e("state id 2222==", String.valueOf(toSendSelectedStateId));
                    }
                    // A district from the previous state no longer applies. People are filtered by
                    // state alone until a district is picked again.
                    toSendSelectedDistrictId = "";
                    connectionStatus = DashbordNewDesign.isInternetConnected();
                    if (connectionStatus) {
                        // callToGetAllDistrict runs now, and getLiveData schedules the first
                        // people reload after the delay. Because the flag was just set, that first
                        // tick requests districts once more.
                        getLiveData();
                        callToGetAllDistrict();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
                    }

                }
                popup.dismiss();
            }
        });
        popup.show();
    }

    /**
     * Stores the call type id at the picked position, keeping the old id when the row is "All". It
     * then clears the ticked rows on screen and requests states. People are not reloaded here;
     * that waits for a state or district pick.
     */
    private void setCallTypePopupListWindow(final View anchor) {
        final ListPopupWindow popup = new ListPopupWindow(getActivity());
        popup.setAnchorView(anchor);
        popup.setAdapter(callTypevalueAdapter);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View v,
                                    final int position, long id) {
                selectedUserCallType = adapterView.getItemAtPosition(position).toString();
                txtCallType.setText(selectedUserCallType);

                if (selectedUserCallType.equalsIgnoreCase("Select user type")) {
                    linDealerListHolder.removeAllViews();
                } else {
                    if (!selectedUserCallType.equalsIgnoreCase("All")) {
                        toSendCallTypeId = callTypeIdList.get(position);
                    }
                    connectionStatus = DashbordNewDesign.isInternetConnected();
                    if (connectionStatus) {
                        linDealerListHolder.removeAllViews();
                        callToGetAllState();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
                    }

                }
                popup.dismiss();
            }
        });
        popup.show();
    }

    /**
     * Picking the placeholder clears the people list and empties the call-type, state and district
     * adapters and their labels. ArrayAdapter.clear empties the list the adapter wraps, so the
     * next popup stays empty until a request refills it. An exception part-way is printed, and the
     * remaining steps are skipped.
     */
    private void setUserTypePopupListWindow(final View anchor) {
        final ListPopupWindow popup = new ListPopupWindow(getActivity());
        popup.setAnchorView(anchor);
        popup.setAdapter(userTypeInAdapter);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, final int position, long id) {

                selectedUserType = adapterView.getItemAtPosition(position).toString();
                txtUserType.setText(selectedUserType);
                if (selectedUserType.equalsIgnoreCase("Select user type")) {
                   try {
                       linDealerListHolder.removeAllViews();
                       callTypevalueAdapter.clear();
                       txtCallType.setText("");
                       stateNameListAdapter.clear();
                       txtSelectState.setText("");
                       adapter_allDistrict.clear();
                       txtSelectDistrict.setText("");
                   }catch (Exception e){
                       e.printStackTrace();
                   }
                } else {
                    // Customer maps to 1 and Employee to 2. The call-type hint and the call-type
                    // request both follow from this value.
                    if(selectedUserType.equalsIgnoreCase("Customer")){
                        usetTypeValue = 1;
                    }
                    if(selectedUserType.equalsIgnoreCase("Employee")){
                        usetTypeValue = 2;
                    }

                    if(usetTypeValue==1) {
                        txtCallType.setHint("Select customer");
                    }
                    if(usetTypeValue==2) {
                        txtCallType.setHint("Select employee");
                    }
                    if(usetTypeValue==3) {
                        txtCallType.setHint("Select type");
                    }

                    // Call types are requested only when online. Offline, the call-type list keeps
                    // its previous contents.
                    connectionStatus = DashbordNewDesign.isInternetConnected();

                    if (connectionStatus) {
                        callToGetCallType(usetTypeValue);
                    }
                    else {
                        Toast.makeText(getActivity(), getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
                    }
                }
                popup.dismiss();
            }
        });
        popup.show();
    }


    /**
     * The task runs on the Timer's own thread and only enqueues requests. The first run comes
     * after delay, and later runs follow every period until timerStop cancels the Timer.
     */
    @SuppressLint("LongLogTag")
    public void getLiveData() {
        Log.e("live data calling service111==", "getLiveData()");

        // Periodically refresh the available user list. The Timer of an earlier state pick is
        // cancelled first, so one refresh runs.
        timerStop();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                callToGetAllUser();
                // Districts are reloaded only on the first tick after a state change. After that,
                // each tick refreshes the people list alone.
                if (isStateSelectionChanged) {
                    callToGetAllDistrict();
                    isStateSelectionChanged = false;
                }
            }
        }, delay, period);

    }

    /**
     * Joins the ticked ids into selectedUser in the same way as the schedule path, so ids a and b
     * become "a~ b". onActivityResult later sends this string with the file. The chooser opens
     * only when the device is online.
     */
    private void sendingOffCallFile() {
        selectedUser = selectedDealerList.toString();
        selectedUser = selectedUser.replace(",", "~");
        if (selectedUser.contains("[")) {
            selectedUser = selectedUser.replace("[", "");
        }
        if (selectedUser.contains("]")) {
            selectedUser = selectedUser.replace("]", "");
        }
        connectionStatus = DashbordNewDesign.isInternetConnected();

        if (connectionStatus) {
            callForOffCallFileSendingTask();
            Log.e("selectedUser", selectedUser);
        } else {
            Toast.makeText(getActivity(), getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
        }
    }

    private void callForOffCallFileSendingTask() {
        showFileSendingOption();
    }

    /**
     * Builds a dialog that cannot be cancelled, with three buttons. Each button dismisses it, so
     * only a button press closes it. Both pickers use REQUEST_PICK_FILE, so a choice from either
     * one arrives in onActivityResult.
     */
    private void showFileSendingOption() {
        fileChooserAlertDialog = new Dialog(getActivity());
        fileChooserAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fileChooserAlertDialog.setContentView(R.layout.layout_filechooser_dialog);
        fileChooserAlertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        fileChooserAlertDialog.setCancelable(false);
        btnChooseDocument = (Button) fileChooserAlertDialog.findViewById(R.id.btnChooseDocument);
        btnChooseImage = (Button) fileChooserAlertDialog.findViewById(R.id.btnChooseImage);
        btnCancelFileChooser = (Button) fileChooserAlertDialog.findViewById(R.id.btnCancelFileChooser);

        btnCancelFileChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileChooserAlertDialog.dismiss();
            }
        });

        btnChooseDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("application/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intent, "Select Document to Upload.."), REQUEST_PICK_FILE);

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.setType("application/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intent, "Select Document to Upload.."), REQUEST_PICK_FILE);
                }
                fileChooserAlertDialog.dismiss();
            }
        });

        btnChooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks from the shared image store. If no app can handle the request, the
                // exception is printed and the dialog still closes.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                try {
                    startActivityForResult(Intent.createChooser(galleryIntent, "Select Document"), REQUEST_PICK_FILE);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
                fileChooserAlertDialog.dismiss();
            }
        });
        fileChooserAlertDialog.show();

    }

    /**
     * Repeats the "user" guard and dismisses the HUD on both paths, then shows the spots dialog
     * while the request runs. The request carries AppCommonValues.userId, the joined ids and
     * selectedDateTime. Only a 200 response whose body reports isLogoutStatus() true counts as
     * success, which clears the people list and goes home. Every other outcome closes the dialog
     * and shows the failure toast.
     */
    private void callToMakeScheduleNow() {
        if (selectedUser.equalsIgnoreCase("user")) {
            hud.dismiss();
            Toast.makeText(AppCommonValues.currentActivity, "Please select someone", Toast.LENGTH_SHORT).show();
        } else {

            hud.dismiss();

            showPDialog();
            MakeSchedule_API makeSchedule_api = RetrofitClient.getObject(getActivity()).create(MakeSchedule_API.class);
            Log.e("selectedDateTime", selectedDateTime);
            MakeScheduleRequest makeScheduleRequest =
                    new MakeScheduleRequest(AppCommonValues.userId, selectedUser, selectedDateTime);
            Call<LogoutResponseModel> callObj = makeSchedule_api.getMakeScheduleNowResponse(makeScheduleRequest);
            callObj.enqueue(new Callback<LogoutResponseModel>() {
                @Override
                public void onResponse(Call<LogoutResponseModel> call, Response<LogoutResponseModel> response) {

                    closePDialog();
                    if (response.code() == 200) {
                        if (response.body().isLogoutStatus()) {
                            Toast.makeText(getActivity(), getString(R.string.scheduledsuccess), Toast.LENGTH_SHORT).show();
                            linDealerListHolder.removeAllViews();
                            DashbordNewDesign.goToHome();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.scheduledfailed), Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.scheduledfailed), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<LogoutResponseModel> call, Throwable t) {
                    closePDialog();
                    Toast.makeText(getActivity(), getString(R.string.scheduledfailed), Toast.LENGTH_SHORT).show();

                }
            });
        }

    }


    /**
     * Loads every state without a request body and rebuilds both lists with the placeholder at
     * index 0, so a popup position equals the list index. Only the lists are replaced; onClick
     * builds the adapter when the state label is next tapped. A non-200 response keeps the old
     * lists.
     */
    private void callToGetAllState() {
        GetState_API getState_api = RetrofitClient.getObject(getActivity()).create(GetState_API.class);
        Call<ArrayList<StatesResponseModel>> callObj = getState_api.getStateResponse();
        callObj.enqueue(new Callback<ArrayList<StatesResponseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<StatesResponseModel>> call, Response<ArrayList<StatesResponseModel>> response) {
                Log.e("code", String.valueOf(response.code()));

                if (response.code() == 200) {
                    allStateIdinList = new ArrayList<String>();
                    allStateNameList = new ArrayList<String>();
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
                Toast.makeText(AppCommonValues.currentActivity, "Some problem occured,Try again later", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the current hour from 0 to 23 as text without padding, so nine in the morning gives
     * "9".
     */
    private String getCurrentHourOfDay() {
        int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String curreentHourOfDay = String.valueOf(hourOfDay);
        return curreentHourOfDay;
    }

    /**
     * Returns the current minute from 0 to 59 as text without padding, so five past gives "5".
     */
    private String getminutesOfCurrentHour() {
        int minuteOfHour = Calendar.getInstance().get(Calendar.MINUTE);

        String minutesOfCurrentHour = String.valueOf(minuteOfHour);
        return minutesOfCurrentHour;
    }
    /**
     * Requests the districts of toSendSelectedStateId and rebuilds the matching lists with the
     * placeholder first. Unlike the state load, it also builds adapter_allDistrict here, and
     * onClick builds a fresh one again when the district label is tapped. It is called from a
     * state pick and from the first Timer tick after one.
     */
    private void callToGetAllDistrict() {
        GetDistrict_API getDistrict_api = RetrofitClient.getObject(getActivity()).create(GetDistrict_API.class);
        GetDistrictRequest getDistrictRequest = new GetDistrictRequest(toSendSelectedStateId);
        Call<ArrayList<DistrictResponseModel>> callObj = getDistrict_api.getDistricResponse(getDistrictRequest);
        callObj.enqueue(new Callback<ArrayList<DistrictResponseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<DistrictResponseModel>> call, Response<ArrayList<DistrictResponseModel>> response) {
                if (response.code() == 200) {
                    allDistrictIdList = new ArrayList<String>();
                    allDistrictNameList = new ArrayList<String>();
                    allDistrictNameList.add(0, "Select district");
                    allDistrictIdList.add(0, "");

                    for (int i = 0; i < response.body().size(); i++) {
                        allDistrictNameList.add(response.body().get(i).getDistrictName());
                        allDistrictIdList.add(response.body().get(i).getDistrictId());
                    }
                    adapter_allDistrict = new ArrayAdapter<String>(AppCommonValues.currentActivity,
                            android.R.layout.simple_list_item_1, allDistrictNameList);

                }
            }

            @Override
            public void onFailure(Call<ArrayList<DistrictResponseModel>> call, Throwable t) {
                Toast.makeText(AppCommonValues.currentActivity, "Some problem occurred,Try again later!", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Stops the live data timer when the blank state is selected
     */
    public static void timerStop() {

        // Also runs before each new Timer is created and from onDestroy. Each call clears
        // AppCommonValues.stateSelected.
        AppCommonValues.stateSelected = false;
        // With no Timer present, cancel throws a NullPointerException that is caught here.
        // Repeated calls therefore only print a stack trace.
        try {
            timer.cancel();
            timer.purge();
            timer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the state id, AppCommonValues.deptMstId, the call type id, the user id, the mode
     * string, usetTypeValue, the district id, mobileNum and mobFlag. On a 200 response it rebuilds
     * the checkbox list. A failed call changes nothing and shows nothing.
     */
    private void callToGetAllUser() {
        if(AppCommonValues.offCallFileSendFarment){
            callTypeToGetUser = "offCall";
        }
        else {
            callTypeToGetUser = "scheduleCall";
        }

        GetAvailableUser_API getAvailableUser_api = RetrofitClient.getObject(getActivity()).create(GetAvailableUser_API.class);
        GetAvailableUserListRequest getAvailableUserListRequest = new GetAvailableUserListRequest(toSendSelectedStateId,
                AppCommonValues.deptMstId, toSendCallTypeId, AppCommonValues.userId, callTypeToGetUser, usetTypeValue, toSendSelectedDistrictId,
                mobileNum, mobFlag);
        Call<ArrayList<AvailableUserReadyResponseModel>> callObj = getAvailableUser_api.getAvailableUserResponse(getAvailableUserListRequest);
        callObj.enqueue(new Callback<ArrayList<AvailableUserReadyResponseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<AvailableUserReadyResponseModel>> call, Response<ArrayList<AvailableUserReadyResponseModel>> response) {
                Log.e("code", String.valueOf(response.code()));

                if (response.code() == 200) {
                    // Old checkboxes and old ticks are dropped together, so selectedDealerList
                    // only ever holds ids whose boxes are on screen.
                    linDealerListHolder.removeAllViews();
                    selectedDealerList = new ArrayList<String>();
                    availableReadyUserNameIdList=new ArrayList<String>();
                    availableuserNameList = new ArrayList<String>();

                    for (int i = 0; i < response.body().size(); i++) {
                        availableReadyUserNameIdList.add(response.body().get(i).getId());
                        // The display name joins the first, middle and last names with single
                        // spaces. Ids and names are added in the same pass, so their indexes stay
                        // matched.
                        availableuserNameList.add(response.body().get(i).getFirstName() + " " + response.body().get(i).getMidName()+" "+response.body().get(i).getLastName());
                    }
                    for (int i = 0; i < availableReadyUserNameIdList.size(); i++) {

                        // Each person gets a ScrollView that wraps a vertical LinearLayout holding
                        // one CheckBox, added to linDealerListHolder in server order. The checkbox
                        // id is its index i.
                        ScrollView sv = new ScrollView(AppCommonValues.currentActivity);
                        LinearLayout linSingleHolder = new LinearLayout(AppCommonValues.currentActivity);
                        LinearLayout.LayoutParams linHolderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        linSingleHolder.setLayoutParams(linHolderParams);
                        linSingleHolder.setOrientation(LinearLayout.VERTICAL);
                        sv.addView(linSingleHolder);
                        linDealerListHolder.addView(sv);
                        CheckBox chkDealerBox = new CheckBox(AppCommonValues.currentActivity);
                        chkDealerBox.setLayoutParams(linHolderParams);
                        chkDealerBox.setId(i);
                        chkDealerBox.setText(availableuserNameList.get(i));
                        linSingleHolder.addView(chkDealerBox);

                        // finalI fixes the index for the listener, so toggling box i adds or
                        // removes the id at index i. remove(Object) drops one matching entry.
                        final int finalI = i;
                        chkDealerBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    selectedDealerList.add(availableReadyUserNameIdList.get(finalI));
                                } else {
                                    selectedDealerList.remove(availableReadyUserNameIdList.get(finalI));
                                }
                                // Submit is enabled exactly while at least one box is ticked.
                                if(!selectedDealerList.isEmpty()){
                                   txtScheduleNow.setEnabled(true);
                                }else {
                                    txtScheduleNow.setEnabled(false);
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
     * Creates a new spots dialog each time, which cannot be cancelled or closed by touching
     * outside it. closePDialog dismisses only the most recently created one, so calls must pair up
     * one to one.
     */
    private void showPDialog() {

        spotDialog = new SpotsDialog(getActivity(), R.style.LoginDialog);
        spotDialog.setCancelable(false);
        spotDialog.setCanceledOnTouchOutside(false);
        spotDialog.show();
    }

    public void closePDialog() {
        spotDialog.dismiss();
    }

    /**
     * Handles picks from both chooser buttons. FileUtils turns the content URI into a file path.
     * The text after the last dot is checked against the allowed list, ignoring case, and a match
     * is uploaded as a multipart part named "file" along with the user id, the joined ids and the
     * file name. A path ending in "report.PDF" gives ".PDF", which passes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick returns a result other than RESULT_OK and does nothing.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case REQUEST_PICK_FILE:
                    Uri fileuri = data.getData();
                    filePath = FileUtils.getPath(getActivity(), fileuri);
                    Log.e("schedulefragment", "filePath" + filePath);

                    int indexOfLastDot = filePath == null ? -1 : filePath.lastIndexOf(".");
                    // No path or no extension is treated as an unsupported format
                    String extension = indexOfLastDot < 0 ? "" : filePath.substring(indexOfLastDot, filePath.length());
                    Log.e("schedulefragment", "extension" + extension);

                    if (extension.equalsIgnoreCase(".doc") || extension.equalsIgnoreCase(".docx")

                            || extension.equalsIgnoreCase(".pdf")
                            || extension.equalsIgnoreCase(".png")
                            || extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg")
                            || extension.equalsIgnoreCase(".gif") || extension.equalsIgnoreCase(".xls")
                            || extension.equalsIgnoreCase(".xlsx") || extension.equalsIgnoreCase(".txt")
                            || extension.equalsIgnoreCase(".tiff")) {

                        File file = new File(filePath);

                        OffCallFileUpload_API offCallFileUpload_api = RetrofitClient.getObject(getActivity()).create(OffCallFileUpload_API.class);
                        RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"), file);
                        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
                        Call<LogoutResponseModel> callObj = offCallFileUpload_api.getOffCallFileUploadResponse(fileToUpload, AppCommonValues.userId, selectedUser, file.getName());

                        callObj.enqueue(new Callback<LogoutResponseModel>() {
                            @Override
                            public void onResponse(Call<LogoutResponseModel> call, Response<LogoutResponseModel> response) {

                                if (response.code() == 200) {

                                    // On success, the code clicks cancel, which clears the form
                                    // and goes home. Any other outcome only shows a toast and
                                    // keeps the current selection.
                                    if (response.body().isLogoutStatus()) {
                                        Toast.makeText(AppCommonValues.currentActivity, "File sent successfuly", Toast.LENGTH_LONG).show();
                                        txtCancelScheduleNow.performClick();
                                    }
                                    else {
                                        Toast.makeText(AppCommonValues.currentActivity, "Failed! File not sent.", Toast.LENGTH_LONG).show();
                                    }
                                }
                                else {
                                    Toast.makeText(AppCommonValues.currentActivity, "Failed! File not sent.", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<LogoutResponseModel> call, Throwable t) {
                                Toast.makeText(AppCommonValues.currentActivity, "Failed! File not sent.", Toast.LENGTH_LONG).show();

                            }
                        });
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.invalidfileformate), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    /**
     * Receives the "callended" broadcast registered in onCreateView and clicks the shared ready
     * switch stored in AppCommonValues. What happens next is up to that switch's own click
     * handler.
     */
    public class ConferenceEndReceiver  extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            AppCommonValues.readyNotReadySwitch.performClick();
        }
    }
}
