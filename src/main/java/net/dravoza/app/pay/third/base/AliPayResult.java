/*
 * Subclass that adds nothing: it passes the raw string to AlipayResult, which does all the
 * parsing.
 */
package net.dravoza.app.pay.third.base;

import net.dravoza.app.pay.sdk.alipay.AlipayResult;

/**
 * Another name for the parsed Alipay result, as PayResultHandler.pay emits it.
 */
public class AliPayResult extends AlipayResult {
    public AliPayResult(String rawResult) {
        super(rawResult);
    }
}
