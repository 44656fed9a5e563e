/*
 * Gson TypeToken subclass capturing ArrayList<MainAction> so JSON deserializes to that generic
 * type.
 */
package com.bradetro.hoantran.itro_host.ui_v2.home

import com.bradetro.hoantran.itro_host.model.MainAction
import com.google.gson.reflect.TypeToken

class MainActionListType : TypeToken<ArrayList<MainAction>>() {}
