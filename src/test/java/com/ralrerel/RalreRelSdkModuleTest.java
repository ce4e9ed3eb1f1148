/*
 * Drives the bridge module under Robolectric with stubbed React Native and checkout classes. setUp
 * installs an event emitter that records every emitted name and map, then tests call the module,
 * idle the main looper so posted work runs, and assert on the recorded order. open sets an
 * activity, opens checkout and may answer the hash request, which the checkout stub settles by its
 * static paid flag. HTTP calls go to a local server and come back through a future.
 */
package com.ralrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.payu.checkoutpro.PayUCheckoutPro;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RalreRelSdkModuleTest {
    /**
     * Emitted names and their data are kept index-aligned in emission order, so tests read fixed
     * positions and any extra emission shifts them; JUnit builds a fresh instance per test, so
     * both start empty.
     */
    private final List<String> names = new ArrayList<>();
    private final List<HashMap<String, Object>> events = new ArrayList<>();
    private ReactApplicationContext context;
    private RalreRelSdkModule module;

    @Before
    public void setUp() {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Any payload that is not a ReadableMap fails the test here with ClassCastException.
        context.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class, (name, data) -> {
            names.add(name);
            events.add(((ReadableMap) data).toHashMap());
        });
        module = (RalreRelSdkModule) new RalreRelSdkPackage().createNativeModules(context).get(0);
    }

    @After
    public void tearDown() {
        // The paid flag is static, so it must be reset or a success would leak into later tests.
        PayUCheckoutPro.setPaid(false);
    }

    /**
     * A null amount leaves the key out; the stub checks key and transactionId first, which pass,
     * so it reports amount with INVALID_CONFIG (1).
     */
    private static WritableNativeMap config(String amount) {
        WritableNativeMap params = new WritableNativeMap();
        params.putString("key", "K1");
        params.putString("transactionId", "txn1");
        if (amount != null) params.putString("amount", amount);
        params.putString("productInfo", "book");
        params.putString("firstName", "Ann");
        params.putString("email", "ann@example.com");
        WritableNativeMap config = new WritableNativeMap();
        config.putMap("payUPaymentParams", params);
        return config;
    }

    private HashMap<String, Object> open(String amount, String hash) {
        // openCheckoutScreen needs a current activity, so a fresh Robolectric activity is set on
        // every call.
        context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        module.openCheckoutScreen(config(amount));
        // Runs the work posted to the main looper, so checkout has opened and asked for the hash
        // before it is answered.
        shadowOf(Looper.getMainLooper()).idle();
        // Null skips answering, for configs that checkout rejects before it ever asks for a hash.
        if (hash != null) {
            WritableNativeMap answer = new WritableNativeMap();
            answer.putString(PayUCheckoutPro.HASH_NAME, hash);
            module.hashGenerated(answer);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events.get(events.size() - 1);
    }

    @Test
    public void openingWithoutActivityThrows() {
        // Without onHostResume there is no current activity, and since the looper is never idled
        // the exception must come from the call itself.
        assertThrows(NullPointerException.class, () -> module.openCheckoutScreen(config("1000")));
    }

    @Test
    public void hashRoundTripEndsInPaymentFailureThenSuccessOncePaid() {
        HashMap<String, Object> failure = open("1000", "abc");
        assertEquals("generateHash", names.get(0));
        // The stub joins key, transactionId, amount, productInfo, firstName and email with bars,
        // then appends eleven more bars.
        assertEquals("K1|txn1|1000|book|Ann|ann@example.com|||||||||||", events.get(0).get("hashString"));
        assertEquals("onPaymentFailure", names.get(1));
        assertTrue((String) failure.get("payuResponse"), ((String) failure.get("payuResponse")).contains("\"txnid\":\"txn1\""));

        // Events keep accumulating, so the second generateHash is at index 2 and the paid answer
        // at 3.
        PayUCheckoutPro.setPaid(true);
        open("1000", "abc");
        assertEquals("onPaymentSuccess", names.get(3));
    }

    @Test
    public void configWithoutAmountOrEmptyHashEndsInOnError() {
        // With no amount the stub errors before generateHash, so onError is the only event.
        HashMap<String, Object> error = open(null, null);
        assertEquals(List.of("onError"), names);
        assertTrue((String) error.get("errorMsg"), ((String) error.get("errorMsg")).contains("amount"));
        assertEquals("1", error.get("errorCode"));

        // An empty hash counts as missing (HASH_MISSING, 2) and comes after the hash was asked
        // for.
        assertEquals("2", open("1000", "").get("errorCode"));
        assertEquals(List.of("onError", "generateHash", "onError"), names);
    }

    @Test
    public void paymentFailureThatIsNotAHashMapSendsPayu1001() {
        // A String instead of a map reaches the module's non-map failure branch.
        module.onPaymentFailure("not a map");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((String) events.get(0).get("merchantResponse")).contains("PAYU1001"));
        assertTrue(((String) events.get(0).get("payuResponse")).contains("PAYU1001"));
    }

    @Test
    public void makeHttpRequestResolvesBodiesAndRejectsFailures() throws Exception {
        HashMap<String, String> seen = new HashMap<>();
        // Port 0 takes a free loopback port, which is read back when base is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            seen.put("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
            seen.put("Accept", exchange.getRequestHeaders().getFirst("Accept"));
            seen.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = (exchange.getRequestURI().getPath().equals("/ok") ? "hello" : "not found").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
            assertEquals("hello", request(base + "/ok", "{\"a\":1}"));
            assertEquals("application/json", seen.get("Content-Type"));
            assertEquals("application/json", seen.get("Accept"));
            assertEquals("{\"a\":1}", seen.get("body"));
            // A 404 still settles with its body text, while a URL that cannot be parsed settles
            // with the HTTP_ERROR code.
            assertEquals("not found", request(base + "/missing", null));
            assertEquals("HTTP_ERROR", request("not a url", null));
        } finally {
            // Runs even when an assertion fails, so the server does not outlive the test.
            server.stop(0);
        }
    }

    private String request(String url, String body) throws Exception {
        // The promise may be settled off the test thread, so a future carries the outcome back.
        CompletableFuture<String> result = new CompletableFuture<>();
        module.makeHttpRequest(url, "post", body, null, new Promise() {
            @Override
            public void resolve(Object value) {
                result.complete((String) value);
            }

            @Override
            public void reject(String code, String message) {
                // Completing with the code lets callers compare one string for either outcome.
                result.complete(code);
            }
        });
        // The bounded wait turns a promise that is never settled into a TimeoutException instead
        // of a hang.
        return result.get(20, TimeUnit.SECONDS);
    }
}
