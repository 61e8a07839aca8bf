/*
 * Downloads a URL's body with a GET request and returns it as a Bitmap or a UTF-8 string. Both
 * getBitmap and getJSON go through getByteByURL, which sets a 5-second read timeout and a
 * User-Agent ending in "; JXTW", then reads the whole stream into memory. When a Handler is
 * passed, the response's content length is first compared with the length saved under
 * Constants.DS_IMAGE_LENGTH. On a match the handler gets message 1 and the body is not read. Any
 * exception gives null, and mTotalLength keeps the content length of the latest request that got
 * that far.
 */
package com.ds.gamesdk.netControl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.webkit.WebSettings;

import com.ds.gamesdk.base.CommonFunctionUtils;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.ds.gamesdk.utils.Constants;
import com.ds.gamesdk.utils.DsUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class XxHttpUtil {
    private static boolean mIsImageViewExies;

    /**
     * The field is static, so each new instance overwrites the value seen by every other instance.
     */
    public XxHttpUtil(boolean isImageViewExists) {
        mIsImageViewExies = isImageViewExists;
    }

    /**
     * 根据URL获取指定的图片
     */
    public static Bitmap getBitmap(String url, Handler handler, Context con) {
        // A null here means the request failed or was skipped because the length matched.
        // decodeByteArray also returns null when the bytes are not a decodable image.
        byte[] result = getByteByURL(url, handler, con);
        if (result != null) {
            return BitmapFactory.decodeByteArray(result, 0, result.length);
        }
        return null;
    }

    /**
     * 根据URL获取自己想要的数据
     *
     * @param url 请求地址
     * @return 返回字节数据
     */
    @SuppressLint("NewApi")
    private static byte[] getByteByURL(String url, Handler handler, Context con) {
        HttpURLConnection mHttpURLConnection = null;
        try {
            mHttpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            mHttpURLConnection.setReadTimeout(5 * 1000);
            mHttpURLConnection.setRequestMethod("GET");

            // Above JELLY_BEAN_MR1 the WebView's default user agent is used; older devices get a
            // fixed string. The cast needs gContext to be an Activity; otherwise the
            // ClassCastException is caught below and the method returns null.
            if (CommonFunctionUtils.getAPIVersion((Activity) DsBaseInfo.gContext) > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                String userAgent = WebSettings.getDefaultUserAgent(DsBaseInfo.gContext);
                mHttpURLConnection.setRequestProperty("User-Agent", userAgent + "; JXTW");
            } else {
                mHttpURLConnection.setRequestProperty(
                        "User-Agent",
                        "Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko)"
                                + " Version/4.0 Mobile Safari/530.17; JXTW");
            }

            InputStream is = mHttpURLConnection.getInputStream();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // getContentLength gives -1 when the server sends no length, so that value is what
            // gets stored and compared.
            mTotalLength = mHttpURLConnection.getContentLength();
            // 内容长度与已保存的图片长度一致时，通知调用方并不再下载
            if (handler != null && mTotalLength == DsUtils.getIntKeyForValue(con, Constants.DS_IMAGE_LENGTH)) {
                handler.sendEmptyMessage(1);
                return null;
            }
            int len = -1;
            // Chunks of up to 2048 bytes are copied until read returns -1 at end of stream.
            byte[] buffer = new byte[2 * 1024];
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }

            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream and the connection on every way out.
            if (mHttpURLConnection != null) {
                // disconnect runs on success, on the early return and after an exception alike.
                mHttpURLConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * Static and shared by all callers, so concurrent downloads overwrite each other's value.
     */
    public static int mTotalLength;

    /**
     * 根据URL地址获取JSON数据，直接返回字符串信息
     */
    public static String getJSON(String url, Handler handler, Context con) {
        byte[] result = getByteByURL(url, handler, con);
        if (result != null) {
            try {
                // Bytes are decoded as UTF-8. Null comes back when the download failed or was
                // skipped.
                return new String(result, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
