/*
 * Joins ValueSelect with Serializable so implementers can be Java-serialized.
 */
package com.bradetro.hoantran.itro_host.model

import java.io.Serializable

interface IValueSelect : Serializable, ValueSelect
