/*
 * Declares an activity that only runs the base AppCompat setup, with no layout set.
 */
package rank.matix.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class LaunchActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
