// Stand-in for the QuickBlox SDK (com.quickblox.core.exception.QBResponseException), which the registry does
// not serve: a refused request with its HTTP status (422 taken or invalid, 401 bad login, 403, 404).
package com.quickblox.core.exception;

import java.util.Collections;
import java.util.List;

public class QBResponseException extends Exception {
    private final int httpStatusCode;

    public QBResponseException(int httpStatusCode, String message) {
        super(message);
        this.httpStatusCode = httpStatusCode;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public List<String> getErrors() {
        return Collections.singletonList(getMessage());
    }
}
