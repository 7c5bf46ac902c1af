/*
 * Declares no methods, so implementing it adds the type but no obligations.
 */
package rank.matix.interfaces;

public interface GetRoomDetailsInterface {
}
