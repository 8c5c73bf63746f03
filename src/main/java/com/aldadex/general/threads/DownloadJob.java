/*
 * Downloads one file from the project server as a job-queue job that needs network. The file is
 * saved under the project's storage only when the server's Last-Modified time is after the local
 * file's time, or when the download is forced. The body first goes to a "_temp" file and is copied
 * over the real name only if its size matches Content-Length. The saved file is then stamped with
 * the server time, so an unchanged server file later compares equal and gives
 * onAlreadyLatestVersion. Saved .plist files are queued for parsing, and results reach an optional
 * OnDownloadListener.
 */
package com.aldadex.general.threads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import cz.msebera.android.httpclient.client.utils.DateUtils;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Date;

/**
 * DownloadJob is a class used to download files from web server. It will
 * compare LastModified flag, and only download file if newer file exists at web
 * server.
 */
public class DownloadJob extends Job {

    private final String TAG = "DownloadJob";

    private String url;
    private Global appState;
    private String fileName;
    private String projectName;
    private OnDownloadListener mDownloadListener;
    /**
     * Only the constructor that takes a force argument sets this flag. When true, onRun skips the
     * date comparison.
     */
    private boolean forceDownload = false;

    protected DownloadJob(Params params) {
        super(params);
    }

    /**
     * Flag used to check for and require network connection, re-run job once it
     * has been added to job queue
     **/
    public DownloadJob(String url, String projectName, Global appState) {
        // This constructor keeps url exactly as given and sets no listener. A url that does not
        // start with "http" therefore makes onRun return without any effect.
        super(new Params(10).requireNetwork());
        /**
         * Priority value. Higher value jobs are always run before lower value
         * jobs.
         */
        this.url = url;
        this.projectName = projectName;
        // The name is taken after the last slash, so "/cme_presenters.plist" gives
        // "cme_presenters.plist". A url with no slash gives "untitled.txt".
        if (url.contains("/")) {
            fileName = url.substring(url.lastIndexOf("/") + 1);
        } else {
            fileName = "untitled.txt";
        }
        this.appState = appState;
    }

    public DownloadJob(String url, String projectName, Global appState,
                       OnDownloadListener mDownloadListener) {
        // Tagging with projectName lets the job queue find jobs by project.
        super(new Params(10).requireNetwork().addTags(projectName));
        /**
         * Priority value. Higher value jobs are always run before lower value
         * jobs.
         */
        this.url = url;
        this.projectName = projectName;
        if (url.contains("/")) {
            fileName = url.substring(url.lastIndexOf("/") + 1);
        } else {
            fileName = "untitled.txt";
        }
        this.appState = appState;

        if (url.startsWith("/")) {
            this.url = "http://www.server.example/servers/" + projectName + url;
        }

        this.mDownloadListener = mDownloadListener;
    }

    public DownloadJob(String url, String projectName, boolean force,
                       Global appState, OnDownloadListener mDownloadListener) {
        super(new Params(10).requireNetwork());
        /**
         * Priority value. Higher value jobs are always run before lower value
         * jobs.
         */
        this.url = url;
        this.projectName = projectName;
        forceDownload = force;
        if (url.contains("/")) {
            fileName = url.substring(url.lastIndexOf("/") + 1);
        } else {
            fileName = "untitled.txt";
        }

        this.appState = appState;

        if (url.startsWith("/")) {
            this.url = "http://www.server.example/servers/" + projectName + url;
        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            this.url = "http://www.server.example/servers/" + projectName + "/"
                    + url;
        }

        this.mDownloadListener = mDownloadListener;
    }

    @Override
    public void onAdded() {

    }

