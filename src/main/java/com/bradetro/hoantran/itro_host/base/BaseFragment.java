/*
 * Provides a base fragment for presenter-backed screens. onCreateView inflates the layout from
 * getContentViewId and creates the presenter, then onViewCreated hands the inflated view to
 * initializeComponents, so the presenter already exists when views are wired. resolveError handles
 * the same codes as the activity version, but code 100 only logs out without finishing any
 * activity, and its dialogs take the OK label from a string resource.
 */
package com.bradetro.hoantran.itro_host.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bradetro.hoantran.itro_host.R;
import com.bradetro.hoantran.itro_host.util.CommonExtsKt;
import com.bradetro.hoantran.itro_host.util.Logout;

import java.util.Objects;

public abstract class BaseFragment<BPresenter extends BasePresenter>
        extends Fragment implements BaseView<BPresenter> {

    private BPresenter presenter;

    /**
     * Only delegates to the superclass and adds no behaviour.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(getContentViewId(), container, false);
        // A new presenter is created every time the view is created, for example when the fragment
        // returns from the back stack, replacing the earlier one.
        presenter = createPresenter();
        return view;
    }

    @Override
    public void onViewCreated(View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned the view, so both the view and the presenter are
        // ready here.
        initializeComponents(view);
    }

    public abstract int getContentViewId();

    public abstract void initializeComponents(View view);

    @Override
    public BPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void resolveError(int errorNo, String msg) {

        // Codes other than 100 to 103 and 0 do nothing.
        switch (errorNo) {
            case 100:
                // Nothing is shown and no logout happens while the fragment is detached.
                if (getActivity() != null) {
                    Toast.makeText(getContext(), CommonExtsKt.getLanguageValue("LBL_PLEASE_LOGIN", "Xin vui l\u00f2ng \u0111\u0103ng nh\u1eadp l\u1ea1i", getActivity()), Toast.LENGTH_SHORT).show();
                    // Unlike the activity version, the host activity is not finished here after
                    // logout.
                    Logout.onClickLogout(getActivity());
                }
                break;
            case 101:
                // Codes 101 to 103 need the fragment attached: requireNonNull throws
                // NullPointerException on a null context, and requireActivity throws
                // IllegalStateException when detached.
                new AlertDialog.Builder(Objects.requireNonNull(getContext()))
                        .setMessage(CommonExtsKt.getLanguageValue("LBL_ERROR_CONNECT", "L\u1ed7i k\u1ebft n\u1ed1i m\u1ea1ng. Ki\u1ec3m tra l\u1ea1i \u0111\u01b0\u1eddng truy\u1ec1n c\u1ee7a b\u1ea1n.", this.requireActivity()))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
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
                new AlertDialog.Builder(Objects.requireNonNull(getContext()))
                        .setMessage(CommonExtsKt.getLanguageValue("LBL_UPDATE_SYSTEM", "H\u1ec7 th\u1ed1ng \u0111ang \u0111\u01b0\u1ee3c c\u1eadp nh\u1eadt. Vui l\u00f2ng kh\u1edfi \u0111\u1ed9ng l\u1ea1i ho\u1eb7c quay l\u1ea1i sau..", this.requireActivity()))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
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
                new AlertDialog.Builder(Objects.requireNonNull(getContext()))
                        .setMessage(CommonExtsKt.getLanguageValue("LBL_CONTACT_ADMIN", "C\u00f3 l\u1ed7i x\u1ea3y ra. Li\u00ean l\u1ea1c v\u1edbi nh\u00e0 qu\u1ea3n tr\u1ecb \u0111\u1ec3 \u0111\u01b0\u1ee3c h\u1ed7 tr\u1ee3.", this.requireActivity()))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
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
                // Code 0 shows msg as given, with no language lookup.
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
