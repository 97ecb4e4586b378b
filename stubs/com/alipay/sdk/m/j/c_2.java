// Stand-in for the Alipay SDK's payment result status enum (com.alipay.sdk.m.j.c, ResultStatus; the
// Alipay SDK is not served by any registry). Only the members the app calls: b() the status code,
// a() the memo, b(int) the status for a code.
package com.alipay.sdk.m.j;

public enum c_2 {
    SUCCEEDED(9000, "处理成功"),
    FAILED(4000, "系统繁忙，请稍后再试"),
    CANCELED(6001, "用户取消"),
    NETWORK_ERROR(6002, "网络连接异常"),
    ACTIVITY_NOT_START_EXIT(6007, "支付未完成"),
    PARAMS_ERROR(4001, "参数错误"),
    DOUBLE_REQUEST(5000, "重复请求"),
    PAY_WAITTING(8000, "支付结果确认中");

    private final int status;
    private final String memo;

    c_2(int status, String memo) {
        this.status = status;
        this.memo = memo;
    }

    public int b() {
        return status;
    }

    public String a() {
        return memo;
    }

    /** The status with [code]; FAILED for an unknown code. */
    public static c_2 b(int code) {
        for (c_2 value : values()) {
            if (value.status == code) {
                return value;
            }
        }
        return FAILED;
    }
}
