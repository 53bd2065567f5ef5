/*
 * Downloads a URL into a file with resume support, keeping downloaded and total byte counts
 * through DownloadSpUtils so an interrupted download can continue with an HTTP Range request. One
 * OkHttpClient is built once in the static block, with a 15-second connect timeout and header
 * logging, and serves the lazily created singleton. download blocks the calling thread and returns
 * the file path, or null on failure or cancel. cancel cancels queued and running calls whose
 * request tag equals the given tag, which ends download's read loop.
 */
package com.elvitra.app.upgrade.impl;

import android.util.Log;

import com.elvitra.app.upgrade.inter.IDownloadCallback;
import com.elvitra.app.upgrade.utils.DownloadSpUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 *  基于okhttp的网络管理类
 */
public class OkHttpNetManager {

	private static final String TAG = "OkHttpNetManager";
	private static final OkHttpClient sOkHttpClient;
	private static OkHttpNetManager instance;

	static {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();

		//设置连接超时
		builder.connectTimeout(15, TimeUnit.SECONDS);

		//设置日志打印拦截器
		HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor()
				.setLevel(HttpLoggingInterceptor.Level.HEADERS);
		builder.addInterceptor(loggingInterceptor);

		sOkHttpClient = builder.build();
	}

	private OkHttpNetManager() {
	}

	public static synchronized OkHttpNetManager getInstance() {
		if (instance == null) {
			instance = new OkHttpNetManager();
		}

		return instance;
	}

	public String download(String url, File file, IDownloadCallback callback, Object tag) {

		// A file already marked complete is returned without any network request.
		if (DownloadSpUtils.INSTANCE.isDownloadedSuccess(file)) {
			return file.getAbsolutePath();
		}

		long downloadedSize = DownloadSpUtils.INSTANCE.getFileDownloadSize(file);

		// A missing file voids the stored progress, so both counts are reset to 0, an empty file
		// is created and the request starts from byte 0.
		if (!file.exists()) {
			DownloadSpUtils.INSTANCE.putFileDownloadedSize(file, 0);
			DownloadSpUtils.INSTANCE.putFileTotalSize(file, 0);

			file.getParentFile().mkdirs();
			try {
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}

			downloadedSize = 0;
		}

		Request.Builder builder = new Request.Builder();
		// For example, 5000 stored bytes send "bytes=5000-", asking only for the remainder.
		if (downloadedSize > 0) {
			builder.addHeader("Range", "bytes=" + downloadedSize + "-");
		}

		Request request = builder.url(url).get().tag(tag).build();
		Call call = sOkHttpClient.newCall(request);

		InputStream is = null;
		RandomAccessFile randomAccessFile = null;
		try {
			Response response = call.execute();

			long totalLength = DownloadSpUtils.INSTANCE.getFileTotalSize(file);

			randomAccessFile = new RandomAccessFile(file, "rwd");
			is = response.body().byteStream();

			// 206 means the server honoured the Range, so writing resumes at the stored offset and
			// the stored total stays in use.
			if (response.code() == 206) { // 断点续传

				randomAccessFile.seek(downloadedSize);
			} else if (response.code() == 200) { // 重新开始

				// 200 means full content from byte 0, and the new length replaces the stored
				// total. If it equals the stored count, the file is taken as already complete.
				totalLength = response.body().contentLength();
				DownloadSpUtils.INSTANCE.putFileTotalSize(file, totalLength);

				if (downloadedSize == totalLength) {
					DownloadSpUtils.INSTANCE.downloadedSuccess(file);
					return file.getAbsolutePath();
				}

				downloadedSize = 0;
			} else {
				return null;
			}

			// Pre-sizes the file to the total. When the length is unknown (negative), the current
			// downloaded size is used instead.
			randomAccessFile.setLength(totalLength >= 0 ? totalLength : downloadedSize);
			byte[] buff = new byte[1024 * 8];

			long lastDoProgressTime = 0;
			long lastPrecent = 0;
			while (!call.isCanceled()) {
				int len = is.read(buff);
				if (len == -1) {
					break;
				}

				randomAccessFile.write(buff, 0, len);
				downloadedSize += len;

				// For example, 4,000,000 of 10,000,000 bytes gives 40.
				int precent = (int) (downloadedSize * 1.0f / totalLength * 100);

				// Progress is reported and the count saved only after a rise of more than 1
				// percent and more than 2 seconds since the last report, so the saved count can
				// lag behind the bytes written.
				if (precent - lastPrecent > 1 && (System.currentTimeMillis() - lastDoProgressTime) > 2000) {
					callback.progress(precent);
					lastDoProgressTime = System.currentTimeMillis();

					DownloadSpUtils.INSTANCE.putFileDownloadedSize(file, downloadedSize);

					lastPrecent = precent;
				}
			}

			// Returning null leaves the file unmarked, so a later call resumes from the last saved
			// count.
			if (call.isCanceled()) {
				return null;
			}

			DownloadSpUtils.INSTANCE.downloadedSuccess(file);
			return file.getAbsolutePath();

		} catch (Exception e) {
			e.printStackTrace();
			return null;

		} finally {
			//关闭IO流
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void cancel(Object tag) {
		List<Call> calls = sOkHttpClient.dispatcher().queuedCalls();
		if (calls != null) {
			for (Call call : calls) {
				// The given tag must equal the tag passed to download for its call to be found.
				if (tag.equals(call.request().tag())) {
					Log.d("cancel", "find call = " + tag);
					call.cancel();
				}
			}
		}

		List<Call> runningCalls = sOkHttpClient.dispatcher().runningCalls();
		if (runningCalls != null) {
			for (Call call : runningCalls) {
				if (tag.equals(call.request().tag())) {
					Log.d("cancel", "find call = " + tag);
					call.cancel();
				}
			}
		}
	}

}
