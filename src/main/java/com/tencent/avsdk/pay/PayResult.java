/*
 * Parses a payment result string by splitting it on ";" and keeping the braced values of
 * resultStatus, result and memo; any key that is absent stays null. toString rebuilds the same
 * shape from the parsed fields.
 */
package com.tencent.avsdk.pay;

import android.text.TextUtils;

/**
 * 支付宝支付结果：解析形如 resultStatus={9000};result={...};memo={...} 的结果串
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // A value that contains ";" is split apart, and its first piece then fails the
        // closing-brace check in gatValue, which leaves that field null.
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus={")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result={")) {
                result = gatValue(resultParam, "result");
            } else if (resultParam.startsWith("memo={")) {
                memo = gatValue(resultParam, "memo");
            }
        }
    }

    private String gatValue(String content, String key) {
        String prefix = key + "={";
        if (!content.startsWith(prefix) || !content.endsWith("}")) {
            return null;
        }
        // Takes the text between "={" and the last "}"; for example, "memo={ok}" with key memo
        // gives "ok".
        return content.substring(prefix.length(), content.lastIndexOf("}"));
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * @return 结果码，9000 表示支付成功
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
