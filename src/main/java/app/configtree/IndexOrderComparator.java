/*
 * Orders config nodes by ascending number, which moveChild uses to re-sort its target lists.
 */
package app.configtree;

import java.util.Comparator;

final class IndexOrderComparator implements Comparator {

    @Override
    public int compare(Object first, Object second) {
        ConfigNode src1 = (ConfigNode) first;
        ConfigNode src2 = (ConfigNode) second;

        return src1.getNumber() - src2.getNumber();
    }
}
