package com.bradetro.hoantran.itro_host;

/**
 * Empty class used to trigger data binding class generation.
 */
public class DataBindingTriggerClass {
}
