/*
 * Plain public fields with no checks, so after parsing data, receipt, price or currency may each
 * be null, and statusCode stays 0 when absent.
 */
package com.ixtenix.felis.billing.core.verification;

/**
 * Answer of the receipt verification server. A status code of 200 means the receipt is valid; the
 * receipt part may carry the price the store charged.
 */
public final class VerificationResponse {

    public int statusCode;

    public Data data;

    public static final class Data {
        public Receipt receipt;
    }

    public static final class Receipt {
        /**
         * Boxed so that an absent price stays null rather than 0.0.
         */
        public Double price;
        public String currency;
    }
}
