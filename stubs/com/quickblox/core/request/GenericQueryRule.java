// Stand-in for the QuickBlox SDK (com.quickblox.core.request.GenericQueryRule), which the registry does not
// serve: one rule of a users query; QBUsers reads "order" with a value like "desc date updated_at".
package com.quickblox.core.request;

public class GenericQueryRule {
    private final String ruleName;
    private final Object ruleValue;

    public GenericQueryRule(String ruleName, Object ruleValue) {
        this.ruleName = ruleName;
        this.ruleValue = ruleValue;
    }

    public String getRuleName() {
        return ruleName;
    }

    public Object getRuleValue() {
        return ruleValue;
    }
}
