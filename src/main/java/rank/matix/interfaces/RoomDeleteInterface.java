/*
 * Callback that reports, as a boolean, whether a room deletion succeeded.
 */
package rank.matix.interfaces;

public interface RoomDeleteInterface {
    public void onRoomDeleted(boolean isDeleted);
}
