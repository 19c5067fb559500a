/*
 * Stand-in for the sign-in SDK's social account type (YFAuthAgent.registWithSocial).
 */
package com.zenratra.auth.m;

public enum SType {
    FACEBOOK
}
