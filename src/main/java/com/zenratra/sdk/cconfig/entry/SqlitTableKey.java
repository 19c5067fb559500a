/*
 * One row of the __cc table: the fetch time stamp (__ts), the config as a JSON array of k/v items
 * (__c) and the active flag (__a). Serializable, so ConfigCache can store it whole.
 */
package com.zenratra.sdk.cconfig.entry;

import java.io.Serializable;

public class SqlitTableKey implements Serializable {
    public String __ts;
    public String __c;
    public String __a;
}
