/*
 * Starts the app through UserSteps.launch, lets it run for three seconds, prints the launched
 * activity's name and shown texts, and draws its whole window into a PNG.
 */
package rank.matix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The README's start command: the app as a user starts it, its screen printed and saved as target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = UserSteps.launch();
        // Gives the start screen's asynchronous work three seconds of real time on the main looper
        // before the screen is read.
        UserSteps.waitFor(() -> false, 3000);
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + UserSteps.texts(screen));
        // The bitmap matches the window's laid-out size; NATIVE graphics mode makes draw render
        // actual pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
