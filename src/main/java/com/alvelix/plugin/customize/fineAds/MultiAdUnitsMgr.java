/*
 * The MAX ad units that FineAdsMgr hands on, with the members that FineAdsMgr calls. Its work for
 * MaxMgr is not written yet: until it is, each call does nothing.
 */
package com.alvelix.plugin.customize.fineAds;

public class MultiAdUnitsMgr {
    private static MultiAdUnitsMgr instance;

    public static MultiAdUnitsMgr getInstance() {
        if (instance == null) {
            instance = new MultiAdUnitsMgr();
        }
        return instance;
    }

    public void setMultiAdUnits(String units) {
    }

    public void updateFreeBidding() {
    }
}
