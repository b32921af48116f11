/*
 * Gathers a game's error details and posts them as a URL-encoded form to an endpoint chosen by
 * server type. errorInfoToServer builds the parameter map, adding the build version code and core
 * version, and passes it to httpRequest. httpRequest performs the POST on the calling thread and
 * logs the response body. getAllFiles and getPluginPid help assemble inputs: a recursive list of
 * file paths, sizes and SHA-1 hashes, and the pid of the app's ":x" process.
 */
package com.meta.p4n.a3.p4n_c2e_s4w.c4n.errorinfo;

import android.app.ActivityManager;
import android.content.Context;

import com.meta.delegate.component.plugin.BuildConfig;
import com.meta.p4n.a3.p4n_c2e_s4w.b2e.binary.hash.HashUtil;
import com.meta.p4n.a3.p4n_c2e_s4w.flux.ServerType;
import com.meta.p4n.trace.L;

import core.client.MetaCore;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏报错收集
 */
public class CollectErrorHelper {

    public static final String TAG = "CollectErrorHelper";

    /**
     * Every value is passed through String.valueOf except isXWork and fileInfos. A null in either
     * reaches URLEncoder.encode, which throws, and httpRequest's generic catch swallows it.
     */
    public static void errorInfoToServer(long gameId, long errorCode, String errorMsg, int beforeXPid, int afterXPid, String isXWork, String fileInfos) {
        Map<String, String> params = new HashMap<>();
        params.put("gameId", String.valueOf(gameId));
        params.put("errorCode", String.valueOf(errorCode));
        params.put("errorMsg", String.valueOf(errorMsg));
        params.put("beforeXPid", String.valueOf(beforeXPid));
        params.put("afterXPid", String.valueOf(afterXPid));
        params.put("isXWork", isXWork);
        params.put("fileInfos", fileInfos);
        params.put("versionCode", String.valueOf(BuildConfig.VERSION_CODE));
        params.put("coreVersion", MetaCore.get().version());
        httpRequest(params);
    }

    /**
     * Adds every file under dir, at any depth, with its path, size and SHA-1, reading each file in
     * full. listFiles returns null when dir is not a readable directory, so files.length would throw
     * NullPointerException. Entry order follows listFiles and is not sorted.
     */
    public static void getAllFiles(File dir, ArrayList<FileInfo> fileInfoList) {
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                fileInfoList.add(new FileInfo(files[i].getPath(), files[i].length(), HashUtil.SHA1.get(files[i])));
            }
            if (files[i].isDirectory()) {
                getAllFiles(files[i], fileInfoList);
            }
        }
    }

    /**
     * Zero is returned when no process matches, when the ActivityManager or process list is null,
     * and when any exception is caught.
     */
    public static int getPluginPid(Context application) {
        ActivityManager am;
        try {
            am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return 0;
            }
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes == null) {
                return 0;
            }
            for (final ActivityManager.RunningAppProcessInfo proc : processes) {
                // Only an exact match of the package name followed by ":x" counts, and the first
                // match in the list wins.
                if (proc.processName.equals(application.getPackageName() + ":x")) {
                    return proc.pid;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getRequestUrl() {
        // Types 1 and 2 select two plain-HTTP endpoints; every other value, including 0 and
        // negatives, selects the HTTPS one.
        int type = ServerType.getServerType();
        String url;
        switch (type) {
            case 1:
                url = "http://172.16.17.4:23302/download/postDownloadInfo";
                break;
            case 2:
                url = "http://pre-downloadinfo.example/download/postDownloadInfo";
                break;
            default:
                url = "https://downloadinfo.example/download/postDownloadInfo";
                break;
        }
        return url;
    }


    public static void httpRequest(Map<String, String> params) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            URL requestUrl = new URL(getRequestUrl());
            connection = (HttpURLConnection) requestUrl.openConnection();
            // Keys are written raw and only values are encoded, each pair followed by "&". So
            // {gameId=5, errorCode=2} yields a body such as "gameId=5&errorCode=2&", in HashMap
            // iteration order rather than insertion order.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestMethod("POST");
            // Only connecting is bounded, at 8000 ms; no read timeout is set here.
            connection.setConnectTimeout(8000);
            connection.setDoOutput(true);
            DataOutputStream os = new DataOutputStream(connection.getOutputStream());
            StringBuilder builder = new StringBuilder();
            for (String key : params.keySet()) {
                builder.append(key);
                builder.append("=");
                String value = params.get(key);
                builder.append(URLEncoder.encode(value, "UTF-8"));
                builder.append("&");
            }
            os.writeBytes(builder.toString());
            os.flush();
            os.close();
            // For HTTP error statuses, 400 and above, getInputStream throws IOException, which the
            // first catch logs with its message.
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            // Response lines are joined without separators and logged at info level.
            L.i(TAG, sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        } catch (Exception e) {
            // Non-IO exceptions are only printed and are not logged through L.
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the connection's input stream beneath it.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
