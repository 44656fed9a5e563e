package com.bradetro.hoantran.itro_host.base;

/**
 * Marker interface for all presenters.
 */
public interface BasePresenter {
}
