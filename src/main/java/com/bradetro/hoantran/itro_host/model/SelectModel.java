package com.bradetro.hoantran.itro_host.model;

import androidx.annotation.NonNull;

/**
 * The getters of ISelectModel, declared in Java so that Kotlin code can both call them
 * (getNameSelect()) and read them as properties (nameSelect).
 */
public interface SelectModel {
    int getIdSelect();

    @NonNull
    String getNameSelect();
}
