package com.bririrex.app.sdk.transport.impl.http;

import com.bririrex.app.sdk.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * A small fluent HTTP client over {@link HttpURLConnection}.
 * <p/>
 * Usage: {@code HttpRequest.post(url).contentType(..).header(..).send(body)}, then {@code code()}
 * and {@code body()} in either order. The response is read once and kept. Every I/O failure is
 * thrown as the unchecked {@link HttpRequestException}.
 */
public class HttpRequest {

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final String CHARSET_UTF8 = "UTF-8";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";

    public static final int DEFAULT_CONNECT_TIMEOUT = 10 * 1000;
    public static final int DEFAULT_READ_TIMEOUT = 30 * 1000;

    /**
     * Unchecked wrapper of the I/O exceptions raised by this class.
     */
    @SuppressWarnings("serial")
    public static class HttpRequestException extends RuntimeException {
        public HttpRequestException(IOException cause) {
            super(cause);
        }

        @Override
        public IOException getCause() {
            return (IOException) super.getCause();
        }
    }

    private final HttpURLConnection connection;
    private final String method;
    private boolean requestSent = false;
    private int responseCode = -1;
    private String responseBody = null;

    public HttpRequest(String url, String method) {
        this.method = method;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
        connection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);
        connection.setReadTimeout(DEFAULT_READ_TIMEOUT);
        connection.setUseCaches(false);
    }

    public static HttpRequest get(String url) {
        return new HttpRequest(url, METHOD_GET);
    }

    public static HttpRequest post(String url) {
        return new HttpRequest(url, METHOD_POST);
    }

    public HttpRequest contentType(String contentType) {
        return header(HEADER_CONTENT_TYPE, contentType);
    }

    /**
     * Sets a request header; a null value is sent as an empty value. Must be called before send.
     */
    public HttpRequest header(String name, String value) {
        connection.setRequestProperty(name, value == null ? "" : value);
        return this;
    }

    /**
     * Writes the body as UTF-8; a null body sends an empty one. Call at most once.
     */
    public HttpRequest send(String body) {
        byte[] data;
        try {
            data = (body == null ? "" : body).getBytes(CHARSET_UTF8);
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
        OutputStream os = null;
        try {
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(data.length);
            os = connection.getOutputStream();
            os.write(data);
            os.flush();
            requestSent = true;
        } catch (IOException e) {
            throw new HttpRequestException(e);
        } finally {
            IoUtils.closeSilently(os);
        }
        return this;
    }

    /**
     * HTTP status code of the response; sends the request first when send was not called.
     */
    public int code() {
        if (responseCode == -1) {
            try {
                if (!requestSent && METHOD_POST.equals(method)) {
                    send("");
                }
                responseCode = connection.getResponseCode();
            } catch (IOException e) {
                throw new HttpRequestException(e);
            }
        }
        return responseCode;
    }

    /**
     * Response body decoded with the charset of the Content-Type (UTF-8 by default). The error
     * stream is read for status codes of 400 and above. Empty string when there is no body.
     */
    public String body() {
        if (responseBody == null) {
            int status = code();
            InputStream is = null;
            try {
                is = status >= HttpURLConnection.HTTP_BAD_REQUEST
                        ? connection.getErrorStream() : connection.getInputStream();
                if (is == null) {
                    responseBody = "";
                } else {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8 * 1024];
                    int n;
                    while ((n = is.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    responseBody = new String(out.toByteArray(), charset());
                }
            } catch (IOException e) {
                throw new HttpRequestException(e);
            } finally {
                IoUtils.closeSilently(is);
                connection.disconnect();
            }
        }
        return responseBody;
    }

    private String charset() {
        String type = connection.getContentType();
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8) && part.length() > 8) {
                    String cs = part.substring(8).trim().replace("\"", "");
                    try {
                        if (Charset.isSupported(cs)) {
                            return cs;
                        }
                    } catch (IllegalArgumentException e) {
                        // illegal charset name: fall back to UTF-8
                    }
                }
            }
        }
        return CHARSET_UTF8;
    }
}
