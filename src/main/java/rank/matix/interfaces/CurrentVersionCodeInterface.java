/*
 * Callback that passes the current version code to the implementer as a String.
 */
package rank.matix.interfaces;

public interface CurrentVersionCodeInterface {
    public void gettingcurrentVersionCode(String versionCode);
}
