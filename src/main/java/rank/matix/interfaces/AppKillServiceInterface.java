/*
 * Single-method callback that hands the implementer one boolean completion flag.
 */
package rank.matix.interfaces;

public interface AppKillServiceInterface {
    public void AppKillDone(boolean isdone);
}
