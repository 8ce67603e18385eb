// Stand-in for the Android device: starts the app under Robolectric, its host here, against the content server stand-in.
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvano.minecrafte.MainActivity;
import com.cyvano.minecrafte.R;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the content server stand-in, points the app at it with the JVM's proxy setting, starts
 * the launcher activity as Android would, waits for its lists, prints what it shows and saves
 * target/home.png. Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        ContentServer server = ContentServer.start();
        server.useAsProxy();
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView categories = home.findViewById(R.id.rcCategory);
            RecyclerView topTen = home.findViewById(R.id.rcTopTen);
            for (int i = 0; i < 300 && (categories.getChildCount() == 0 || topTen.getChildCount() == 0); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Categories:");
            print(categories, R.id.tvCount);
            System.out.println("Top ten:");
            print(topTen, R.id.tvName);

            View screen = home.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/home.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved to target/home.png");
        } finally {
            server.stop();
        }
    }

    private static void print(RecyclerView list, int textId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(textId)).getText());
        }
    }
}
