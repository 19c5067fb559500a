/*
 * Stand-in for the AppLovin MAX SDK: the configuration a start reports (nothing is read from it).
 */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
