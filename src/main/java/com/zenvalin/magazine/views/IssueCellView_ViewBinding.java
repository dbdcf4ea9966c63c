/*
 * Binds the views of an issue cell layout into the IssueCellView's fields, connects five clickable
 * views to the cell's handler methods and loads the cell's localized strings, all inside the
 * constructor. Each listener is a DebouncingOnClickListener, so its doClick forwards to the target
 * method. unbind reverses the field and listener assignments and works only once, because it
 * clears target and throws on any later call. The private view fields exist so that unbind can
 * detach the listeners it attached.
 */
package com.zenvalin.magazine.views;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvalin.magazine.R;

public class IssueCellView_ViewBinding implements Unbinder {
  private IssueCellView target;

  /**
   * Set only when the layout contains the subscribe button; otherwise it stays null, and unbind
   * checks for that.
   */
  private View view2131231059;

  private View view2131230728;

  private View view2131230760;

  private View view2131231144;

  private View view2131230901;

  @UiThread
  public IssueCellView_ViewBinding(final IssueCellView target, View source) {
    this.target = target;

    // Reused as a scratch variable for each lookup that also needs a click listener.
    View view;
    target.mIssueCover = Utils.findRequiredViewAsType(source, R.id.issueCover, 
        "field 'mIssueCover'", ImageView.class);
    target.mCirleLoadingView = Utils.findRequiredViewAsType(source, R.id.cirleLoadingView, 
        "field 'mCirleLoadingView'", CircleLoadingView.class);
    target.mTitleLabel = Utils.findRequiredViewAsType(source, R.id.titleLabel, 
        "field 'mTitleLabel'", TextView.class);
    // Optional lookups leave the field null when the layout lacks the id, where the required
    // lookups above and below throw instead.
    target.mInfoLabel = Utils.findOptionalViewAsType(source, R.id.infoLabel, 
        "field 'mInfoLabel'", TextView.class);
    target.mLoadingLabel = Utils.findOptionalViewAsType(source, R.id.loadingLabel, 
        "field 'mLoadingLabel'", TextView.class);
    // Plain findViewById accepts a layout without a subscribe button; the listener and the saved
    // reference are set only when the view exists.
    view = source.findViewById(R.id.subscribeButton);
    target.mSubscribeButton = Utils.castView(view, R.id.subscribeButton, "field 'mSubscribeButton'", Button.class);
    if (view != null) {
      view2131231059 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.subscribeButtonPressed(p0);
        }
      });
    }
    // A required lookup throws if the layout has no actionButton, and its message names both the
    // field and the handler; archiveButton and updateButton below follow the same rule.
    view = Utils.findRequiredView(source, R.id.actionButton, "field 'mActionButton' and method 'actionButtonPressed'");
    target.mActionButton = Utils.castView(view, R.id.actionButton, "field 'mActionButton'", Button.class);
    view2131230728 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionButtonPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.archiveButton, "field 'mArchiveButton' and method 'archiveButtonPressed'");
    target.mArchiveButton = Utils.castView(view, R.id.archiveButton, "field 'mArchiveButton'", Button.class);
    view2131230760 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.archiveButtonPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.updateButton, "field 'mUpdateButton' and method 'updateButtonPressed'");
    target.mUpdateButton = Utils.castView(view, R.id.updateButton, "field 'mUpdateButton'", Button.class);
    view2131231144 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateButtonPressed(p0);
      }
    });
    target.mFileSizeLabel = Utils.findRequiredViewAsType(source, R.id.fileSizeLabel, 
        "field 'mFileSizeLabel'", TextView.class);
    // issueCover is bound a second time here, for its click.
    view = Utils.findRequiredView(source, R.id.issueCover, "method 'issueCoverPressed'");
    // The cover ImageView already sits in mIssueCover, so this reference is kept only to let
    // unbind remove its click listener.
    view2131230901 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.issueCoverPressed(p0);
      }
    });

    // Strings are resolved once, from the source view's context, so they reflect that context's
    // configuration at bind time. Fields are paired with resources by this code and not by name:
    // for example, sGet gets FREE_TEXT and sDownload gets ACTION_REMOTE_TEXT.
    Resources res = source.getContext().getResources();
    target.sGet = res.getString(R.string.FREE_TEXT);
    target.sConnecting = res.getString(R.string.CONNECTING_TEXT);
    target.sDownloading = res.getString(R.string.DOWNLOADING_TEXT);
    target.sExtracting = res.getString(R.string.EXTRACTING_TEXT);
    target.sDownloaded = res.getString(R.string.ACTION_DOWNLOADED_TEXT);
    target.sOpening = res.getString(R.string.OPENING_TEXT);
    target.sSubscribe = res.getString(R.string.SUBSCRIBE_BUTTON_TEXT);
    target.sUnlock = res.getString(R.string.ACTION_UNLOCK_TEXT);
    target.sBuying = res.getString(R.string.BUYING_TEXT);
    target.sDownload = res.getString(R.string.ACTION_REMOTE_TEXT);
    target.sRetrievingPrice = res.getString(R.string.RETRIEVING_TEXT);
    target.sConfirmation = res.getString(R.string.DELETE_ALERT_TITLE);
    target.sConfirmationDelete = res.getString(R.string.DELETE_ALERT_MESSAGE);
    target.sDelete = res.getString(R.string.DELETE_ALERT_BUTTON_OK);
    target.sYes = res.getString(R.string.TITLE_OK);
    target.sNo = res.getString(R.string.TITLE_CANCEL);
    target.sErrorDownload = res.getString(R.string.ERROR_DOWNLOAD_TASK_IO);
    target.sUpdate = res.getString(R.string.ACTION_UPDATE_TEXT);
    target.sUpdateAlertTitle = res.getString(R.string.UPDATE_ALERT_TITLE);
    target.sUpdateAlertMessage = res.getString(R.string.UPDATE_ALERT_MESSAGE);
  }

  @Override
  @CallSuper
  public void unbind() {
    IssueCellView target = this.target;
    // A second unbind ends here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are cleared; the string fields set in the constructor keep their values.
    target.mIssueCover = null;
    target.mCirleLoadingView = null;
    target.mTitleLabel = null;
    target.mInfoLabel = null;
    target.mLoadingLabel = null;
    target.mSubscribeButton = null;
    target.mActionButton = null;
    target.mArchiveButton = null;
    target.mUpdateButton = null;
    target.mFileSizeLabel = null;

    // This null check mirrors the optional subscribe lookup. The other four views came from
    // required lookups, so they cannot be null here.
    if (view2131231059 != null) {
      view2131231059.setOnClickListener(null);
      view2131231059 = null;
    }
    view2131230728.setOnClickListener(null);
    view2131230728 = null;
    view2131230760.setOnClickListener(null);
    view2131230760 = null;
    view2131231144.setOnClickListener(null);
    view2131231144 = null;
    view2131230901.setOnClickListener(null);
    view2131230901 = null;
  }
}
