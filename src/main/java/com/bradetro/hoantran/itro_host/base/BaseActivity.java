/*
 * Provides a base screen for presenter-backed activities. Subclasses supply a layout id, create
 * their presenter and set up their views, and onCreate calls those hooks in that order after
 * starting a Play in-app update check. The presenter sits in a private field filled during
 * onCreate and read through getPresenter. Back presses close the activity when at most one entry
 * remains on the fragment back stack. resolveError maps numeric error codes to a toast, a dialog
 * or a forced logout.
 */
package com.bradetro.hoantran.itro_host.base;

import static com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE;

import android.content.DialogInterface;
import android.content.IntentSender;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bradetro.hoantran.itro_host.manager.App;
import com.bradetro.hoantran.itro_host.util.CommonExtsKt;
import com.bradetro.hoantran.itro_host.util.Logout;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;

public abstract class BaseActivity<BPresenter extends BasePresenter>
        extends AppCompatActivity implements BaseView<BPresenter> {
    /**
     * Request code 145 tags the immediate-update flow, so its result can be told apart when it
     * returns to the activity.
     */
    private final int MY_REQUEST_CODE = 145;
    /**
     * The presenter created in onCreate. To get the presenter, call
     * {@link BaseActivity#getPresenter()}
     */
    private BPresenter presenter;

    /**
     * Gets the layout resource id
     */
    public abstract int getContentViewId();
    /**
     * If the layout resource id is not positive, no view, presenter or components are set up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int contentViewResId = getContentViewId();
        // The update check starts before the layout check, so it also runs for subclasses whose
        // getContentViewId returns 0 or less.
        checkAppUpdate();
        // With no layout, the presenter stays null and initializeComponents is never called, so
        // getPresenter returns null for such activities.
        if (contentViewResId <= 0) {
            return;
        }
        setContentView(contentViewResId);
        // The presenter is created after setContentView and before initializeComponents, so
        // subclasses can call getPresenter while wiring their views.
        presenter = createPresenter();
        // App's current context is set to this activity on each onCreate that has a layout.
        App.Companion.setCurrentContext(this);
        initializeComponents();
    }

    @Override
    public void onBackPressed() {


        // With 0 or 1 back-stack entries the activity finishes instead of popping, so the last
        // fragment transaction is never popped. With 2 entries, the default handling pops one,
        // leaving 1.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {

            finish();

        } else {
            super.onBackPressed();

        }

    }

    /**
     * Initializes the view's components after the content view and the presenter have been
     * created.
     */
    public abstract void initializeComponents();

    @Override
    public BPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void resolveError(final int errorNo, final String msg) {
        // Only codes 100 to 103 and 0 are handled; any other code is ignored with no feedback.
        // Message texts come from getLanguageValue, which takes a language key and an inline
        // default text.
        switch (errorNo) {
            case 100:
                Toast.makeText(this, CommonExtsKt.getLanguageValue("LBL_PLEASE_LOGIN", "Xin vui l\u00f2ng \u0111\u0103ng nh\u1eadp l\u1ea1i", this), Toast.LENGTH_SHORT).show();
                // Logs the user out. Then finish and finishAffinity close this activity and every
                // activity below it in the task with the same affinity.
                Logout.onClickLogout(this);
                finish();
                finishAffinity();
                break;
            case 101:
                // Codes 101, 102 and 103 show the same kind of OK-only dialog and differ only in
                // the language key of the message; OK just cancels the dialog.
                new AlertDialog.Builder(this)
                        .setMessage(CommonExtsKt.getLanguageValue("LBL_ERROR_CONNECT", "L\u1ed7i k\u1ebft n\u1ed1i m\u1ea1ng. Ki\u1ec3m tra l\u1ea1i \u0111\u01b0\u1eddng truy\u1ec1n c\u1ee7a b\u1ea1n.", this))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        })
                        .create()
                        .show();
                break;
            case 102:
                new AlertDialog.Builder(this)
                        .setMessage(CommonExtsKt.getLanguageValue("LBL_UPDATE_SYSTEM", "H\u1ec7 th\u1ed1ng \u0111ang \u0111\u01b0\u1ee3c c\u1eadp nh\u1eadt. Vui l\u00f2ng kh\u1edfi \u0111\u1ed9ng l\u1ea1i ho\u1eb7c quay l\u1ea1i sau..", this))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        })
                        .create()
                        .show();
                break;
            case 103:
                new AlertDialog.Builder(this)
                        .setMessage(CommonExtsKt.getLanguageValue("LBL_CONTACT_ADMIN", "C\u00f3 l\u1ed7i x\u1ea3y ra. Li\u00ean l\u1ea1c v\u1edbi nh\u00e0 qu\u1ea3n tr\u1ecb \u0111\u1ec3 \u0111\u01b0\u1ee3c h\u1ed7 tr\u1ee3.", this))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        })
                        .create()
                        .show();
                break;
            case 0:
                // Code 0 shows the caller's msg text as given.
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void checkAppUpdate() {
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);

        // getAppUpdateInfo is asynchronous: the listener runs later, and only when the lookup
        // succeeds, so onCreate continues without waiting.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(
                appUpdateInfo -> {
                    if (appUpdateInfo.updateAvailability()
                            == UpdateAvailability.UPDATE_AVAILABLE) {
                        // The flow starts only when an update is available and the immediate type
                        // is allowed; otherwise nothing happens and the app runs on.
                        if (appUpdateInfo.isUpdateTypeAllowed(IMMEDIATE)) {
                            try {
                                // Starts the immediate update flow from this activity, and its
                                // outcome comes back tagged with MY_REQUEST_CODE.
                                appUpdateManager.startUpdateFlowForResult(
                                        appUpdateInfo,
                                        IMMEDIATE,
                                        this,
                                        MY_REQUEST_CODE);
                            } catch (IntentSender.SendIntentException e) {
                                // If the update intent cannot be sent, the stack trace is printed
                                // and the activity keeps running without the update.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
