/*
 * Works as a screen-less trampoline: each launching intent goes to PushManager, and the activity
 * finishes at once. This happens on first creation and again when an existing instance receives a
 * new intent.
 */
package com.bratetia.library.push.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.push.PushManager;

public class PushIntentActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushManager.handleNotificationIntent(this, this.getIntent());
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The intent argument is used because getIntent() still returns the first intent unless
        // setIntent is called.
        PushManager.handleNotificationIntent(this, intent);
        finish();
    }

}
