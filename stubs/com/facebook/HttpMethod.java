/* Stand-in for the Facebook SDK: the Graph request's method (the stand-in answers reads). */
package com.facebook;

public enum HttpMethod {
    GET
}
