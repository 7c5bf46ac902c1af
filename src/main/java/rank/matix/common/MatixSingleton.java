/*
 * Lazily builds one shared TinyDB from the static context, which must be set before the first
 * getTinyDbInstance call.
 */
package rank.matix.common;

import android.content.Context;

import rank.matix.utils.TinyDB;

public class MatixSingleton {

    private static TinyDB tinyDB = null;
    public static Context context;


    public static TinyDB getTinyDbInstance() {
        if(tinyDB == null){
            tinyDB = new TinyDB(context);
        }
        return tinyDB;
    }

}
