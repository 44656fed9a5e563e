package com.bradetro.hoantran.itro_host.base;

/**
 * Contract shared by activities and fragments that own a presenter.
 */
public interface BaseView<BPresenter extends BasePresenter> {
    /**
     * Create and return the reference to the presenter.
     *
     * @return the presenter.
     */
    BPresenter createPresenter();

    /**
     * Retrieve the currently used presenter.
     *
     * @return the presenter
     */
    BPresenter getPresenter();

    /**
     * Shows the user feedback for the given error code.
     *
     * @param errorCode the error code, 0 to show msg directly
     * @param msg       the message shown for error code 0
     */
    void resolveError(int errorCode, String msg);
}
