package com.calvera.lib.upyun;

import android.os.Handler;
import android.os.Looper;

import com.calvera.app.AppConfig;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.LogHelper;
import com.calvera.lib.until.ConfigUtils;
import com.cydavio.library.http.HttpConfig;
import com.cydavio.library.http.HttpMethod;
import com.cydavio.library.http.Response;
import com.cydavio.library.http.Server;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 图片上传：把本地图片逐个上传到图片服务器（POST {AppConfig.IP_PORT}upyun/{远程路径}，
 * multipart 文件字段 file，返回 {"code":200,"url":"公开地址"}），回调交回公开地址。
 * 已是 http:// 或 https:// 的地址不再上传，原样交回。
 * 上传在后台线程进行，监听回调都在主线程。
 */
public class UpYunPicUpload {

    private static final String UPLOAD_FAIL = "图片上传失败";

    /** 单张上传监听 */
    public interface UploadListener {
        void onUploadProgress(long current, long total);

        /** isComplete 为 true 时 result 是图片的公开地址；失败时 result 为 null，error 为原因 */
        void onComplete(boolean isComplete, String result, String error);
    }

    /** 多张上传监听 */
    public interface MultiUploadListener {
        void onUploadProgress(long current, long total);

        /** 全部成功时 result 按本地路径顺序给出公开地址；有失败时 result 为 null，failNum 为失败张数 */
        void onComplete(boolean isComplete, List<String> result, String error, int failNum);
    }

    /**
     * Bound to the main looper so every listener callback runs on the UI thread, whichever thread
     * started the upload.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Plain fields read at callback time, so replacing a listener redirects the remaining
     * callbacks of uploads already running.
     */
    private UploadListener mUploadListener;

    private MultiUploadListener mMultiUploadListener;

    public void setUploadListener(UploadListener listener) {
        mUploadListener = listener;
    }

    public void setMultiUploadListener(MultiUploadListener listener) {
        mMultiUploadListener = listener;
    }

    /** 上传一张图片，远程路径自动生成 */
    public void uploadImageFile(String localPath) {
        // Defaults to the community folder, e.g. community/<day>/<millis>_<random>.jpg.
        uploadImageFile(localPath, ConfigUtils.createCommunityPath());
    }

    /** 上传一张图片到指定远程路径，结果交给 UploadListener */
    public void uploadImageFile(String localPath, String remotePath) {
        // Wraps the paths in one-element lists so single and multi uploads share UploadTask; multi
        // false sends results to UploadListener.
        new UploadTask(Collections.singletonList(localPath), Collections.singletonList(remotePath), false).start();
    }

    /**
     * 上传多张图片，结果交给 MultiUploadListener。按本地路径逐个处理，第 i 张用 remotePaths 的第 i 项
     * （缺少时自动生成）。
     */
    public void uploadImageFile(List<String> localPaths, List<String> remotePaths) {
        // Both lists are copied, so later edits by the caller do not reach the running thread, and
        // a null remote list becomes empty so every remote path is generated.
        new UploadTask(new ArrayList<String>(localPaths),
                Helper.isNull(remotePaths) ? new ArrayList<String>() : new ArrayList<String>(remotePaths), true).start();
    }

    private static boolean isRemote(String path) {
        return path.startsWith("http://") || path.startsWith("https://");
    }

    private class UploadTask extends Thread {

        private final List<String> localPaths;
        private final List<String> remotePaths;
        private final boolean multi;
        /**
         * Progress counters: current is bytes written so far across all files, total the summed
         * body lengths, reported the value at the last posted update; only this thread changes
         * them.
         */
        private long current;
        private long total;
        private long reported;

        UploadTask(List<String> localPaths, List<String> remotePaths, boolean multi) {
            super("UpYunPicUpload");
            this.localPaths = localPaths;
            this.remotePaths = remotePaths;
            this.multi = multi;
        }

