/*
 * Shows the dashboard of action tiles and routes taps to other screens. onAttach must run before
 * onCreateView: it publishes the activity as MatixSingleton.context so the shared TinyDB can be
 * built, and it loads the stored user fields into AppCommonValues. onCreateView hides the dial and
 * schedule tiles, then initButtonView reveals each one named in a stored "~"-separated option
 * string. A tap either swaps the frameFragmentHolder content through
 * AppCommonValues.fragmentManager or opens the survey activity, setting shared flags first.
 */
package rank.matix.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import dmax.dialog.SpotsDialog;

import rank.matix.R;
import rank.matix.activities.SurveyerActivity;
import rank.matix.common.AppCommonValues;
import rank.matix.common.MatixSingleton;
import rank.matix.utils.TinyDB;

public class DashbordFragment extends Fragment implements View.OnClickListener {

    public DashbordFragment() {
    }
    String nameDisplay=null;
    static FragmentActivity context;
    TinyDB tinyDB;
    RelativeLayout layoutForDialCallContainer,layoutForScheduleCallContainer,layoutForFileSendingContainer,layoutForFeedbackContainer;
    AlertDialog spotDialog;
    String dialCall=null,scheduleCall=null,buttonOption=null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The field is static, so every instance shares the most recently attached activity; the
        // cast throws ClassCastException if the host is not a FragmentActivity.
        context = (FragmentActivity) activity;
        // This must come before the next line, because getTinyDbInstance builds the TinyDB from
        // this context on its first call.
        MatixSingleton.context = activity;
        tinyDB = MatixSingleton.getTinyDbInstance();
        // A failure while reading is only printed: fields read before it keep their new values and
        // the rest keep their previous ones.
        try {
            AppCommonValues.userId = tinyDB.getString("userId");
            nameDisplay = tinyDB.getString("userFullName");
            AppCommonValues.isLogedIn = tinyDB.getBoolean("isAlreadyLogedIn");
        }catch (Exception e){
            e.printStackTrace();
        }
        AppCommonValues.keepActivityLive();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_layout_user_newdesign_dashbord,container,false);
        AppCommonValues.currentActivity = getActivity();
        layoutForDialCallContainer = (RelativeLayout)root.findViewById(R.id.layoutForDialCallContainer);
        layoutForScheduleCallContainer = (RelativeLayout)root.findViewById(R.id.layoutForScheduleCallContainer);
        layoutForFileSendingContainer = (RelativeLayout)root.findViewById(R.id.layoutForFileSendingContainer);
        layoutForFeedbackContainer = (RelativeLayout)root.findViewById(R.id.layoutForFeedbackContainer);
        layoutForDialCallContainer.setOnClickListener(this);
        layoutForScheduleCallContainer.setOnClickListener(this);
        layoutForFileSendingContainer.setOnClickListener(this);
        layoutForFeedbackContainer.setOnClickListener(this);
        // Both call tiles start hidden and initButtonView shows only those the stored options
        // name, so this must run before that call.
        layoutForDialCallContainer.setVisibility(View.GONE);
        layoutForScheduleCallContainer.setVisibility(View.GONE);
        initButtonView();
        return root;
    }

    private void initButtonView() {
        buttonOption=tinyDB.getString("buttonOptionForDialAndSchedule");
        // Example: "Dial Call~Schedule Call" splits into two options and shows both tiles; "dial
        // call" also matches because the comparison ignores case.
        String[] options=buttonOption.split("~");
        for(String option:options){
            if(option.equalsIgnoreCase("Dial Call")){
                dialCall=option;
                layoutForDialCallContainer.setVisibility(View.VISIBLE);
            }
            if(option.equalsIgnoreCase("Schedule Call")){
                scheduleCall=option;
                layoutForScheduleCallContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("DashBoardFragment","Onresume");
        AppCommonValues.keepActivityLive();
        // Both checks only log which shared flag is set; they change no state.
        if(AppCommonValues.waitingDialogToShowVideo){
            Log.e("DashBoardFragment","Block 1");
        }
        if(AppCommonValues.UserReadyForCall){
            Log.e("DashBoardFragment","Block 2");
        }
    }

    private void showPDialog() {
        spotDialog = new SpotsDialog(getActivity(),R.style.LoginDialog);
        spotDialog.setCancelable(false);
        spotDialog.setCanceledOnTouchOutside(false);
        spotDialog.show();
    }
    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onClick(View v) {

       // The file-sending and schedule tiles both open MakeScheduleCallFragment; only the
       // offCallFileSendFarment flag, set before the transaction, differs between them.
       if(v==layoutForFileSendingContainer){
            AppCommonValues.offCallFileSendFarment=true;
            // Swaps frameFragmentHolder through the shared fragmentManager rather than this
            // fragment's own manager, without adding a back stack entry.
            AppCommonValues.fragmentManager.beginTransaction().replace(R.id.frameFragmentHolder,new MakeScheduleCallFragment())
                    .commit();
            getActivity().overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        }
        if(v==layoutForDialCallContainer){
            AppCommonValues.fragmentManager.beginTransaction().replace(R.id.frameFragmentHolder,new MakeDialCallFragment())
                    .commit();
            getActivity().overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        }
        if(v==layoutForScheduleCallContainer){
            AppCommonValues.offCallFileSendFarment=false;
            AppCommonValues.fragmentManager.beginTransaction().replace(R.id.frameFragmentHolder, new MakeScheduleCallFragment())
                    .commit();
            getActivity().overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        }
        if(v==layoutForFeedbackContainer){
            Log.e("feedback","feedback click");
            Intent surverActivity = new Intent(getActivity(),SurveyerActivity.class);
            // The flag is set before startActivity, so it is already in place when the survey
            // activity starts.
            AppCommonValues.notFarmer = true;
            startActivity(surverActivity);
            getActivity().overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        }

    }
}
