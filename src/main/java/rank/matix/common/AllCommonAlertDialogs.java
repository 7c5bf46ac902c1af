/*
 * Shows a blocking message dialog whose OK button ends the current call session, and a
 * non-cancelable spinner shown while a call connects. The OK handler clears the selected
 * positions, call id and dial flag in every case. Outside the farmer dashboard it also drops
 * readiness, unticks the ready switch and swaps the dashboard fragment into the frame holder.
 */
package rank.matix.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import dmax.dialog.SpotsDialog;

import rank.matix.R;
import rank.matix.webrtc.Common;

public class AllCommonAlertDialogs {
    String messageToShow;
    Context contex;
    /**
     * Holds the dialog from the latest showAlert call; the OK handler dismisses the dialog it
     * belongs to.
     */
    static AlertDialog alert;

    public AllCommonAlertDialogs(Context context, String message) {
        this.messageToShow = message;
        this.contex = context;
    }

    public static void showAlert(Context context, String message) {


        // The try covers only building and showing the dialog, and failures there are printed and
        // swallowed; the click handler runs later, outside it.
        try {

            final AlertDialog.Builder builder = new AlertDialog.Builder(context);


            builder.setMessage(message).setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {

                            AppCommonValues.selectedPositionId.clear();
                            if (Common.isFarmerDashbord) {
                                dialog.dismiss();
                            } else {
                                // This branch needs readyNotReadySwitch, fragmentManager and
                                // dashbordFragment already set in AppCommonValues.
                                AppCommonValues.UserReadyForCall = false;
                                AppCommonValues.isReady = false;
                                AppCommonValues.readyNotReadySwitch.setChecked(false);
                                AppCommonValues.fragmentManager.beginTransaction().replace(R.id.frameFragmentHolder, AppCommonValues.dashbordFragment).commit();
                            }
                            AppCommonValues.callId = "";
                            dialog.dismiss();
                            Common.itsDialCall = false;
                        }
                    });


            alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void closeCallConnectingDialog(Context context) {

    }

    public static void callConnectingDialog(Context context) {
        // Built on Common.context, not the context argument. Back press and outside taps are both
        // disabled, so the user cannot dismiss it.
        SpotsDialog spotDialog = new SpotsDialog(Common.context, R.style.connectionCallDialog);
        spotDialog.setCancelable(false);
        spotDialog.setCanceledOnTouchOutside(false);
        spotDialog.show();

    }
}
