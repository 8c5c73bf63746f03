/*
 * Wires AddProjectView's four bound fields to their views by id, and clears them again on unbind.
 */
package com.aldadex.general.conferenceAndEvents;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldadex.general.R;

public class AddProjectView_ViewBinding implements Unbinder {
  private AddProjectView target;

  @UiThread
  public AddProjectView_ViewBinding(AddProjectView target) {
    // With no explicit source view, the window's decor view is used as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddProjectView_ViewBinding(AddProjectView target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of the wrong type fails here with the
    // field name in the message.
    target.downloadHolder = Utils.findRequiredViewAsType(source, R.id.cae_fetch_project_holder, "field 'downloadHolder'", RelativeLayout.class);
    target.codeInput = Utils.findRequiredViewAsType(source, R.id.cae_project_code, "field 'codeInput'", EditText.class);
    target.loginProgress = Utils.findRequiredViewAsType(source, R.id.cae_progress, "field 'loginProgress'", ProgressBar.class);
    target.backgroundImage = Utils.findRequiredViewAsType(source, R.id.cae_background_image, "field 'backgroundImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddProjectView target = this.target;
    // A second unbind call throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so the binding no longer holds on to the
    // activity.
    this.target = null;

    target.downloadHolder = null;
    target.codeInput = null;
    target.loginProgress = null;
    target.backgroundImage = null;
  }
}