    /**
     * check if it's a Http url. If not, do nothing. Otherwise, use a Http
     * connection to check fileLastModifiedDate (online vs local) if they are
     * the same, do nothing. else, save the download file to local disk.
     */
    @Override
    public void onRun() throws Throwable {
        // Empty or non-HTTP urls fail without touching the network.
        if (url.length() == 0 || !url.startsWith("http")) {
            if (mDownloadListener != null) {
                mDownloadListener.onDownloadFailed();
            }
            return;
        }
        LogHelper.debug(TAG, "-----Download start: " + fileName);
        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("GET");
            // Reading a header makes HttpURLConnection connect and send the request.
            String headerLastModified = conn.getHeaderField("last-modified");

            // With no Last-Modified header the online date is 1 ms after the epoch. A missing
            // local file reports 0, so 1 is after 0 and it downloads. An existing file has a later
            // time, so it is kept unless forced.
            Date onlineDate = new Date(1);

            if (headerLastModified != null) {
                onlineDate = DateUtils.parseDate(headerLastModified);
                onlineDate.getTime();
            }

            File base = new File(appState.getStoragePath(projectName));
            /** using mkdirs() instead of mkdir() **/
            base.mkdirs();

            File f = new File(appState.getStoragePath(projectName), fileName);
            long fileModified = f.lastModified();
            Date fileDate = new Date(fileModified);

            LogHelper.debug(TAG, "----fileName: " + fileName + ", fileDate: "
                    + fileDate + ", onlineDate: " + onlineDate
                    + ", onlineDate.after(fileDate): "
                    + onlineDate.after(fileDate) + ", forced: " + forceDownload);

            if (forceDownload || onlineDate.after(fileDate)) {
                String tempFileName = fileName;

                // Only a 2xx response is saved; any other status reports onDownloadFailed.
                if (conn.getResponseCode() >= 200
                        && conn.getResponseCode() < 300) {
                    // Writing to a separate temp file means an incomplete body never overwrites
                    // the current file.
                    tempFileName = tempFileName + "_temp";

                    FileOutputStream fo = appState.getFileOutputStream(
                            tempFileName, projectName);

                    // Read the file to save
                    InputStream inputStream = null;
                    // getContentLength returns -1 when the length is unknown, and the size check
                    // below then accepts any size.
                    long fileSize = conn.getContentLength();
                    try {
                        inputStream = conn.getInputStream();

                        byte[] buffer = new byte[4096];
                        int bufferLength = 0;

                        while ((bufferLength = inputStream.read(buffer)) != -1) {
                            fo.write(buffer, 0, bufferLength);
                        }

                        fo.flush();
                    } finally {
                        fo.close();
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        conn.disconnect();
                    }

                    File tempFile = appState.getFile(tempFileName, projectName);
                    long tempFileSize = tempFile.length();

                    // Only keep the download if it is complete
                    if (fileSize < 0 || fileSize == tempFileSize) {
                        FileInputStream fis = appState.getFileInputStream(
                                tempFileName, projectName);

                        FileOutputStream fos = appState.getFileOutputStream(
                                fileName, projectName);
                        appState.copyFile(fis, fos);

                        fis.close();
                        fos.flush();
                        fos.close();

                        File saved = appState.getFile(fileName, projectName);
                        // Stamping with the server time makes onlineDate.after(fileDate) false on
                        // the next run while the server file is unchanged.
                        saved.setLastModified(onlineDate.getTime());

                        tempFile.delete();

                        // Any name containing ".plist" is queued for parsing in the same project.
                        if (fileName.contains(".plist")) {
                            LogHelper.debug(TAG, "Will parse: " + fileName);
                            appState.addParseJob(fileName, projectName);
                        }

                        if (mDownloadListener != null) {
                            mDownloadListener.onDownloaded();
                        }
                    } else if (mDownloadListener != null) {
                        mDownloadListener.onDownloadFailed();
                    }
                } else if (mDownloadListener != null) {
                    mDownloadListener.onDownloadFailed();
                }
            } else {
                // File already exist, and has the latest version
                if (mDownloadListener != null)
                    mDownloadListener.onAlreadyLatestVersion();
            }

            conn.disconnect();

        } catch (MalformedURLException e) {
            if (mDownloadListener != null)
                mDownloadListener.onDownloadFailed();
            e.printStackTrace();
        } catch (ProtocolException e) {
            if (mDownloadListener != null)
                mDownloadListener.onDownloadFailed();
            e.printStackTrace();
        } catch (IOException e) {
            if (mDownloadListener != null)
                mDownloadListener.onDownloadFailed();
            e.printStackTrace();
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        // Job has exceeded retry attempts or shouldReRunOnThrowable() has
        // decided to cancel this job
        LogHelper.debug(TAG, "Job was cancelled, reason: " + cancelReason);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(
            @NonNull Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }

    /**
     * onRun calls at most one of these per run, on the thread that runs the job.
     */
    public interface OnDownloadListener {
        void onDownloaded();

        void onAlreadyLatestVersion();

        void onDownloadFailed();
    }

}
