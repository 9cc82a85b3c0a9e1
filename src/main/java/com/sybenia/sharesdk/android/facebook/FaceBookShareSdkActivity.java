package com.sybenia.sharesdk.android.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The plug-in's main activity: sets up Facebook sharing and hands the share dialog's result to
 * the CallbackManager, which reports it to Unity.
 */
public class FaceBookShareSdkActivity extends UnityPlayerActivity {

    private CallbackManager mCallbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallbackManager = FaceBookShareSdkCenter.initCallbackManager(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FaceBookShareSdkCenter.shareRequestCode) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
