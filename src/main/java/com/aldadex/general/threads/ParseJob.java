/*
 * Wraps one PlistHelper.parseFile call in a job-queue job, so a downloaded plist is parsed on a
 * background thread. The constructor fixes the priority and the group. onRun logs and parses,
 * passing the file name as both name and type. Any throwable cancels the job, and onCancel only
 * logs the reason.
 */
package com.aldadex.general.threads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.plist.PlistHelper;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

/**
 * ParseJob parses one downloaded plist file in the background, with the file name as its type, and
 * stores the result in Global. Parses run one after another.
 */
public class ParseJob extends Job {

    private final String TAG = "ParseJob";

    private String fileName;
    private String projectName;
    private Global appState;

    public ParseJob(String fileName, String projectName, Global appState) {
        // Priority 5. The shared group "parse" is what makes these jobs run one at a time.
        super(new Params(5).groupBy("parse"));
        this.fileName = fileName;
        this.projectName = projectName;
        this.appState = appState;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        LogHelper.debug(TAG, "Parsing: " + fileName + ", project: " + projectName);
        PlistHelper.parseFile(fileName, fileName, projectName, appState);
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        LogHelper.debug(TAG, "Job was cancelled, reason: " + cancelReason);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(
            @NonNull Throwable throwable, int runCount, int maxRunCount) {
        // A failed parse is never retried, whatever runCount is; the job is cancelled.
        return RetryConstraint.CANCEL;
    }
}
