/*
 * Sends form-encoded POST requests and query-string GET requests over one shared Apache HttpClient
 * that is built on first use, and returns the response body as a string. Both request methods
 * follow the same path: they log the parameters when DEBUG is set, get the client from
 * getHttpClient, execute the request, and read the body only on status 200. A non-200 status or
 * any caught exception gives null, and every exit path closes the stream and readers it opened.
 * All state is static and the constructor is private.
 */
package com.gallavik.upgrate.http;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientManager {
    /**
     * Used both to encode the request body and to decode the response, and set as the client's
     * content charset.
     */
    public static final String CHARSET = "utf-8";
    /**
     * Declares the POST body as form data, so params passed to postFromServerByHttpClient are
     * expected in key=value&key=value form.
     */
    public static final String CONTENT_TYPE = "application/x-www-form-urlencoded";
    private static final String TAG = "HttpClientHelp";
    /**
     * Created once by getHttpClient and reused by every request; guarded by that method's
     * class-level lock.
     */
    private static HttpClient customerHttpClient;
    /**
     * Gates only the logging of request parameters; server responses are logged either way.
     */
    private static boolean DEBUG = true;
    private static HttpParams httpParams = new BasicHttpParams();

    static {
        HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
        HttpConnectionParams.setSoTimeout(httpParams, 12000);
    }

    private HttpClientManager() {
    }

    /**
     * Posts params as the request body to actionURL and returns the body with line breaks removed.
     * It returns null on a non-200 status, a missing entity, or an encoding or I/O failure; any
     * other exception is rethrown after cleanup.
     */
    public static String postFromServerByHttpClient(Context mContext, String actionURL, String params) {
        String s = null;
        HttpPost httpPost = null;
        HttpClient client = null;
        HttpResponse response = null;
        HttpEntity entity = null;
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            try {
                httpPost = new HttpPost(actionURL);
                if (DEBUG) {
                    Log.i(TAG, "请求参数表：" + params);
                }
                // StringEntity throws UnsupportedEncodingException for an unknown charset name,
                // and the first handler below catches it.
                StringEntity stringEntity = new StringEntity(params, CHARSET);
                stringEntity.setContentType(CONTENT_TYPE);
                httpPost.setEntity(stringEntity);
                client = getHttpClient(mContext);
                // Blocks until the response arrives, so callers run this off the main thread, as
                // GetVersionAsynTask does through VersionDao.
                response = client.execute(httpPost);
                if (response.getStatusLine().getStatusCode() != 200) {
                    Log.e(TAG, "postFromServerByHttpClient:连接失败: " + response.getStatusLine().getStatusCode());
                    // Aborting releases the connection without reading the body; s stays null, so
                    // the method returns null after the cleanup below.
                    httpPost.abort();
                } else {
                    entity = response.getEntity();
                    if (entity != null) {
                        is = entity.getContent();
                        StringBuilder sb = new StringBuilder();
                        isr = new InputStreamReader(is, CHARSET);
                        br = new BufferedReader(isr);
                        // readLine strips line terminators and the lines are joined with no
                        // separator, so a body of "a\nb" comes back as "ab".
                        while (true) {
                            String data = br.readLine();
                            if (data == null) {
                                break;
                            }
                            sb.append(data);
                        }
                        s = sb.toString();
                    }
                    // Logged even when DEBUG is false; s is null here if the response had no
                    // entity.
                    Log.i(TAG, "服务器返回：" + s);
                }
                // Each close is attempted on its own, and a failed close is ignored without
                // changing the return value.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (isr != null) {
                    try {
                        isr.close();
                    } catch (IOException ignored) {
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException ignored) {
                    }
                }
                return s;
            } catch (UnsupportedEncodingException uee) {
                Log.e(TAG, uee.getMessage());
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (isr != null) {
                    try {
                        isr.close();
                    } catch (IOException ignored) {
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException ignored) {
                    }
                }
                return null;
            } catch (ClientProtocolException cpe) {
                Log.e(TAG, cpe.getMessage());
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (isr != null) {
                    try {
                        isr.close();
                    } catch (IOException ignored) {
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException ignored) {
                    }
                }
                return null;
            } catch (IOException ioe) {
                Log.e(TAG, "连接失败" + ioe.toString());
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (isr != null) {
                    try {
                        isr.close();
                    } catch (IOException ignored) {
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException ignored) {
                    }
                }
                return null;
            }
        } catch (Throwable th) {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException ignored) {
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
            throw th;
        }
    }

    /**
     * Issues a GET to actionURL with params appended as the query string, and returns the body the
     * same way as postFromServerByHttpClient. A non-200 status returns null right after aborting.
     */
    public static String getFromServerByHttpClient(Context mContext, String actionURL, String params) {
        String s = null;
        HttpGet httpGet = null;
        HttpClient client = null;
        HttpResponse response = null;
        HttpEntity entity = null;
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            try {
                if (DEBUG) {
                    Log.i(TAG, "请求参数表：" + params);
                }
                // params are not encoded here. Characters that are illegal in a URI make the
                // HttpGet constructor throw IllegalArgumentException, which reaches the outer
                // catch and is rethrown. A null params gives a URL ending in "?null".
                String getUrl = actionURL + "?" + params;
                httpGet = new HttpGet(getUrl);
                client = getHttpClient(mContext);
                response = client.execute(httpGet);
                if (response.getStatusLine().getStatusCode() != 200) {
                    Log.e(TAG, "getFromServerByHttpClient:连接失败: " + response.getStatusLine().getStatusCode());
                    httpGet.abort();
                    return null;
                }
                entity = response.getEntity();
                if (entity != null) {
                    is = entity.getContent();
                    StringBuilder sb = new StringBuilder();
                    isr = new InputStreamReader(is, CHARSET);
                    br = new BufferedReader(isr);
                    while (true) {
                        String data = br.readLine();
                        if (data == null) {
                            break;
                        }
                        sb.append(data);
                    }
                    s = sb.toString();
                }
                Log.i(TAG, "服务器返回：" + s);
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (isr != null) {
                    try {
                        isr.close();
                    } catch (IOException ignored) {
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException ignored) {
                    }
                }
                return s;
            } catch (ParseException pe) {
                Log.e(TAG, "连接失败" + pe.toString());
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (isr != null) {
                    try {
                        isr.close();
                    } catch (IOException ignored) {
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException ignored) {
                    }
                }
                return null;
            } catch (IOException e) {
                Log.e(TAG, "连接失败" + e.toString());
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (isr != null) {
                    try {
                        isr.close();
                    } catch (IOException ignored) {
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException ignored) {
                    }
                }
                return null;
            }
        } catch (Throwable th) {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException ignored) {
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
            throw th;
        }
    }

    /**
     * Builds the shared client on the first call; synchronized so that concurrent first callers
     * cannot each create one.
     */
    private static synchronized HttpClient getHttpClient(Context mContext) {
        if (customerHttpClient == null) {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, CHARSET);
            // With expect-continue on, POSTs send an "Expect: 100-continue" header and wait for
            // the server's go-ahead before sending the body.
            HttpProtocolParams.setUseExpectContinue(params, true);
            HttpProtocolParams.setUserAgent(params, "android");
            // Maximum wait in milliseconds to get a pooled connection from the connection manager;
            // the next two lines limit the connect to 5 s and each socket read to 10 s.
            ConnManagerParams.setTimeout(params, 5000L);
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 10000);
            SchemeRegistry schReg = new SchemeRegistry();
            // Because this is the registered default port, an http URL with no explicit port
            // connects to 8168, not 80; https URLs default to 443.
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 8168));
            schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            // A thread-safe connection pool lets the single client serve requests from several
            // threads at once.
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
            customerHttpClient = new DefaultHttpClient(conMgr, params);
        }
        return customerHttpClient;
    }
}
