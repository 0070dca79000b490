package com.selsavel.chunghop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribero.wificonfigua.WifiHost;
import com.pribero.wificonfigua.ap.tcp.TcpSocket;
import com.pribero.wificonfigua.hf.SmartConfig;
import com.selsavel.chunghop.activity.ConfigStep3Activity;
import com.selsavel.chunghop.activity.MainActivity;
import com.selsavel.chunghop_eight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import standin.PlugDevice;

/**
 * Starts the stand-in cloud server on this machine, then the app under Robolectric the way Android
 * does: the manifest's application (MyApp), then the activity that answers the launcher's MAIN
 * intent. A scripted user may then go on: -Dregister=NAME,PASSWORD,EMAIL registers,
 * -Dforgot=NAME,EMAIL,NEWPASSWORD sets a new password with the code the server prints,
 * -Dlogin=NAME,PASSWORD logs in, -Ddevices=MAC:TYPE,... gives that user devices as the add-device
 * screens end (0C) and shows the list, -Dadd=ROUTERPASSWORD adds a socket over Wi-Fi through those
 * screens (the phone's Wi-Fi is WifiHost's, the socket the device stand-in), then the "Me" tab opens. Each screen reached is printed and
 * saved as a picture (-Dshot=FILE, default target/screen.png, holds the last). Not a test; run it with
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Screens screens = new Screens();
        screens.onScreen = AppStart::show;
        // the phone's Wi-Fi, and a new socket to add: the device stand-in on this machine
        try (PlugDevice socket = new PlugDevice("ACCF23A1B2C3", TcpSocket.PORT, SmartConfig.PORT);
             WifiHost wifi = new WifiHost("Home", "none".equals(System.getProperty("hotspot")) ? null : "Chunghop_B2C3", socket.mac)) {
            screens.launch();
            String[] register = args("register"), forgot = args("forgot"), login = args("login");
            if (register != null)
                screens.register(register[0], register[1], register[2]);
            if (forgot != null)
                screens.forgotPassword(forgot[0], forgot[1], forgot[2]);
            if (login != null) {
                MainActivity main = screens.login(login[0], login[1], false);
                String[] devices = args("devices");
                if (devices != null) {
                    for (String device : devices)
                        screens.addDevice(device.split(":")[0], Integer.parseInt(device.split(":")[1]));
                    show(main);
                }
                if (System.getProperty("add") != null)
                    main = addDevice(screens, System.getProperty("add"));
                if (main != null) {
                    Screens.click(main, R.id.radio2);
                    show(main);
                }
            }
        } finally {
            screens.close();
        }
    }

    /** Adds the socket over Wi-Fi: the main screen again, or null with the failure printed. */
    private static MainActivity addDevice(Screens screens, String routerPassword) {
        ConfigStep3Activity step3 = screens.addDeviceOverWifi(routerPassword);
        String fail = step3.getString(R.string.config_fail);
        Screens.waitFor(() -> shadowOf(step3).peekNextStartedActivity() != null || (ShadowAlertDialog.getLatestAlertDialog() != null
                && fail.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 60);
        if (shadowOf(step3).peekNextStartedActivity() != null)
            return screens.next(MainActivity.class);
        System.out.println("=== " + fail + ": " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        return null;
    }

    private static String[] args(String property) {
        String value = System.getProperty(property);
        return value == null ? null : value.split(",");
    }

    private static String lastMessage;

    /** Prints the activity's visible views and a new message, and saves the picture. */
    static void show(Activity activity) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600)); // let page scrolls settle
        View root = activity.getWindow().getDecorView();
        root.jumpDrawablesToCurrentState(); // state animations (radio buttons) to their end
        System.out.println("=== " + activity.getClass().getName() + " (application "
                + activity.getApplication().getClass().getName() + ")");
        print(root);
        String message = ShadowToast.getTextOfLatestToast();
        if (message != null && !message.equals(lastMessage))
            System.out.println("=== message: " + message);
        lastMessage = message;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = System.getProperty("shot", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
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
                    + (text.getText().length() == 0 && text.getHint() != null ? "(" + text.getHint() + ")" : "")
                    + (view instanceof android.widget.CompoundButton && ((android.widget.CompoundButton) view).isChecked() ? " (checked)" : ""));
        } else if (view.getContentDescription() != null) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + view.getContentDescription());
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
