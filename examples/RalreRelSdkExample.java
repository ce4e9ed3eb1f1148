/*
 * Acts as the React Native host for the RalreRelSdk module inside Robolectric. It builds a
 * ReactApplicationContext with a resumed activity and takes the module from its package. It then
 * registers an event emitter that prints every event and answers "generateHash" by calling the
 * module's hashGenerated. Opening the checkout needs a looper idle before the HTTP request. The
 * request's promise is awaited through a CompletableFuture.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ralrerel.RalreRelSdkModule;
import com.ralrerel.RalreRelSdkPackage;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Does React Native's part for the "RalreRelSdk" module: opens the checkout with the config of the
 * input file (-Dinput), answers "generateHash" as the merchant's JS would, then makes the input's
 * HTTP request, printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class RalreRelSdkExample {
    @Test
    public void run() throws Exception {
        JSONObject input = new JSONObject(Files.readString(Path.of(System.getProperty("input", "examples/checkout.json"))));
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // onHostResume makes this activity the context's current activity before the module is
        // created.
        context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        // The package returns a one-element list, so index 0 is the module.
        RalreRelSdkModule module = (RalreRelSdkModule) new RalreRelSdkPackage().createNativeModules(context).get(0);
        // The lambda is the emitter's emit(name, data); every event the module sends lands here,
        // on the thread that sends it.
        context.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class, (name, data) -> {
            Map<String, Object> event = ((ReadableMap) data).toHashMap();
            System.out.println("event " + name + " " + event);
            if (name.equals("generateHash")) {
                WritableNativeMap hash = new WritableNativeMap();
                // The hash is SHA-512 over hashString with the salt appended, e.g. hashString
                // "a|b|" and salt "S" hash the text "a|b|S"; a missing salt adds nothing.
                hash.putString((String) event.get("hashName"), sha512(event.get("hashString") + input.optString("salt")));
                module.hashGenerated(hash);
            }
        });

        module.openCheckoutScreen(toMap(input.getJSONObject("config")));
        // Idling runs what was posted to the main looper, including any generateHash round trip,
        // before the request starts.
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject request = input.getJSONObject("request");
        CompletableFuture<String> response = new CompletableFuture<>();
        module.makeHttpRequest(request.getString("url"), request.getString("method"), request.optString("body"),
                toMap(request.optJSONObject("headers") == null ? new JSONObject() : request.getJSONObject("headers")), new Promise() {
                    @Override
                    public void resolve(Object value) {
                        response.complete("resolved " + value);
                    }

                    @Override
                    public void reject(String code, String message) {
                        response.complete("rejected " + code + " " + message);
                    }
                });
        // get throws TimeoutException if neither resolve nor reject runs within 40 seconds.
        System.out.println("makeHttpRequest " + response.get(40, TimeUnit.SECONDS));
    }

    private static WritableNativeMap toMap(JSONObject json) throws JSONException {
        WritableNativeMap map = new WritableNativeMap();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            // Nested objects stay maps, and every other value is stored as text, e.g. 10 becomes
            // "10", true becomes "true" and JSON null becomes "null".
            if (value instanceof JSONObject)
                map.putMap(key, toMap((JSONObject) value));
            else
                map.putString(key, String.valueOf(value));
        }
        return map;
    }

    private static String sha512(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the digest positive, and %0128x pads it to 128 hex digits, because
            // leading zero bytes would otherwise shorten it.
            return String.format("%0128x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
