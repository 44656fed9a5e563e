/*
 * Gson TypeToken subclass capturing ArrayList<MenuSection> so JSON deserializes to that generic
 * type.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import com.bradetro.hoantran.itro_host.model.MenuSection
import com.google.gson.reflect.TypeToken

class MenuSectionListType : TypeToken<ArrayList<MenuSection>>() {}
