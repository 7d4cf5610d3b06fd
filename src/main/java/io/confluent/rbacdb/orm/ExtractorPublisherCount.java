/*
 * Keeps two running int totals, one for all role bindings and one for published ones. They start
 * at zero or at given values, and incrementPublisherMetrics adds to them.
 */
package io.confluent.rbacdb.orm;

public class ExtractorPublisherCount {
    int totalRoleBindingCount;
    int publishedRoleBindingCount;
    
    public ExtractorPublisherCount(int totalRoleBindingCount, int publishedRoleBindingCount) {
        this.totalRoleBindingCount = totalRoleBindingCount;
        this.publishedRoleBindingCount = publishedRoleBindingCount;
    }
    
    public ExtractorPublisherCount() {
        totalRoleBindingCount = 0;
        publishedRoleBindingCount = 0;
    }

    public int getTotalRoleBindingCount() {
        return totalRoleBindingCount;
    }
    
    public int getPublishedRoleBindingCount() {
        return publishedRoleBindingCount;
    }

    /**
     * Adds the arguments as deltas instead of replacing the totals. Example: totals (10, 7)
     * followed by incrementPublisherMetrics(5, 3) become (15, 10). Int addition wraps silently on
     * overflow.
     */
    public void incrementPublisherMetrics(int totalRoleBindingCount, int publishedRoleBindingCount) {
        this.totalRoleBindingCount += totalRoleBindingCount;
        this.publishedRoleBindingCount += publishedRoleBindingCount;
    }
}
