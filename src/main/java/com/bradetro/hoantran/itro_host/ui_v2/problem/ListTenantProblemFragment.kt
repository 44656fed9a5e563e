package com.bradetro.hoantran.itro_host.ui_v2.problem

/**
 * The tenant's own problems. The server answers each account with the problems it may see, so
 * the screen is the same as the manager's; a tenant's new problem is filed for the hostel and
 * room it rents (see CreateProblemFragment).
 */
class ListTenantProblemFragment : ListProblemFragment() {
    companion object {
        fun newInstance() = ListTenantProblemFragment()
    }
}