        @Override
        public void run() {
            int size = localPaths.size();
            // 先建好所有请求体，得到总字节数用于进度
            MultipartEntity[] entities = new MultipartEntity[size];
            // Empty paths, remote URLs and paths that are not existing files get no entity and add
            // nothing to total.
            for (int i = 0; i < size; i++) {
                String local = localPaths.get(i);
                if (Helper.isNotEmpty(local) && !isRemote(local) && new File(local).isFile()) {
                    entities[i] = new ProgressEntity();
                    entities[i].addPart("file", new FileBody(new File(local)));
                    total += entities[i].getContentLength();
                }
            }
            final List<String> urls = new ArrayList<String>();
            int failNum = 0;
            String error = null;
            for (int i = 0; i < size; i++) {
                String local = localPaths.get(i);
                // Remote URLs are kept as results at their input position, so ordering matches the
                // local list.
                if (Helper.isNotEmpty(local) && isRemote(local)) {
                    urls.add(local);
                } else if (Helper.isNull(entities[i])) {
                    failNum++;
                    error = UPLOAD_FAIL + "：文件不存在";
                } else {
                    // Example: with three local files and a remote list of one entry, files two
                    // and three get generated community paths; an empty entry is replaced the same
                    // way.
                    String remote = i < remotePaths.size() && Helper.isNotEmpty(remotePaths.get(i))
                            ? remotePaths.get(i) : ConfigUtils.createCommunityPath();
                    try {
                        urls.add(upload(entities[i], remote));
                    } catch (IOException e) {
                        failNum++;
                        // Only the last error message is kept, while failNum counts every failure.
                        error = UPLOAD_FAIL;
                        LogHelper.v("UpYunPicUpload", local + " 上传失败: " + e.getMessage());
                    }
                }
            }
            // Success means zero failures; after any failure urls can be shorter than the input,
            // and the callbacks then pass null instead of that partial list.
            deliver(0 == failNum, urls, error, failNum);
        }

        /** 上传一个文件，返回服务器给出的公开地址 */
        private String upload(MultipartEntity entity, String remotePath) throws IOException {
            Response r = new Response();
            r.httpMethod = HttpMethod.POST;
            r.requestType = 1;
            // A leading slash is stripped, so both /a.jpg and a.jpg become IP_PORT +
            // "upyun/a.jpg".
            r.requestUrl = AppConfig.IP_PORT + "upyun/" + (remotePath.startsWith("/") ? remotePath.substring(1) : remotePath);
            r.entity = entity;
            Server.requestUpload(r, HttpConfig.getDefault());
            // A non-200 status becomes an IOException, which run counts as one failed file.
            if (200 != r.statusCode) {
                throw new IOException("HTTP " + r.statusCode);
            }
            try {
                JSONObject json = new JSONObject(r.data);
                String url = json.optString("url");
                // The body must be JSON with code 200 and a non-empty url; e.g. {"code":200} alone
                // is rejected.
                if (200 != json.optInt("code") || Helper.isEmpty(url)) {
                    throw new IOException("bad answer: " + r.data);
                }
                return url;
            } catch (JSONException e) {
                // Unparseable bodies are rethrown as IOException, so run handles a single
                // exception type.
                throw new IOException("bad answer: " + r.data);
            }
        }

        /**
         * Posts the single completion callback. A successful single upload always has exactly one
         * URL, so urls.get(0) is that file's address.
         */
        private void deliver(final boolean ok, final List<String> urls, final String error, final int failNum) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (multi) {
                        if (Helper.isNotNull(mMultiUploadListener)) {
                            mMultiUploadListener.onComplete(ok, ok ? urls : null, error, failNum);
                        }
                    } else if (Helper.isNotNull(mUploadListener)) {
                        mUploadListener.onComplete(ok, ok ? urls.get(0) : null, error);
                    }
                }
            });
        }

        /** 累计已写出的字节，每前进1%（或写完）在主线程回调一次进度 */
        private void progress(long written) {
            // Posts when progress has advanced at least 1% of total since the last update, or has
            // reached total. Example: with a total of 500000 the step is 5000. A first write of
            // 4096 posts nothing, and a second one (8192 in all) posts once. A total under 100
            // bytes gives a step of 0, so every write posts.
            current += written;
            if (current - reported < total / 100 && current < total) {
                return;
            }
            reported = current;
            // The values are copied into finals so the posted Runnable shows this update's
            // numbers; min keeps listeners from ever seeing more than total.
            final long done = Math.min(current, total);
            final long all = total;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (multi && Helper.isNotNull(mMultiUploadListener)) {
                        mMultiUploadListener.onUploadProgress(done, all);
                    } else if (!multi && Helper.isNotNull(mUploadListener)) {
                        mUploadListener.onUploadProgress(done, all);
                    }
                }
            });
        }

        /** 写出时统计字节数的 multipart 请求体 */
        private class ProgressEntity extends MultipartEntity {
            @Override
            public void writeTo(OutputStream out) throws IOException {
                // Every byte the superclass writes passes through this wrapper. The array override
                // sends whole chunks straight to the real stream instead of FilterOutputStream's
                // byte-by-byte default, and counts each chunk once.
                super.writeTo(new FilterOutputStream(out) {
                    @Override
                    public void write(byte[] b, int off, int len) throws IOException {
                        out.write(b, off, len);
                        progress(len);
                    }

                    @Override
                    public void write(int b) throws IOException {
                        out.write(b);
                        progress(1);
                    }
                });
            }
        }
    }
}
