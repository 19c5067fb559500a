/*
 * Checks MultiAdUnitsMgr reading a JSON map from ad kind to one unit or a list of units. A kind
 * that is missing gives the caller's default, and a blank string clears the map.
 */
package com.alvelix.plugin.customize.fineAds;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiAdUnitsMgrTest {
    @Test
    public void readsAMultiUnitStringAndABlankOneClearsIt() {
        MultiAdUnitsMgr units = new MultiAdUnitsMgr();
        units.setMultiAdUnits("{\"ngs\":[\"a\",\" b \"],\"video\":\"c\"}");
        // Before updateFreeBidding only a list's first unit is given; after it the whole list is
        // given, trimmed, so " b " becomes "b".
        assertEquals(List.of("a"), units.getAdUnits("ngs", "d"));
        assertEquals(List.of("c"), units.getAdUnits("video", "d"));
        assertEquals(List.of("d"), units.getAdUnits("ngs_ops", "d"));
        assertEquals(List.of(), units.getAdUnits("video_ops", ""));
        units.updateFreeBidding();
        assertEquals(List.of("a", "b"), units.getAdUnits("ngs", "d"));
        units.setMultiAdUnits("  ");
        assertEquals(List.of("d"), units.getAdUnits("ngs", "d"));
    }
}
