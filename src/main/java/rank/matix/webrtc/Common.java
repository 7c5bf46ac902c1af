/*
 * Holds process-wide call and session state in public static fields that other classes read and
 * write directly through the class name. The private constructor stops outside code from creating
 * instances.
 */
package rank.matix.webrtc;

import android.content.Context;

import java.util.ArrayList;

import rank.matix.socket.SocketHandler;

public class Common {
    private static Common ourInstance = new Common();
    public static String agentName;
    /**
     * roomId starts as an empty string while msgCommingFrom starts as null, so checks against
     * these two need different tests.
     */
    public static String roomId = "", msgCommingFrom = null;
    public static boolean callRejectedByUser = false;

    public static String roomIdOfCreatedRoom = null;
    public static String callDialToUser;
    public static boolean itsDialCall = false;
    public static String dialOrMultiWayOrForward = null;
    public static boolean isFarmerDashbord = false;
    public static String TAG = "WebRTC";
    public static ArrayList<String> multipleSelectedUser;
    public static Context context;
    public static SocketHandler socketHandler = null;

    private Common() {
    }


}
