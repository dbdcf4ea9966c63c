/*
 * Binds SplashActivity's optional video view and six strings from the root view's resources, and
 * clears the video view on unbind. It has no base binding and no click listeners, so unbind only
 * nulls one field and may be called once.
 */
package com.zenvalin.magazine.activities;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvalin.magazine.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // Using the decor view as the root covers the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // The lookup is optional, so a layout without the video view leaves mVideoView null, which
    // playVideo() checks.
    target.mVideoView = Utils.findOptionalViewAsType(source, R.id.splash_video, "field 'mVideoView'", VideoView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.sErrorApplicationLicense = res.getString(R.string.ERROR_APPLICATION_LICENSE_PROBLEM);
    target.sOk = res.getString(R.string.TITLE_OK);
    target.sNoConnectionTitle = res.getString(R.string.INTERNET_CONNECTION_UNAVAILABLE_TITLE);
    target.sNoConnection = res.getString(R.string.INTERNET_CONNECTION_UNAVAILABLE_MESSAGE);
    // sYes and sOk both read TITLE_OK.
    target.sYes = res.getString(R.string.TITLE_OK);
    target.sNo = res.getString(R.string.TITLE_CANCEL);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // Calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The string fields are left as they are.
    target.mVideoView = null;
  }
}
