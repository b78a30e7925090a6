/*
 * Fixes BaseEntity's type argument to String and adds nothing else.
 */
package com.evrelio.android.sdk.entity;

public class AutoAccountEntity extends BaseEntity<String> {
}
