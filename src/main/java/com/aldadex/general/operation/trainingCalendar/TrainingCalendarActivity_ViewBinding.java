/*
 * Connects TrainingCalendarActivity's annotated view fields to the views in its layout and clears
 * them again. The one-argument constructor uses the window's decor view as the root, so the
 * content view must be set before it runs. The two-argument constructor looks up each view by id
 * under the given root and casts it to the field's type. unbind nulls every field and the stored
 * target, so it can succeed only once.
 */
package com.aldadex.general.operation.trainingCalendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldadex.general.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class TrainingCalendarActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private TrainingCalendarActivity target;

    @UiThread
    public TrainingCalendarActivity_ViewBinding(TrainingCalendarActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TrainingCalendarActivity_ViewBinding(TrainingCalendarActivity target, View source) {
        this.target = target;

        // The quoted field name is used in the error raised when a view is missing or has another
        // type.
        target.mCalendar = Utils.findRequiredViewAsType(source, R.id.operation_calendar_view, "field 'mCalendar'", MaterialCalendarView.class);
        target.mActivityInput = Utils.findRequiredViewAsType(source, R.id.operation_activity_input, "field 'mActivityInput'", EditText.class);
        target.mCommentInput = Utils.findRequiredViewAsType(source, R.id.operation_comment_input, "field 'mCommentInput'", EditText.class);
        target.mDateText = Utils.findRequiredViewAsType(source, R.id.operation_input_date_text_value, "field 'mDateText'", TextView.class);
        target.mInputHolder = Utils.findRequiredViewAsType(source, R.id.operation_input_holder, "field 'mInputHolder'", RelativeLayout.class);
        target.mSaveButton = Utils.findRequiredViewAsType(source, R.id.operation_save, "field 'mSaveButton'", TextView.class);
        target.mSaveDivider = Utils.findRequiredViewAsType(source, R.id.operation_activity_save_divider, "field 'mSaveDivider'", RelativeLayout.class);
        target.mDeleteButton = Utils.findRequiredViewAsType(source, R.id.operation_delete, "field 'mDeleteButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TrainingCalendarActivity target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCalendar = null;
        target.mActivityInput = null;
        target.mCommentInput = null;
        target.mDateText = null;
        target.mInputHolder = null;
        target.mSaveButton = null;
        target.mSaveDivider = null;
        target.mDeleteButton = null;
    }
}
