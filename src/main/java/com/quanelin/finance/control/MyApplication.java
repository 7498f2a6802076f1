/*
 * Initialises the AliVc media player when the app process starts, passing the application context,
 * a business id string and a callback whose getAccessToken returns null.
 */
package com.quanelin.finance.control;

import android.app.Application;
import android.content.Context;

import com.alivc.player.AccessKey;
import com.alivc.player.AccessKeyCallback;
import com.alivc.player.AliVcMediaPlayer;

public class MyApplication extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
    Context context = getApplicationContext();
    AliVcMediaPlayer.init(context, "YOUR_ALIVC_BUSINESS_ID", new AccessKeyCallback() {
      @Override
      public AccessKey getAccessToken() {
        return null;
      }
    });

  }
}
