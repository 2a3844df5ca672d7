/*
 * String constants for the three payment codes, gathered into an unmodifiable list so that
 * VALID_PAY_CODES.contains can test a code and no caller can alter the set.
 */
package cn.valrerex.sdk.pay.constants;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * 支付方式代码
 */
public class PaymentCode {

    public static final String ALI_PAY = "ALI_PAY";
    public static final String MOBILE_BOSS = "MOBILE_BOSS";
    public static final String SUNNY_MOBILE_BOSS = "SUNNY_MOBILE_BOSS";

    public static final Collection<String> VALID_PAY_CODES = Collections.unmodifiableList(
            Arrays.asList(ALI_PAY, MOBILE_BOSS, SUNNY_MOBILE_BOSS));
}
