package com.selsavel.chunghop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribero.wificonfigua.WifiHost;
import com.pribero.wificonfigua.ap.tcp.TcpSocket;
import com.pribero.wificonfigua.hf.SmartConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.List;

import standin.PlugDevice;

/**
 * Starts the app under Robolectric the way Android does: the manifest's application (MyApp),
 * then the activity that answers the launcher's MAIN intent. Prints what the screen shows and
 * saves a picture of it (-Dshot=FILE, default target/screen.png). Not a test; run it with
 * mvn -o test -Dtest=AppStart (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The phone's Wi-Fi: on the router "Home", with a new socket's hotspot in sight unless
        // -Dhotspot=none; the socket itself is the device stand-in on this machine (see the README)
        PlugDevice device = new PlugDevice("ACCF23A1B2C3", TcpSocket.PORT, SmartConfig.PORT);
        WifiHost host = new WifiHost("Home", "none".equals(System.getProperty("hotspot")) ? null : "Chunghop_B2C3", device.mac);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        launch.setClassName(RuntimeEnvironment.getApplication(), launcher.getName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper();
        show(activity);
        host.close();
        device.close();
    }

    /** Prints the activity's visible views and saves the picture. */
    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getName() + " (application "
                + activity.getApplication().getClass().getName() + ")");
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = System.getProperty("shot", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== picture: " + file);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
            System.out.println("[" + view.getClass().getSimpleName() + id + "] " + text.getText()
                    + (text.getText().length() == 0 && text.getHint() != null ? "(" + text.getHint() + ")" : ""));
        } else if (view.getContentDescription() != null) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + view.getContentDescription());
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
