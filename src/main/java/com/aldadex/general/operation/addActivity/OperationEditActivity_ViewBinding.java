/*
 * Connects OperationEditActivity's annotated view fields to the views in its layout and clears
 * them again. The constructor looks each id up under a root view and assigns the matching field,
 * and unbind sets every field back to null. Binding has to happen after the layout is inflated,
 * because the lookups search the view tree that exists at that moment.
 */
package com.aldadex.general.operation.addActivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldadex.general.R;

public class OperationEditActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind, and is null afterwards, which is how a repeated unbind
   * is detected.
   */
  private OperationEditActivity target;

  @UiThread
  public OperationEditActivity_ViewBinding(OperationEditActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OperationEditActivity_ViewBinding(OperationEditActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class; the quoted
    // text names the field in that error.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.operation_edit_activity_title_value, "field 'mTitle'", EditText.class);
    target.mDaysAfterTitle = Utils.findRequiredViewAsType(source, R.id.operation_edit_activity_days_title, "field 'mDaysAfterTitle'", TextView.class);
    target.mDaysAfter = Utils.findRequiredViewAsType(source, R.id.operation_edit_activity_days, "field 'mDaysAfter'", EditText.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.operation_edit_activity_repeat_radio_group, "field 'mRadioGroup'", RadioGroup.class);
    target.mRadioOne = Utils.findRequiredViewAsType(source, R.id.radio_repeat_1, "field 'mRadioOne'", RadioButton.class);
    target.mRadioTwo = Utils.findRequiredViewAsType(source, R.id.radio_repeat_2, "field 'mRadioTwo'", RadioButton.class);
    target.mRadioThree = Utils.findRequiredViewAsType(source, R.id.radio_repeat_3, "field 'mRadioThree'", RadioButton.class);
    target.mRadioFour = Utils.findRequiredViewAsType(source, R.id.radio_repeat_4, "field 'mRadioFour'", RadioButton.class);
    target.mRadioFive = Utils.findRequiredViewAsType(source, R.id.radio_repeat_5, "field 'mRadioFive'", RadioButton.class);
    target.mRadioSix = Utils.findRequiredViewAsType(source, R.id.radio_repeat_6, "field 'mRadioSix'", RadioButton.class);
    target.mRadioSeven = Utils.findRequiredViewAsType(source, R.id.radio_repeat_7, "field 'mRadioSeven'", RadioButton.class);
    target.mRadioEight = Utils.findRequiredViewAsType(source, R.id.radio_repeat_8, "field 'mRadioEight'", RadioButton.class);
    target.mTimeStart = Utils.findRequiredViewAsType(source, R.id.operation_edit_activity_start_time, "field 'mTimeStart'", Spinner.class);
    target.mTimeEnd = Utils.findRequiredViewAsType(source, R.id.operation_edit_activity_end_time, "field 'mTimeEnd'", Spinner.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.operation_edit_activity_duration, "field 'mDuration'", Spinner.class);
    target.mRepeatHolder = Utils.findRequiredViewAsType(source, R.id.operation_edit_activity_repeat_holder, "field 'mRepeatHolder'", RelativeLayout.class);
    target.mRepeatDivider = Utils.findRequiredViewAsType(source, R.id.operation_edit_activity_repeat_divider, "field 'mRepeatDivider'", RelativeLayout.class);
    target.mTimeHolder = Utils.findRequiredViewAsType(source, R.id.operation_edit_activity_time_holder, "field 'mTimeHolder'", RelativeLayout.class);
    target.mTimeDivider = Utils.findRequiredViewAsType(source, R.id.operation_edit_activity_time_divider, "field 'mTimeDivider'", RelativeLayout.class);
    target.mDurationHolder = Utils.findRequiredViewAsType(source, R.id.operation_edit_activity_duration_holder, "field 'mDurationHolder'", RelativeLayout.class);
    target.mDurationDivider = Utils.findRequiredViewAsType(source, R.id.operation_edit_activity_duration_divider, "field 'mDurationDivider'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OperationEditActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding no longer holds the activity.
    this.target = null;

    // Every bound view field is nulled so the activity keeps no references to its views after
    // unbinding.
    target.mTitle = null;
    target.mDaysAfterTitle = null;
    target.mDaysAfter = null;
    target.mRadioGroup = null;
    target.mRadioOne = null;
    target.mRadioTwo = null;
    target.mRadioThree = null;
    target.mRadioFour = null;
    target.mRadioFive = null;
    target.mRadioSix = null;
    target.mRadioSeven = null;
    target.mRadioEight = null;
    target.mTimeStart = null;
    target.mTimeEnd = null;
    target.mDuration = null;
    target.mRepeatHolder = null;
    target.mRepeatDivider = null;
    target.mTimeHolder = null;
    target.mTimeDivider = null;
    target.mDurationHolder = null;
    target.mDurationDivider = null;
  }
}
