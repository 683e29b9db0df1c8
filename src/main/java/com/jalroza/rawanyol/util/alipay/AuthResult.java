/*
 * Reads the answer map once, in the constructor; the getters only return what it found. A null
 * map, or a missing result entry, leaves the parsed fields null.
 */
package com.jalroza.rawanyol.util.alipay;

import java.util.Map;

/**
 * The "resultStatus" and "result" entries of an auth result map; result_code is read from the
 * "&"-joined key=value pairs of "result".
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // If result_code appears in more than one pair, the last one wins.
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                resultCode = pair.substring("result_code=".length());
                // Strips one pair of surrounding double quotes, so "200" in quotes becomes 200.
                // The length check keeps a lone quote from reaching substring(1, 0), which would
                // throw.
                if (removeBrackets && resultCode.length() > 1
                        && resultCode.startsWith("\"") && resultCode.endsWith("\"")) {
                    resultCode = resultCode.substring(1, resultCode.length() - 1);
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};resultCode={" + resultCode + "};result={" + result + "}";
    }
}
