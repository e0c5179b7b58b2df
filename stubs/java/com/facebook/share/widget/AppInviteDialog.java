// Stand-in for the Facebook SDK 4's AppInviteDialog. The invite is a service, not rebuilt: show
// starts an activity for result (action com.facebook.APP_INVITE, the content's URLs as extras),
// whose answer reaches the registered callback through CallbackManager.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    static final int REQUEST_CODE = 0xface + 1;
    private final Activity activity;

    public static final class Result {
        private Result() {
        }
    }

    public AppInviteDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow() {
        // Always true, unlike the SDK, where it depends on whether the dialog can be shown.
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.registrar(REQUEST_CODE, callback, data -> new Result());
    }

    public void show(AppInviteContent content) {
        Intent it = new Intent("com.facebook.APP_INVITE");
        it.putExtra("applink_url", content.getApplinkUrl());
        it.putExtra("preview_image_url", content.getPreviewImageUrl());
        activity.startActivityForResult(it, REQUEST_CODE);
    }
}
