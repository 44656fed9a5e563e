// Stand-in for the QuickBlox SDK (com.quickblox.core.request.QBPagedRequestBuilder), which the registry does
// not serve: page (from 1; 0 counts as 1), page size (10 when unset) and query rules of a users request.
package com.quickblox.core.request;

import java.util.ArrayList;

public class QBPagedRequestBuilder {
    private int page = 1;
    private int perPage = 10;
    private ArrayList<GenericQueryRule> rules = new ArrayList<>();

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPerPage() {
        return perPage;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public ArrayList<GenericQueryRule> getRules() {
        return rules;
    }

    public void setRules(ArrayList<GenericQueryRule> rules) {
        this.rules = rules == null ? new ArrayList<GenericQueryRule>() : rules;
    }
}
