/*
 * Asserts nothing: it passes whenever the home list fills and the PNG can be written, so it serves
 * as a way to run and look at the app rather than as a check.
 */
package videoclip.videosongstatus.videostatus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command: MainActivity under Robolectric against the feed replacement. It
 * prints the home tab's rows and saves the screen to target/main-activity.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws IOException {
        System.out.println("Feed replacement at " + server.base());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // R.id.listview is the home tab's list; the popular tab uses R.id.listvieww.
        final RecyclerView home = (RecyclerView) activity.findViewById(R.id.listview);
        waitFor(() -> home.getAdapter() != null && home.getChildCount() > 0);
        System.out.println("Home tab (" + MainActivity.language + "), first page of " + MainActivity.videoList.size() + ":");
        for (int i = 0; i < home.getChildCount(); i++) {
            TextView name = (TextView) home.getChildAt(i).findViewById(R.id.name);
            // Rows with no name view are printed as ads.
            System.out.println("  " + (name == null ? "[ad]" : name.getText()));
        }
        View screen = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes drawing into this bitmap give real pixels; the decor view
        // already has its size from setup().
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws; PNG is lossless, so
        // the quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/main-activity.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/main-activity.png");
    }
}
