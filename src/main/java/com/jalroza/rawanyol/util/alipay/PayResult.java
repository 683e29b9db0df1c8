/*
 * Keeps the status and result strings of a payment answer map; with a null map or missing keys,
 * both stay null.
 */
package com.jalroza.rawanyol.util.alipay;

import java.util.Map;

/**
 * The "resultStatus" and "result" entries of PayTask.payV2's result map.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
