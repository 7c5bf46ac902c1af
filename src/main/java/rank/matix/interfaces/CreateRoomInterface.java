/*
 * Callback that delivers the create-room result to the implementer as a list of strings.
 */
package rank.matix.interfaces;

import java.util.List;

public interface CreateRoomInterface {
    void getCreateRoomResponse(List<String> list);
}
