/*
 * Orders the zones set: the none placeholder, then zones, then maps, with ties broken by ascending
 * number. Section ids missing from the list get index minus one and sort ahead of all.
 */
package app.configtree;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class SectionOrderComparator implements Comparator {

    private final List order = Arrays.asList(new String[]{"entityType.none", "sectionId.zone", "sectionId.map"});

    @Override
    public int compare(Object first, Object second) {
        ConfigNode src1 = (ConfigNode) first;
        ConfigNode src2 = (ConfigNode) second;

        int i1 = order.indexOf(src1.getSectionId());
        int i2 = order.indexOf(src2.getSectionId());
        if (i1 != i2) {
            return i1 - i2;
        } else {
            return src1.getNumber() - src2.getNumber();
        }
    }
}
