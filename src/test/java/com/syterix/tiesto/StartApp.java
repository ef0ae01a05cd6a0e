/*
 * Starts the test server on this machine, points RestClient at it through a system property, runs
 * the app's launcher activity in Robolectric and writes PNG screenshots of the home screen and the
 * open drawer. Native graphics mode makes draw produce real pixels, and the qualifiers fix a 360
 * by 640 dp screen at xhdpi. The server is stopped only after both screenshots are written.
 */
package com.syterix.tiesto;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.syterix.tiesto.data.api.RestClient;
import com.syterix.tiesto.server.TiestoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command: the backend replacement on 127.0.0.1, the launcher activity in Robolectric
 * pointed at it, and screenshots of the home screen and the open drawer in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // start(0) leaves the port to the system; url() reports the address actually used, which
        // is passed on below.
        TiestoServer server = TiestoServer.start(0);
        // The property is set before the launcher activity is built, so the app's requests go to
        // this server.
        System.setProperty(RestClient.SERVER_PROPERTY, server.url());
        Application app = RuntimeEnvironment.getApplication();
        AppTest.setUpHost(app);

        Intent launchIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the package's launch intent, so the shot is of whatever
        // the manifest starts.
        Class<? extends Activity> launcher = Class.forName(launchIntent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launchIntent).setup().get();
        // On a first start the drawer opens by itself; the home screen is shown without it.
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer);
        drawerLayout.closeDrawer(GravityCompat.START, false);
        // Closing without animation and idling 3000 ms lets the screen finish loading before it is
        // drawn.
        AppTest.idle(3000);
        File home = screenshot(activity, "home.png");

        drawerLayout.openDrawer(GravityCompat.START, false);
        AppTest.idle(1000);
        File drawer = screenshot(activity, "drawer.png");

        System.out.println("Screens written by " + launcher.getSimpleName() + " against " + server.url() + ":");
        System.out.println(home.getAbsolutePath());
        System.out.println(drawer.getAbsolutePath());
        server.stop();
    }

    private static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap is the size of the decor view, so the shot covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", name);
        // mkdirs creates target/screens on a first run.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
