/*
 * Runs HTTP calls on a fixed thread pool and hands each result to a CallBack on that pool thread.
 * The single-argument get goes through dowlond, which issues a GET and unpacks a zip body into one
 * string. The method-based get and post go through the synchronous request, which sets headers,
 * can write a gzip-then-Base64 body, and reads the reply as UTF-8. Both paths return a Response
 * instead of throwing. A status from 200 to 299 selects onSuccess; anything else, including a code
 * left at 0 by an exception, selects onError. closeStream releases the connection and streams at
 * the end of each call.
 */
package com.zenratra.sdk.cconfig.utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class HttpUtil {
    private static final String ENCODE = "UTF-8";
    /**
     * Read once, when sExecutorService is built during class initialization, so assigning a new
     * value afterwards does not resize the pool.
     */
    public static int POOL_SIZE = 8;

    /**
     * Both methods run on a pool thread, not on the thread that started the request.
     */
    public interface CallBack{
        void onSuccess(Response response);
        void onError(Response response);
    }

    /**
     * errorMessage is filled only from a caught exception. responseContent holds the decoded body
     * when reading succeeds.
     */
    public static class Response{
        public int responseCode;
        public String responseContent;
        public String errorMessage;
    }

    /**
     * get请求
     * @param url url
     * @param callBack 回调
     */
    public static void get(final String url,final CallBack callBack){
        // Delegates to dowlond, so the body is read as a zip archive. The call returns at once,
        // and the result arrives through callBack.
        request(url,callBack);
    }

    /**
     * get 请求
     * @param url url
     * @param headers 头部
     * @param content 内容
     * @param encode 是否编码
     * @param callBack 回调
     */
    public static void get(final String url,final Map<String,String> headers, final String content
            , boolean encode, final CallBack callBack){
        // request writes any non-null content as a body whatever the method, so content passed
        // here is sent too, and the request then goes out as a POST.
        request("GET",url,headers,content,encode,callBack);
    }

    /**
     * post 请求
     * @param url url
     * @param headers 头部
     * @param content 内容
     * @param encode 是否编码
     * @param callBack 回调
     */
    public static void post(final String url,final Map<String,String> headers,final String content
            , boolean encode,final CallBack callBack){
        // Same as the GET overload. With encode true, the content is gzip-compressed and
        // Base64-encoded before sending.
        request("POST",url,headers,content,encode,callBack);
    }

    /**
     * Both values are milliseconds: 30 seconds to connect and 30 seconds for each read.
     */
    private static final int connTimeout = 30000;
    private static final int readTimeout = 30000;
    private static final ExecutorService sExecutorService = Executors.newFixedThreadPool(POOL_SIZE);

    /**
     * Endpoint bases come in debug, default and inland groups. Each group has an abtest base, a
     * param base, a param-version base and a separate host.
     */
    public static final String ablog_url_debug ="http://192.168.10.5:44321/abtest/v1/";
    public static final String feach_url_debug ="http://192.168.10.5:44321/param/v1/";
    public static final String version_url_debug ="http://192.168.10.5:44321/param/version/1/";
    public static final String optet_url_debug ="http://192.168.10.5:44321";


    public static final String ablog_url ="https://settings.example/abtest/v1/";
    public static final String feach_url ="https://settings.example/param/v1/";
    public static final String  version_url ="https://settings.example/param/version/1/";
    public static final String optet_url ="https://assets.example";


    public static final String ablog_url_inland="https://settings-domestic.example/abtest/v1/";
    public static final String feach_url_inland="https://settings-domestic.example/param/v1/";
    public static final String version_inland="https://settings-domestic.example/param/version/1/";
    public static final String optet_url_inland="https://assets-domestic.example";



    /**
     * The system property cconfig.host (for instance http://127.0.0.1:8089) takes the place of the
     * scheme, host and port of every URL, so a run talks to a stand-in server on this machine.
     */
    private static String host(String url) {
        String host = System.getProperty("cconfig.host");
        return host == null || host.isEmpty() ? url : url.replaceFirst("^https?://[^/]+", host);
    }

    private static void request(final String url,final CallBack callBack) {

        // A code of 200 selects onSuccess. A 304, or the 0 left when an exception happens before
        // the code is stored, selects onError.
        final Runnable runnable = () -> {
            Response response = dowlond(url);
            if (response.responseCode < 300 && response.responseCode>= 200) {
                callBack.onSuccess(response);
            } else {
                callBack.onError(response);
            }
        };
        // The Future returned by submit is not kept, so an exception thrown inside a callback is
        // stored in it rather than reported on the pool thread.
        sExecutorService.submit(runnable);
    }




    private static void request(final String method, final String url, final Map<String, String> headers
            , final String content, final boolean encode, final CallBack callBack) {

        // Same dispatch rule as the single-argument overload, applied to the result of the
        // synchronous request.
        final Runnable runnable = () -> {
            Response response = request(method, url, headers, content, encode);
            if (response.responseCode < 300 && response.responseCode>= 200) {
                callBack.onSuccess(response);
            } else {
                callBack.onError(response);
            }
        };

        sExecutorService.submit(runnable);
    }

    /**
     * Performs the call synchronously on the current thread. Any Exception is caught and turned
     * into a Response with errorMessage set, so callers get a result instead of a throw.
     */
    private static Response request(String method, String url,Map<String, String> headers, String content, boolean encode) {
        HttpURLConnection conn = null;
        Response response = new Response();
        BufferedOutputStream writer = null;
        OutputStream output = null;
        InputStream input = null;
        try {
            conn = (HttpURLConnection) new URL(host(url)).openConnection();
            conn.setConnectTimeout(connTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod(method);

            // A request body needs output enabled; HttpURLConnection then sends a GET as a POST.
            if ("POST".equals(method) || content != null) {
                conn.setDoOutput(true);
            }

            // Set Headers...
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }

            // Write data...
            if (content != null) {
                // encodeData turns the text into Base64 of its gzip bytes, so the body sent is
                // ASCII at 4 characters per 3 compressed bytes.
                if (encode) {
                    content = encodeData(content);
                }
                byte[] bytes = content.getBytes(ENCODE);
                // Declaring the exact byte count sets Content-Length and lets the body stream
                // without buffering. The bytes written must match bytes.length.
                conn.setFixedLengthStreamingMode(bytes.length);
                output = conn.getOutputStream(); //#获得作输出流，通过write对象写数据给服务器
                writer = new BufferedOutputStream(output);
                writer.write(bytes);
                writer.flush();
            }

            // getResponseCode sends the request if it has not been sent yet and waits for the
            // status line, so connect and read timeouts usually surface here.
            int responseCode = conn.getResponseCode(); //#获得服务器最后的相应结果(整型)
            try {
                input = conn.getInputStream();  //#获得服务器传过来作输入流，通过读取对象获取服务器发送的数据
            } catch (FileNotFoundException e) {
                // When getInputStream throws FileNotFoundException, the body comes from the error
                // stream, so the server's reply text still reaches onError.
                input = conn.getErrorStream();
            }
            byte[] bytes = slurp(input);
            input.close();
            // responseCode is assigned only after the body has been fully read, so a failure while
            // reading leaves it at 0 and routes the result to onError.
            response.responseCode = responseCode;
            response.responseContent = new String(bytes, ENCODE);
            return response;
        } catch (Exception ex) {
            response.errorMessage = ex.getMessage();
            return response;
        } finally {
            // Runs on every path, including after the returns in try and catch, so the connection
            // is released whether the call succeeded or threw.
            closeStream(writer, output, input, conn);
        }
    }

    /**
     * Synchronous GET that reads the body only for HTTP 200 and treats it as a zip archive. For
     * other codes the body is never read.
     */
    private static Response dowlond(String url) {

        HttpURLConnection conn = null;
        Response response = new Response();
        InputStream input = null;
        byte[] bytes = null;
        try {
            conn = (HttpURLConnection) new URL(host(url)).openConnection();
            conn.setConnectTimeout(connTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod("GET");

            int responseCode = conn.getResponseCode(); //#获得服务器最后的相应结果(整型)
            if (responseCode == HttpURLConnection.HTTP_OK) {
                try {
                    input = conn.getInputStream();
                } catch (FileNotFoundException e) {
                    input = conn.getErrorStream();
                }
                // unpack every zip entry into one buffer
                ZipInputStream zipInputStream = new ZipInputStream(input);
                // An archive with no entries yields null here, so the loop is skipped and the
                // collected content is empty.
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                while (zipEntry != null) {
                    // Closing bos after each entry also closes outputStream.
                    // ByteArrayOutputStream.close has no effect, so later entries keep appending:
                    // entries of 10 and 20 bytes give a 30-byte result.
                    try (BufferedOutputStream bos = new BufferedOutputStream(outputStream)) {
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = zipInputStream.read(buffer)) != -1) {
                            bos.write(buffer, 0, len);
                        }
                    }
                    // closeEntry skips any unread rest of the current entry before the next header
                    // is read.
                    zipInputStream.closeEntry();
                    zipEntry = zipInputStream.getNextEntry();
                }
                zipInputStream.close();
                conn.disconnect();
                input.close();
                bytes = outputStream.toByteArray();
                outputStream.close();
            }
            response.responseCode = responseCode;
            // Decodes with the platform default charset, whereas request decodes with UTF-8. A
            // status other than 200 read no body and leaves the content null.
            if (bytes != null) response.responseContent = new String(bytes);
            return response;
        } catch (Exception ex) {
            response.errorMessage = ex.getMessage();
            return response;
        } finally {
            closeStream(null, null, input, conn);
        }
    }

    /**
     * Closes in order: writer, output, input, connection. Each step catches and logs its own
     * failure, so a failing close does not stop the later ones. Null arguments are skipped, which
     * lets dowlond pass null for the output side.
     */
    private static void closeStream(BufferedOutputStream writer, OutputStream output, InputStream input, HttpURLConnection conn) {

        if (writer != null) {
            try {
                writer.close();
            } catch (Exception ex) {
                YLog.d("YFRemoteConfig" + ex.getMessage());
            }
        }
        if (output != null) {
            try {
                output.close();
            } catch (Exception ex) {
                YLog.d("YFRemoteConfig" + ex.getMessage());
            }
        }
        if (input != null) {
            try {
                input.close();
            } catch (Exception ex) {
                YLog.d("YFRemoteConfig" + ex.getMessage());
            }
        }
        if (conn != null) {
            try {
                conn.disconnect();
            } catch (Exception ex) {
                YLog.d("YFRemoteConfig" + ex.getMessage());
            }
        }
    }

    //Encode
    public static String encodeData(String input) throws IOException {
        // Gzip-compresses the text's bytes in the platform default charset and returns them
        // Base64-encoded. The input length only sets the buffer's starting capacity.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(input.getBytes().length);
        GZIPOutputStream gzip = new GZIPOutputStream(baos);
        gzip.write(input.getBytes());
        // gzip has to be closed before toByteArray so its trailer is written. Without it, baos
        // would not hold a complete gzip stream.
        gzip.close();
        byte[] output = baos.toByteArray();
        baos.close();
        return new String(Base64.encode(output));
    }

    //Decode
    public static String decodeData(String input) {
        // Reverses encodeData: Base64-decodes, gunzips, and reads the bytes as UTF-8. Null or
        // empty input returns null, and so does an IOException, such as one raised for data that
        // is not gzip.
        String str = null;
        if (input != null && input.length() != 0) {
            try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                byte[] inputByte = Base64.decode(input);//Base64解码
                try (ByteArrayInputStream in = new ByteArrayInputStream(inputByte); GZIPInputStream gunzip = new GZIPInputStream(in)) {
                    byte[] buffer = new byte[1024];
                    int offset = -1;
                    // Copies chunks of up to 1,024 bytes until read returns -1. offset holds the
                    // count of bytes in each chunk, not a position.
                    while ((offset = gunzip.read(buffer)) != -1) {
                        out.write(buffer, 0, offset);
                    }
                    str = new String(out.toByteArray(), StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Reads the stream to its end in reads of up to 8,192 bytes and returns every byte; a
     * 20,000-byte body could arrive as 8,192 + 8,192 + 3,616. The stream is left open for the
     * caller to close.
     */
    private static byte[] slurp(final InputStream inputStream)
            throws IOException
    {
        final ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer, 0, 8192)) != -1)
        {
            bo.write(buffer, 0, bytesRead);
        }
        bo.flush();
        return bo.toByteArray();
    }
}
