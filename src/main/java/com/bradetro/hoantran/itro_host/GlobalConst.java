/*
 * Holds one shared Locale constant for language vi, country VN.
 */
package com.bradetro.hoantran.itro_host;

import java.util.Locale;

public class GlobalConst {
    public static final Locale LOCALE_VN = new Locale("vi", "VN");
}
