// Stand-in for the statistics reporting channel of the network-service SDK: keeps the reports in memory.
package ralraro.report;

import com.tencent.wns.data.Client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ReportManager {
    private static final ReportManager instance = new ReportManager();

    private final AtomicInteger ids = new AtomicInteger();
    private final Map<Integer, ReportBuilder> reports = new ConcurrentHashMap<>();
    private volatile Client client;

    public static ReportManager getInstance() {
        return instance;
    }

    public void init(Client client) {
        this.client = client;
    }

    public ReportBuilder newBuilder() {
        return new ReportBuilder(ids.incrementAndGet());
    }

    public void report(ReportBuilder report) {
        reports.put(report.id, report);
    }

    /** Drops a report the service has taken over. */
    public void remove(int id) {
        reports.remove(id);
    }
}
