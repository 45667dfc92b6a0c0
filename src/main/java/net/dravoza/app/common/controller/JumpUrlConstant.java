/*
 * Holds two ready-made jump links of type 1 whose content JSON carries the page url to open.
 */
package net.dravoza.app.common.controller;

public class JumpUrlConstant {
    public static final String CREDITED_EXPLAIN_JUMP_URL = "dravoza://jump?type=1&content={\"url\":\"https://m.shop.example/rule/account\"}";
    public static final String WITHDRAW_EXPLAIN_JUMP_URL = "dravoza://jump?type=1&content={\"url\":\"https://m.shop.example/rule/tixian\"}";
}
