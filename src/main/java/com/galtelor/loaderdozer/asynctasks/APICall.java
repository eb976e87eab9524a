/*
 * Runs one HTTP exchange on a background thread. onPreExecute may show a progress dialog and keeps
 * it in progressFlower, which onPostExecute later hides before passing the result on. In between,
 * doInBackground opens the connection and sends either a bare GET or a body written by
 * writeMultipart. It then checks the status and turns the answer into text through readBody. Each
 * instance is an AsyncTask, so it can be executed only once.
 */
package com.galtelor.loaderdozer.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.galtelor.loaderdozer.utils.FilePath;
import com.galtelor.loaderdozer.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request off the UI thread; the body of the answer goes to APIResponse.onResponse on
 * the UI thread, or null when the request fails or the server answers with an error status.
 * Without params or files it is a GET of url; otherwise a multipart/form-data POST with one part
 * per text field and one per file, each file part named by its map key (the file name).
 */
public class APICall extends AsyncTask<Void, Void, String> {

    private static final String TAG = "APICall";
    /**
     * 30 000 ms, used by the two multipart constructors that take no timeout and by the params
     * constructor.
     */
    private static final int DEFAULT_TIMEOUT = 30 * 1000;
    /**
     * Multipart bodies need CRLF line ends, so this is used for headers, part ends and the closing
     * delimiter.
     */
    private static final String LINE_END = "\r\n";

    private HashMap<String, String> params;
    private HashMap<String, File> files;
    private String url;
    private Context mContext;
    private boolean showProgress;
    /**
     * Milliseconds, applied separately to connecting and to each read, so one request can take
     * longer than this in total.
     */
    private int timeout;
    private APIResponse apiResponse;
    /**
     * Stays null when showProgress is false, and is still handed to Utils.hideFlowerProgressBar in
     * onPostExecute.
     */
    private ACProgressFlower progressFlower;

    public interface APIResponse {
        void onResponse(String response);
    }

    /** GET of url (spaces are sent as %20); with params, a POST of those fields instead. */
    public APICall(HashMap<String, String> params, String url, Context mContext, boolean showProgress, APIResponse apiResponse) {
        this.params = params;
        this.url = url;
        this.mContext = mContext;
        this.showProgress = showProgress;
        this.timeout = DEFAULT_TIMEOUT;
        this.apiResponse = apiResponse;
    }

    /** Multipart POST of files (keyed by file name) and params, with a timeout in milliseconds. */
    public APICall(String url, HashMap<String, File> files, HashMap<String, String> params, Context mContext, long timeoutMillis, APIResponse apiResponse) {
        this.url = url;
        this.files = files;
        this.params = params;
        this.mContext = mContext;
        // The file-upload constructors never show a progress dialog.
        this.showProgress = false;
        // The cast keeps only the low 32 bits, so only values up to Integer.MAX_VALUE come through
        // as given.
        this.timeout = (int) timeoutMillis;
        this.apiResponse = apiResponse;
    }

    /** Multipart POST of files (keyed by file name) and params. */
    public APICall(String url, HashMap<String, File> files, HashMap<String, String> params, Context mContext, APIResponse apiResponse) {
        this(url, files, params, mContext, DEFAULT_TIMEOUT, apiResponse);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress) {
            progressFlower = Utils.showProgress(mContext);
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            // Only spaces are escaped, so "a b" becomes "a%20b". Every other character of url is
            // sent as given.
            connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setUseCaches(false);
            // GET only when both maps are null. An empty but non-null params map still gives a
            // POST whose body is just the closing delimiter.
            if (params == null && files == null) {
                connection.setRequestMethod("GET");
            } else {
                writeMultipart(connection);
            }
            // Reading the status sends the request when it has not been sent yet, and waits for
            // the answer's status line.
            int responseCode = connection.getResponseCode();
            // Any non-2xx code, for example 404 or 500, yields null just like a network failure,
            // and the error body is not read.
            if (responseCode < 200 || responseCode >= 300) {
                Log.e(TAG, "HTTP " + responseCode + " for " + url);
                return null;
            }
            return readBody(connection.getInputStream());
        } catch (Exception e) {
            Log.e(TAG, url + ": " + e.getLocalizedMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        // The dialog is hidden before the callback, so a callback that starts another call can
        // show its own.
        Utils.hideFlowerProgressBar(progressFlower);
        if (apiResponse != null) {
            apiResponse.onResponse(response);
        }
    }

    private void writeMultipart(HttpURLConnection connection) throws IOException {
        // The current time in milliseconds makes the delimiter differ between calls, for example
        // "----APICall" followed by the millisecond count.
        String boundary = "----APICall" + System.currentTimeMillis();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The server splits the body on this exact string, so the header and every delimiter
        // written below must use the same boundary.
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        OutputStream outputStream = connection.getOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // A null field value is sent as an empty string instead of the text "null".
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    write(outputStream, "--" + boundary + LINE_END);
                    write(outputStream, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                    write(outputStream, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                    write(outputStream, value + LINE_END);
                }
            }
            if (files != null) {
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    String fileName = entry.getKey();
                    // The type is guessed from the extension of the map key, for example
                    // "photo.jpg" gives image/jpeg. An unknown extension falls back to
                    // application/octet-stream.
                    String contentType = URLConnection.guessContentTypeFromName(fileName);
                    if (contentType == null) {
                        contentType = "application/octet-stream";
                    }
                    write(outputStream, "--" + boundary + LINE_END);
                    // Both the form field name and the filename are the map key, so the server
                    // sees each file under its own file name.
                    write(outputStream, "Content-Disposition: form-data; name=\"" + fileName
                            + "\"; filename=\"" + fileName + "\"" + LINE_END);
                    write(outputStream, "Content-Type: " + contentType + LINE_END + LINE_END);
                    FilePath.copy(new FileInputStream(entry.getValue()), outputStream);
                    // The part's raw bytes must end with CRLF before the next delimiter begins.
                    write(outputStream, LINE_END);
                }
            }
            // A boundary followed by "--" marks the end of the whole body.
            write(outputStream, "--" + boundary + "--" + LINE_END);
            outputStream.flush();
        } finally {
            outputStream.close();
        }
    }

    private static void write(OutputStream outputStream, String text) throws IOException {
        // UTF-8 bytes match the charset given in each text part's header.
        outputStream.write(text.getBytes("UTF-8"));
    }

    private static String readBody(InputStream inputStream) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        FilePath.copy(inputStream, body);
        // The body is decoded as UTF-8 whatever charset the server names.
        return body.toString("UTF-8");
    }
}
