package com.bradetro.hoantran.itro_host.model;

import androidx.annotation.Nullable;

/**
 * The getters of IValueSelect, declared in Java so that Kotlin code can both call them
 * (getMinValueSelect()) and read them as properties (minValueSelect).
 */
public interface ValueSelect {
    @Nullable
    String getNameSelect();

    @Nullable
    Long getMinValueSelect();

    @Nullable
    Long getMaxValueSelect();
}
