/*
 * Callback that hands the implementer a connection status as a plain String.
 */
package rank.matix.interfaces;

public interface CheckServerConnectionInterface {

    public void serverConnectionStatus(String connectionStatus);
}
