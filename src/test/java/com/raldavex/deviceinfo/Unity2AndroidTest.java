/*
 * Checks Unity2Android's device report against a fixed Build set up by Robolectric's ShadowBuild
 * before each test. The RAM and CPU values depend on the machine running the tests, so those tests
 * work out the expected value by reading the same /proc files and comparing. A Linux host with
 * /proc is required. The last test checks that GetActivity follows UnityPlayer.currentActivity,
 * which the plug-in activity sets when it is created.
 */
package com.raldavex.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;

import com.sybenia.sharesdk.android.facebook.FaceBookShareSdkActivity;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Unity2AndroidTest {

    private final Unity2Android device = new Unity2Android();

    @Before
    public void setBuild() {
        ShadowBuild.setModel("Model X");
        ShadowBuild.setBrand("brand");
        ShadowBuild.setManufacturer("maker");
        ShadowBuild.setVersionRelease("14");
        ShadowBuild.setHardware("qcom");
        ShadowBuild.setDevice("dev");
        ShadowBuild.setProduct("prod");
        // ShadowBuild has no setter for HOST, so the static Build field is written through
        // reflection.
        ReflectionHelpers.setStaticField(Build.class, "HOST", "host1");
    }

    @Test
    public void deviceInfoGivesNineLabelledLinesInOrder() {
        // Nine lines, each ending in \r\n, the last one included. Product has no line here, and
        // "CPUName:" has no space after its colon, unlike the other labels. RAM and CPU are taken
        // from the device itself because they change from host to host.
        assertEquals("Android_Model: Model X\r\nAndroid_Brand: brand\r\nAndroid_Manufacture: maker\r\n"
                + "Android_Version: 14\r\nAndroid_Hardware: qcom\r\nAndroid_Device: dev\r\n"
                + "Android_Ram: " + device.GetRamMem() + "\r\nCPUName:" + device.GetCPUName()
                + "\r\nAndroid_Host: host1\r\n", device.GetDeviceInfo());
    }

    @Test
    public void eachPropertyLabelledOrBare() {
        assertEquals("Android_Model: Model X", device.GetModel());
        assertEquals("Model X", device.GetModelOnly());
        assertEquals("Android_Brand: brand", device.GetBrand());
        assertEquals("brand", device.GetBrandOnly());
        assertEquals("Android_Device: dev", device.GetDevice());
        assertEquals("dev", device.GetDeviceOnly());
        assertEquals("Android_Manufacture: maker", device.GetManufacture());
        assertEquals("maker", device.GetManufactureOnly());
        assertEquals("Android_Hardware: qcom", device.GetHardWare());
        assertEquals("qcom", device.GetHardWareOnly());
        assertEquals("Android_Product: prod", device.GetProduct());
        assertEquals("prod", device.GetProductOnly());
        assertEquals("Android_Host: host1", device.GetHost());
        assertEquals("Android_Version: 14", device.GetVersion());
    }

    @Test
    public void ramIsMemTotalInGigabytes() throws IOException {
        // Takes the first line, MemTotal, and strips every non-digit. For example, "MemTotal:
        // 8388608 kB" becomes 8388608, and 8388608 / 1024 / 1024 gives 8.0, so the expected value
        // is "8.0G". The default locale sets the decimal separator.
        long kilobytes = Long.parseLong(firstLine("/proc/meminfo").replaceAll("\\D+", ""));
        String expected = String.format(Locale.getDefault(), "%.1fG", kilobytes / 1024.0 / 1024);
        assertEquals(expected, device.GetRamMem());
        assertEquals("Android_Ram: " + expected, device.GetRam());
    }

    @Test
    public void cpuNameIsTheHardwareLineOrNone() throws IOException {
        String expected = "none";
        // Expects the first line containing "Hardware", or "none" when the file has no such line.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.contains("Hardware")) {
                    // Everything after the first colon is kept, leading space included, so
                    // "Hardware\t: abc" gives " abc".
                    expected = line.substring(line.indexOf(':') + 1);
                    break;
                }
            }
        }
        assertEquals(expected, device.GetCPUName());
        assertEquals("CPUName:" + expected, device.GetCpu());
        String type = device.GetCpuType();
        // The type must be the text after ": " on cpuinfo's first line and must not be empty;
        // "processor\t: 0" gives "0".
        assertTrue(firstLine("/proc/cpuinfo").endsWith(": " + type) && !type.isEmpty());
        // Once these calls return, no descriptor may still point at /proc/cpuinfo, so the device
        // must close what it opens. The test's own readers are already closed by
        // try-with-resources.
        assertEquals(0, openFiles("/proc/cpuinfo"));
    }

    @Test
    public void activityIsUnitysCurrentOnceItStarts() {
        // The field is static and outlives a single test, so it is cleared first; otherwise the
        // null check would depend on earlier tests.
        UnityPlayer.currentActivity = null;
        assertNull(device.GetActivity());
        // setupActivity runs onCreate, where UnityPlayerActivity stores itself as the current
        // activity.
        Activity activity = Robolectric.setupActivity(FaceBookShareSdkActivity.class);
        assertSame(activity, device.GetActivity());
    }

    /** Counts this process's open files whose path starts with prefix. */
    public static int openFiles(String prefix) throws IOException {
        int open = 0;
        // Each entry in /proc/self/fd is a link to something this process has open, and
        // getCanonicalPath follows it to the target's path.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (fd.getCanonicalPath().startsWith(prefix)) {
                open++;
            }
        }
        return open;
    }

    /**
     * Returns null for an empty file; the reader is closed before the method returns.
     */
    private static String firstLine(String path) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        }
    }
}
