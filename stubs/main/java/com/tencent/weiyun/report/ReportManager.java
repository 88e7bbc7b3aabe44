// Stand-in for the cloud SDK's report service: keeps the reports it is given in memory.
package com.tencent.weiyun.report;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReportManager {

    private static final ReportManager INSTANCE = new ReportManager();

    /** What was reported, oldest first. */
    public final List<ReportItem> reports = new CopyOnWriteArrayList<ReportItem>();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void report(ReportItem item) {
        reports.add(item);
    }
}
