/*
 * Static entry points, called from Unity, that open Facebook share dialogs for a link or a local
 * image on UnityPlayer.currentActivity. initCallbackManager must run before any share, because
 * each dialog registers its result callback on the shared mCallbackManager. The request code of
 * the last dialog shown is stored in shareRequestCode. Link shares only log their outcome, while
 * photo shares report to Unity through FaceBookShareSdkCallBack as JSON objects with keys share,
 * type and msg.
 */
package com.sybenia.sharesdk.android.facebook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.unity3d.player.UnityPlayer;

import java.io.FileInputStream;

import org.json.JSONObject;

public class FaceBookShareSdkCenter {

    /**
     * Shared by every dialog opened afterwards; null until initCallbackManager has run.
     */
    private static CallbackManager mCallbackManager;
    private static final String TAG = "FaceBookShareSdkCenter";
    /**
     * Overwritten on each share with the request code of the dialog just shown.
     */
    public static int shareRequestCode;


    /**
     * The SDK is initialized only once, but every call creates a new CallbackManager that replaces
     * the previous one for later dialogs.
     */
    public static CallbackManager initCallbackManager(final Activity activity){
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity);
        }
        mCallbackManager = CallbackManager.Factory.create();
        return mCallbackManager;
    }

    /**
     * Sends the three arguments to Unity as a JSON object with keys arg1, arg2 and arg3, which
     * exercises the Unity callback path without Facebook.
     */
    public static void testApi(final String arg1,final String arg2,final String arg3){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("arg1",arg1);
            jsonObject.put("arg2",arg2);
            jsonObject.put("arg3",arg3);
            FaceBookShareSdkCallBack.unity3dSendMessage(jsonObject.toString());
        } catch (final Throwable e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Success, cancel and error are only written to the log, and exceptions are logged and
     * swallowed, so Unity receives nothing from a link share.
     */
    public static void facebook_share_link(final String link) {
        try {
            ShareDialog shareDialog = new ShareDialog(UnityPlayer.currentActivity);
            shareDialog.registerCallback( mCallbackManager , new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.d("tag","OnSuccess");
                }

                @Override
                public void onCancel() {
                    Log.d("tag","onCancel");
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d("tag","onError");
                }
            });

            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(link))
                    .build();
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
            // Read after show so it reflects this dialog.
            shareRequestCode = shareDialog.getRequestCode();
        } catch (final Throwable e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Each outcome sends one JSON object to Unity with share "facebook" and type "success",
     * "cancel" or "failed", and msg carrying the detail.
     */
    public static void facebook_share_photo(final String filePath){
        try{
            ShareDialog shareDialog = new ShareDialog(UnityPlayer.currentActivity);
            shareDialog.registerCallback( mCallbackManager , new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.d("tag","OnSuccess");
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("share","facebook");
                        jsonObject.put("type","success");
                        // On success, msg carries the post id the SDK returned.
                        jsonObject.put("msg",result.getPostId());
                        FaceBookShareSdkCallBack.unity3dSendMessage(jsonObject.toString());
                    } catch (final Throwable e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getMessage(), e);
                    }
                }

                @Override
                public void onCancel() {
                    Log.d("tag","onCancel");
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("share","facebook");
                        jsonObject.put("type","cancel");
                        // A cancel carries an empty msg.
                        jsonObject.put("msg","");
                        FaceBookShareSdkCallBack.unity3dSendMessage(jsonObject.toString());
                    } catch (final Throwable e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getMessage(), e);
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d("tag","onError");
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("share","facebook");
                        jsonObject.put("type","failed");
                        // The failure text comes from the SDK error.
                        jsonObject.put("msg",error.toString());
                        FaceBookShareSdkCallBack.unity3dSendMessage(jsonObject.toString());
                    } catch (final Throwable e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            });
            // A missing or unreadable file throws here and is caught below, which reports it to
            // Unity as failed.
            FileInputStream fileInputStream = new FileInputStream(filePath);

            // The whole image is decoded into memory before the stream is closed, so the photo
            // content holds the bitmap rather than the path.
            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
            fileInputStream.close();
            SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();

            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC); //设置模式
            shareRequestCode = shareDialog.getRequestCode();
        }catch (final Throwable e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("share","facebook");
                jsonObject.put("type","failed");
                jsonObject.put("msg",e.toString());
                FaceBookShareSdkCallBack.unity3dSendMessage(jsonObject.toString());
            } catch (final Throwable jsonError) {
                jsonError.printStackTrace();
                Log.e(TAG, jsonError.getMessage(), jsonError);
            }
        }

    }

}
