/*
 * Stand-in for com.shengpay.express.smc.enums.Stage (Shengpay SMC SDK, not available here): the environment the
 * pay client runs against. Only the member the app calls.
 */
package com.shengpay.express.smc.enums;

public enum Stage {
    PROD
}
