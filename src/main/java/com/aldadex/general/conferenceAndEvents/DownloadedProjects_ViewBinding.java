/*
 * Fills the four @BindView fields of DownloadedProjects with views looked up by id, and sets them
 * back to null on unbind.
 */
package com.aldadex.general.conferenceAndEvents;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldadex.general.R;

public class DownloadedProjects_ViewBinding implements Unbinder {
  private DownloadedProjects target;

  @UiThread
  public DownloadedProjects_ViewBinding(DownloadedProjects target) {
    // With no source view given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadedProjects_ViewBinding(DownloadedProjects target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type.
    target.mAddProjectHolder = Utils.findRequiredViewAsType(source, R.id.cae_add_project_holder, "field 'mAddProjectHolder'", RelativeLayout.class);
    target.projectsGrid = Utils.findRequiredViewAsType(source, R.id.cae_projects_recycler_view, "field 'projectsGrid'", RecyclerView.class);
    target.trashHolder = Utils.findRequiredViewAsType(source, R.id.cae_projects_trash_holder, "field 'trashHolder'", RelativeLayout.class);
    target.backgroundImage = Utils.findRequiredViewAsType(source, R.id.cae_background_image, "field 'backgroundImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadedProjects target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddProjectHolder = null;
    target.projectsGrid = null;
    target.trashHolder = null;
    target.backgroundImage = null;
  }
}
