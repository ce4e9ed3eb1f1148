// Stand-in for what the GPay and PhonePe modules share: they talk to their payment app on a device.
// Availability is whether that app is installed; a payment answers unpaid (failure, with the post
// data's txnid) unless a test's own call set it paid. They answer through the InvocationHandler
// they were created with.
package standin;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpiAppModule {
    /** Set by a test's own call only: payments answer paid. */
    public static boolean paid;
    private final String appPackage;
    private final Answers answers;

    /** The module's answers. */
    interface Answers {
        void onPaymentOptionAvailable(Boolean available);

        void onPaymentSuccess(String payuResponse, String merchantResponse);

        void onPaymentFailure(String payuResponse, String merchantResponse);

        void onError(Integer errorCode, String errorMessage);
    }

    protected UpiAppModule(InvocationHandler handler, String appPackage) {
        this.appPackage = appPackage;
        answers = (Answers) Proxy.newProxyInstance(Answers.class.getClassLoader(), new Class<?>[]{Answers.class}, handler);
    }

    public void checkForPaymentAvailability(Context context, String paymentOptionHash, String merchantKey, String userCredentials) {
        try {
            context.getPackageManager().getPackageInfo(appPackage, 0);
            answers.onPaymentOptionAvailable(true);
        } catch (PackageManager.NameNotFoundException e) {
            answers.onPaymentOptionAvailable(false);
        }
    }

    protected void pay(String postData) {
        Matcher txnId = Pattern.compile("(?i)(?:^|&)txnid=([^&]*)").matcher(postData == null ? "" : postData);
        if (!txnId.find()) {
            answers.onError(1, "txnid is missing in post data");
            return;
        }
        String response = "{\"txnid\":\"" + txnId.group(1) + "\",\"status\":\"" + (paid ? "success" : "failure") + "\"}";
        if (paid)
            answers.onPaymentSuccess(response, response);
        else
            answers.onPaymentFailure(response, response);
    }
}
