/*
 * Connects a checkout SDK to React Native JavaScript. openCheckoutScreen opens PayUCheckoutPro
 * with this module as its listener, and each listener callback converts its result into a map and
 * emits it through sendResultBack as a device event named after that callback. Hash generation is
 * a round trip: generateHash stores the SDK's listener and emits the fields to JS, and JS replies
 * through hashGenerated, which passes the map to that stored listener. Separately, makeHttpRequest
 * runs an HTTP request on a background thread and settles a JS promise with the response body.
 */
package com.ralrerel;

import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.payu.base.models.ErrorResponse;
import com.payu.checkoutpro.PayUCheckoutPro;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.model.listeners.PayUHashGenerationListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * React Native module "RalreRelSdk". It forwards checkout callbacks to JS as device events and
 * takes generated hashes back from JS.
 */
public class RalreRelSdkModule extends ReactContextBaseJavaModule implements PayUCheckoutProListener {
    /**
     * Holds only the latest listener and stays null until generateHash first runs. A second
     * generateHash before the reply replaces it, so the reply goes to the newer listener.
     */
    private PayUHashGenerationListener listener;
    private final ReactApplicationContext reactContext;

    public RalreRelSdkModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript finds the module under this name.
        return "RalreRelSdk";
    }

    @ReactMethod
    public void openCheckoutScreen(ReadableMap payUCheckoutProConfig) {
        // With no current activity the call throws instead of opening the checkout.
        if (reactContext.getCurrentActivity() == null)
            throw new NullPointerException("ReactContext cannot run with Activity null");

        // toHashMap converts the JS config into Java maps and lists before it is handed to the
        // SDK.
        PayUCheckoutPro.open(reactContext.getCurrentActivity(), payUCheckoutProConfig.toHashMap(), this);

    }

    @Override
    public void generateHash(HashMap<String, String> hashMap, PayUHashGenerationListener hashGenerationListener) {
        this.listener = hashGenerationListener;

        WritableMap params = new WritableNativeMap();

        // Copies each entry under its own key as a string.
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            params.putString(entry.getKey(), entry.getValue());
        }

        // JS is expected to reply by calling hashGenerated; until it does, the SDK's listener gets
        // no answer.
        sendResultBack("generateHash", params);


    }

    @ReactMethod
    public void hashGenerated(ReadableMap hashMap) {
        // The reply is delivered to the listener on the UI thread, not on the thread that invoked
        // the React method.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                HashMap<String, String> mapParams = new HashMap<>();
                ReadableMapKeySetIterator iterator = hashMap.keySetIterator();

                while (iterator.hasNextKey()) {
                    String key = iterator.nextKey();
                    String value = hashMap.getString(key);
                    mapParams.put(key, value);

                }

                // Uses the listener stored by the most recent generateHash; if generateHash has
                // never run, it is still null.
                listener.onHashGenerated(mapParams);
            }
        });
    }

    @ReactMethod
    public void makeHttpRequest(String url, String method, String body, ReadableMap headers, Promise promise) {
        // Each call creates a new single-thread executor, shut down once its task ends. The promise
        // is rejected when performHttpRequest returns null, which it does for every exception it catches.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The request runs off the calling thread, and the promise is settled from that background
        // thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = performHttpRequest(url, method, body, headers);
                    if (result != null) {
                        promise.resolve(result);
                    } else {
                        promise.reject("HTTP_ERROR", "Failed to make HTTP request");
                    }
                } catch (Exception e) {
                    promise.reject("HTTP_ERROR", e.getMessage());
                }
            }
        });
        // shutdown does not wait; the queued task still runs, and then the thread ends.
        executor.shutdown();
    }

    /**
     * Returns the response body whatever the status, for example a 404's body read from the error
     * stream. It returns null only when it catches an exception, such as a malformed URL, a
     * timeout or an unknown method.
     */
    private String performHttpRequest(String urlString, String method, String body, ReadableMap headers) {
        try {
            // Create SSL context with the platform's default trust managers
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Passing null key managers means no client certificate is offered, and null trust
            // managers select the defaults.
            sslContext.init(null, null, new SecureRandom());
            
            // Configure secure connection
            HttpsURLConnection.setDefaultSSLSocketFactory(new TLSSocketFactory(sslContext.getSocketFactory()));
            
            // The factory installed above becomes the default for every HttpsURLConnection opened
            // later in the process, including this one; an http URL does not use it.
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            
            // Upper-casing lets "post" work; a method name that HttpURLConnection rejects throws,
            // and the call returns null.
            connection.setRequestMethod(method.toUpperCase());
            // Output is enabled only for a non-empty body, so "" sends no body.
            connection.setDoOutput(body != null && !body.isEmpty());
            // Both the connect wait and the wait between reads are limited to 15000 ms.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);

            // Headers
            if (headers != null) {
                ReadableMapKeySetIterator iterator = headers.keySetIterator();
                while (iterator.hasNextKey()) {
                    String key = iterator.nextKey();
                    String value = headers.getString(key);
                    // Headers whose value is null are skipped.
                    if (value != null) connection.setRequestProperty(key, value);
                }
            }

            // Default content type if not set
            if (headers == null || !headers.hasKey("Content-Type")) {
                // Added only when the caller supplied no header under exactly this key.
                connection.setRequestProperty("Content-Type", "application/json");
            }
            if (headers == null || !headers.hasKey("Accept")) {
                connection.setRequestProperty("Accept", "application/json");
            }

            // Log the request
            Log.d("RalreRelSdk", "HTTP Request: " + method + " " + urlString);
            // Only the body's length is logged, not its content.
            Log.d("RalreRelSdk", "Request Body length: " + (body == null ? 0 : body.length()));

            // Write body
            if (body != null && !body.isEmpty()) {
                try (OutputStream os = connection.getOutputStream()) {
                    // The body is encoded as UTF-8 regardless of any charset named in
                    // Content-Type.
                    byte[] input = body.getBytes("utf-8");
                    os.write(input, 0, input.length);
                }
            }

            // Getting the response code sends the request if it has not been sent yet and waits
            // for the status line.
            int responseCode = connection.getResponseCode();
            Log.d("RalreRelSdk", "HTTP Response Code: " + responseCode);

            // Read response
            StringBuilder response = new StringBuilder();
            // A 2xx code reads the input stream; any other code reads the error stream, which is
            // null when there is no body. readLine drops line terminators, so "a\nb" comes back as "ab".
            InputStream stream = responseCode >= 200 && responseCode < 300 ? connection.getInputStream() : connection.getErrorStream();
            if (stream != null) try (BufferedReader br = new BufferedReader(
                new InputStreamReader(stream)
            )) {
                String line;
                while ((line = br.readLine()) != null) {
                    response.append(line);
                }
            }

            String result = response.toString();
            Log.d("RalreRelSdk", "HTTP Response length: " + result.length());
            // An empty body yields "", not null, so the promise still resolves.
            return result;
        } catch (Exception e) {
            Log.e("RalreRelSdk", "HTTP Request Error: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Wraps another factory and restricts the protocols on every SSL socket it creates;
     * cipher-suite queries pass straight through to the delegate.
     */
    private static class TLSSocketFactory extends SSLSocketFactory {
        private final SSLSocketFactory delegate;

        TLSSocketFactory(SSLSocketFactory delegate) {
            this.delegate = delegate;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        private Socket enableTLSOnSocket(Socket socket) {
            // A socket that is not an SSLSocket is returned unchanged.
            if (socket instanceof SSLSocket) {
                SSLSocket ss = (SSLSocket) socket;
                // Up to API 28 (Build.VERSION_CODES.P) only TLSv1.2 is enabled; from API 29 on,
                // TLSv1.3 is enabled as well.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    ss.setEnabledProtocols(new String[]{"TLSv1.2"});
                } else {
                    ss.setEnabledProtocols(new String[]{"TLSv1.2", "TLSv1.3"});
                }
            }
            return socket;
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            // This overload layers TLS over an existing socket; every createSocket overload
            // applies the same protocol list.
            return enableTLSOnSocket(delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return enableTLSOnSocket(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return enableTLSOnSocket(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return enableTLSOnSocket(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return enableTLSOnSocket(delegate.createSocket(address, port, localAddress, localPort));
        }
    }

    @Override
    public void onError(ErrorResponse errorResponse) {

        WritableMap params = new WritableNativeMap();
        params.putString("errorMsg", errorResponse.getErrorMessage());
        // Concatenating with "" turns the code into text whatever its type.
        params.putString("errorCode", errorResponse.getErrorCode() + "");
        sendResultBack("onError", params);

    }

    @Override
    public void onPaymentCancel(boolean isTxnInitiated) {
        WritableMap params = new WritableNativeMap();
        // JS handlers must read the flag under this exact key spelling.
        params.putBoolean("ixTxnInitiated", isTxnInitiated);
        sendResultBack("onPaymentCancel", params);

    }

    @Override
    public void onPaymentFailure(Object response) {
        WritableMap params = new WritableNativeMap();
        try {
            // If response is not a HashMap, the cast fails and both fields get the fixed PAYU1001 JSON. A
            // missing key is sent as the string "null".
            HashMap map = (HashMap) response;
            // String.valueOf turns any value into text, so a nested map is sent as its toString
            // form.
            params.putString("merchantResponse", String.valueOf(map.get("merchantResponse")));
            params.putString("payuResponse", String.valueOf(map.get("payuResponse")));

        } catch (Exception ex) {
            params.putString("merchantResponse", "{\"error_code\":\"PAYU1001\",\"Error_Message\":\"Kindly check payment status with Verify API\"}");
            params.putString("payuResponse", "{\"error_code\":\"PAYU1001\",\"Error_Message\":\"Kindly check payment status with Verify API\"}");

        }

        // Fires for both the cast result and the PAYU1001 fallback.
        sendResultBack("onPaymentFailure", params);

    }

    @Override
    public void onPaymentSuccess(Object response) {
        WritableMap params = new WritableNativeMap();
        try {
            // If response is not a HashMap, both fields get the fixed PAYU1001 JSON, just as in
            // onPaymentFailure.
            HashMap map = (HashMap) response;
            params.putString("merchantResponse", String.valueOf(map.get("merchantResponse")));
            params.putString("payuResponse", String.valueOf(map.get("payuResponse")));

        } catch (Exception ex) {
            params.putString("merchantResponse", "{\"error_code\":\"PAYU1001\",\"Error_Message\":\"Kindly check payment status with Verify API\"}");
            params.putString("payuResponse", "{\"error_code\":\"PAYU1001\",\"Error_Message\":\"Kindly check payment status with Verify API\"}");

        }
        // Emitted whether the cast succeeded or the fallback JSON was used.
        sendResultBack("onPaymentSuccess", params);
    }

    /**
     * Left empty: the WebView passed in is not altered.
     */
    @Override
    public void setWebViewProperties(WebView webView, Object o) {

    }

    private void sendResultBack(String eventName, WritableMap params) {
        // Posting to the main looper emits events in posting order on the main thread, whichever
        // thread the callback ran on.
        Handler handler = new Handler(reactContext.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Delivered to JS listeners subscribed under eventName through the device event
                // emitter.
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
            }
        });
    }

}
