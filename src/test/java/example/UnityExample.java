/*
 * Prints what each device getter returns, what each share call starts, and every message Unity
 * then received; it compares nothing with an expected value. Both classes are reached only through
 * reflection by name, as Unity resolves its calls at run time. After each share call, the next
 * started intent is printed. Finally the "Unity" log is printed in the order the messages were
 * sent.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.sybenia.sharesdk.android.facebook.FaceBookShareSdkActivity;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part and no more: starts the plug-in's activity, then calls the plug-in by name,
 * as Unity's AndroidJavaObject and CallStatic do, with the inputs given as system properties:
 * args (three words for testApi), link and photo (an image file). Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET);
        Activity activity = Robolectric.setupActivity(FaceBookShareSdkActivity.class);

        // Needs a public no-argument constructor; the class is loaded by name so nothing in this
        // file depends on it at compile time.
        Object device = Class.forName("com.raldavex.deviceinfo.Unity2Android").newInstance();
        for (String name : new String[] {"GetDeviceInfo", "GetModel", "GetModelOnly", "GetBrand",
                "GetBrandOnly", "GetDevice", "GetDeviceOnly", "GetManufacture", "GetManufactureOnly",
                "GetHardWare", "GetHardWareOnly", "GetProduct", "GetProductOnly", "GetHost",
                "GetVersion", "GetRam", "GetRamMem", "GetCpu", "GetCPUName", "GetCpuType",
                "GetActivity"}) {
            // getDeclaredMethod finds only methods declared in that class itself, and every name
            // listed takes no arguments; setAccessible lets a non-public one be called too.
            Method method = device.getClass().getDeclaredMethod(name);
            method.setAccessible(true);
            System.out.println(name + " -> " + method.invoke(device));
        }

        // Split with a limit of 3, so "a b c d" gives "a", "b" and "c d". Two words give two
        // strings, and callStatic then looks for a testApi taking two Strings.
        String[] args = System.getProperty("args", "a b c").split(" ", 3);
        // The cast passes the array as the varargs array itself, not as a single element of it.
        callStatic("testApi", (Object[]) args);
        callStatic("facebook_share_link", System.getProperty("link", "https://example.com/"));
        printStarted(activity);
        // When the file does not exist, the tests show that nothing is started and a failed
        // message is sent instead.
        callStatic("facebook_share_photo", System.getProperty("photo", "missing.png"));
        printStarted(activity);

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("Unity received " + item.msg);
        }
    }

    private static void callStatic(String name, Object... args) throws Exception {
        Class<?> center = Class.forName("com.sybenia.sharesdk.android.facebook.FaceBookShareSdkCenter");
        Class<?>[] types = new Class<?>[args.length];
        // Every parameter type is taken to be String, so a method is found only by its name and
        // the number of arguments.
        Arrays.fill(types, String.class);
        // The receiver is null because the methods are static; a missing method throws
        // NoSuchMethodException.
        center.getMethod(name, types).invoke(null, args);
    }

    private static void printStarted(Activity activity) {
        // Each call takes the next recorded start off the shadow's list, so each print shows what
        // was started since the one before; null prints "nothing".
        Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println("started " + (intent == null ? "nothing" : intent + " " + intent.getExtras()));
    }
}
