/*
 * ClubFeeHelper.startNextOrder sorts pending orders with this comparator and starts only the head,
 * so the lowest type value runs first; the rules match FeeOrder.compareWith.
 */
package app.club.fee;

import java.util.Comparator;

/**
 * 待执行的请求队列比较器
 * 按照请求的类型升序排列；同类型的请求中，缓存/下载请求先创建的在前，其余请求后创建的在前
 */
public class OrderComparator implements Comparator<FeeOrder> {

    @Override
    public int compare(FeeOrder lhs, FeeOrder rhs) {
        return compareOrders(lhs, rhs);
    }

    /**
     * 获取比较结果，负数：lhs在前；0：顺序相同；正数：rhs在前
     */
    public int compareOrders(FeeOrder lhs, FeeOrder rhs) {
        if (lhs.orderType != rhs.orderType) {
            return lhs.orderType - rhs.orderType;
        }

        if (lhs.orderType == FeeOrder.STATE_CACHE || lhs.orderType == FeeOrder.STATE_DOWNLOAD) {
            // Example: createdAt 1000 against 1500 gives -500, so the older cache or download
            // order comes first.
            return (int) (lhs.createdAt - rhs.createdAt);
        }

        return (int) (rhs.createdAt - lhs.createdAt);
    }
}
