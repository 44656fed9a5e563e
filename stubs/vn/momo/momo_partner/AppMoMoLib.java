// Stand-in for the MoMo partner SDK (vn.momo.momo_partner.AppMoMoLib), which the registry does not serve.
// There is no MoMo app to pay in, so requestMoMoCallBack answers that nothing was paid: shortly after, on the
// main thread, the activity's onActivityResult gets REQUEST_CODE_MOMO, RESULT_OK and an intent with status 1
// and a message. Only a test's own call to answerNextRequestPaid(token, phoneNumber) makes the next request
// answer paid instead: status 0 with that token ("data"), the phone number ("phonenumber") and the request's
// own "orderId" and "requestId".
package vn.momo.momo_partner;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class AppMoMoLib {
    public enum ENVIRONMENT { DEVELOPMENT, PRODUCTION }

    public enum ACTION { PAYMENT, LINK, MAP }

    public enum ACTION_TYPE { GET_TOKEN, LINK }

    private static AppMoMoLib instance;

    public final int REQUEST_CODE_MOMO = 1000;
    private ENVIRONMENT environment = ENVIRONMENT.DEVELOPMENT;
    private ACTION action = ACTION.PAYMENT;
    private ACTION_TYPE actionType = ACTION_TYPE.GET_TOKEN;
    private String paidToken;
    private String paidPhoneNumber;

    public static synchronized AppMoMoLib getInstance() {
        if (instance == null) instance = new AppMoMoLib();
        return instance;
    }

    public void setEnvironment(ENVIRONMENT environment) { this.environment = environment; }
    public ENVIRONMENT getEnvironment() { return environment; }
    public void setAction(ACTION action) { this.action = action; }
    public void setActionType(ACTION_TYPE actionType) { this.actionType = actionType; }

    /** For tests only: the next requestMoMoCallBack answers paid with this token and phone number. */
    public synchronized void answerNextRequestPaid(String token, String phoneNumber) {
        paidToken = token;
        paidPhoneNumber = phoneNumber;
    }

    public void requestMoMoCallBack(final Activity activity, Map<String, Object> values) {
        final Intent answer = new Intent();
        synchronized (this) {
            if (paidToken != null && action == ACTION.PAYMENT && actionType == ACTION_TYPE.GET_TOKEN) {
                answer.putExtra("status", 0)
                        .putExtra("message", "Successful")
                        .putExtra("data", paidToken)
                        .putExtra("phonenumber", paidPhoneNumber)
                        .putExtra("orderId", String.valueOf(values.get("orderId")))
                        .putExtra("requestId", String.valueOf(values.get("requestId")));
            } else {
                answer.putExtra("status", 1).putExtra("message", "Nothing was paid");
            }
            paidToken = null;
            paidPhoneNumber = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(activity, answer);
            }
        });
    }

    /** Calls the activity's own onActivityResult, as if the MoMo app had answered. */
    private void deliver(Activity activity, Intent answer) {
        if (activity.isFinishing()) return;
        try {
            Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(activity, REQUEST_CODE_MOMO, Activity.RESULT_OK, answer);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("MoMo stand-in could not answer", e);
        }
    }
}
