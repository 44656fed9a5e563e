package com.bradetro.hoantran.itro_host.base;

/**
 * Base of the presenters: keeps the view the results are delivered to.
 */
public abstract class BasePresenterImpl<V extends BaseView> implements BasePresenter {
    private final V view;

    public BasePresenterImpl(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }
}
