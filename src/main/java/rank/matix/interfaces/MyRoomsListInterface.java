/*
 * Callback that hands over retrieved rooms as a mutable ArrayList of MyRoomsResponseModel.
 */
package rank.matix.interfaces;

import java.util.ArrayList;

import rank.matix.model.MyRoomsResponseModel;

public interface MyRoomsListInterface {
    public void onMyRoomListRetrieved(ArrayList<MyRoomsResponseModel> list);
}
