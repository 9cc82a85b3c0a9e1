/*
 * Drives FaceBookShareSdkCenter through the plug-in activity under Robolectric and reads what
 * reached Unity from ShadowLog's "Unity" tag, where UnityPlayer.UnitySendMessage logs each
 * message. Before each test, INTERNET is granted and the activity is started; its onCreate sets up
 * the SDK and the callback manager. The share calls start FacebookActivity intents, which are read
 * back from the activity's shadow. For photos, the test then plays Facebook's answer by feeding a
 * result back into the activity, whose onActivityResult passes it to the callback manager. The
 * order of messages in the log is the order the results were answered in.
 */
package com.sybenia.sharesdk.android.facebook;

import static com.raldavex.deviceinfo.Unity2AndroidTest.openFiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FaceBookShareSdkTest {

    /**
     * Prefix of the intent extra keys the SDK uses for the method, bridge and result arguments.
     */
    private static final String PROTOCOL = "com.facebook.platform.protocol.";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;

    @Before
    public void startPluginActivity() {
        // Granted before the activity starts, so it is already in place when onCreate sets up the
        // SDK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        activity = Robolectric.setupActivity(FaceBookShareSdkActivity.class);
    }

    @Test
    public void testApiSendsItsArgumentsToMainCamera() {
        FaceBookShareSdkCenter.testApi("a", "b", "c");
        // A null argument leaves its key out of the JSON instead of writing it as null.
        FaceBookShareSdkCenter.testApi("a", null, "c");
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
        assertEquals("Main Camera.OnShareSdkCallback: {\"arg1\":\"a\",\"arg2\":\"b\",\"arg3\":\"c\"}",
                sent.get(0).msg);
        assertEquals("Main Camera.OnShareSdkCallback: {\"arg1\":\"a\",\"arg3\":\"c\"}", sent.get(1).msg);
    }

    @Test
    public void activityInitialisesFacebookWithTheManifestsAppId() {
        assertTrue(FacebookSdk.isInitialized());
        assertEquals("000000000000000", FacebookSdk.getApplicationId());
    }

    @Test
    public void shareLinkStartsFacebookWithTheLink() {
        FaceBookShareSdkCenter.facebook_share_link("https://example.com/game");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), started.getComponent().getClassName());
        // The dialog's parameters are nested under "params" inside the METHOD_ARGS bundle.
        Bundle params = started.getBundleExtra(PROTOCOL + "METHOD_ARGS").getBundle("params");
        assertEquals("https://example.com/game", params.getString("link"));
    }

    @Test
    public void sharePhotoReportsFacebooksAnswerToUnity() throws Exception {
        Bundle post = new Bundle();
        post.putString("completionGesture", "post");
        post.putString("postId", "42");
        // A "post" gesture with a post id is expected to reach Unity as success, with the id as
        // msg.
        answer(sharePhoto(), post);

        Bundle cancel = new Bundle();
        cancel.putString("completionGesture", "cancel");
        // A "cancel" gesture is expected as cancel with an empty msg.
        answer(sharePhoto(), cancel);

        Bundle error = new Bundle();
        error.putString("error_description", "no network");
        IntentForResult failed = sharePhoto();
        // The error goes into the bridge arguments of the intent that was started, before answer
        // copies its extras. The answer therefore carries the error and no RESULT_ARGS, and "no
        // network" is expected back as a failed msg.
        failed.intent.getBundleExtra(PROTOCOL + "BRIDGE_ARGS").putBundle("error", error);
        answer(failed, null);

        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
        String callback = "Main Camera.OnShareSdkCallback: {\"share\":\"facebook\",\"type\":";
        assertEquals(callback + "\"success\",\"msg\":\"42\"}", sent.get(0).msg);
        assertEquals(callback + "\"cancel\",\"msg\":\"\"}", sent.get(1).msg);
        assertEquals(callback + "\"failed\",\"msg\":\"no network\"}", sent.get(2).msg);
        // Exactly three messages, one per answer: none is duplicated and none is sent when the
        // share starts.
        assertEquals(3, sent.size());
        // None of the photo files in the temporary folder may still be open after sharing.
        assertEquals(0, openFiles(folder.getRoot().getCanonicalPath()));
    }

    @Test
    public void missingPhotoReportsFailedToUnity() {
        // The file is never created, so nothing is started and a single failed message names
        // FileNotFoundException. Only the start is compared because the rest of the message holds
        // the exception's details.
        FaceBookShareSdkCenter.facebook_share_photo(new File(folder.getRoot(), "none.png").getPath());
        assertNull(shadowOf(activity).getNextStartedActivity());
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).msg.startsWith("Main Camera.OnShareSdkCallback: {\"share\":\"facebook\","
                + "\"type\":\"failed\",\"msg\":\"java.io.FileNotFoundException"));
    }

    /**
     * Writes a fresh 4x4 PNG and closes it before sharing, so the plug-in reads a complete file.
     * The started-for-result record is returned so that answer can reply to that exact launch.
     */
    private IntentForResult sharePhoto() throws Exception {
        File photo = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FaceBookShareSdkCenter.facebook_share_photo(photo.getPath());
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Plays Facebook's side: its answer carries the started intent's extras and the results. */
    private void answer(IntentForResult started, Bundle results) {
        Intent data = new Intent().putExtras(started.intent);
        // Null is used for the failed case, whose outcome travels only in the bridge arguments.
        if (results != null) {
            data.putExtra(PROTOCOL + "RESULT_ARGS", results);
        }
        // receiveResult finds the request code under which started.intent was launched and calls
        // the activity's onActivityResult with it and RESULT_OK.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }
}
