/*
 * Wraps a mutable list of permissions and holds no other state.
 */
package com.bradetro.hoantran.itro_host.model

class PermissionData(var listPermission: ArrayList<Permission>)
