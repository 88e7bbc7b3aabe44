// Stand-in for the statistics reporting channel of the network-service SDK: one report's fields by number.
package ralraro.report;

import java.util.HashMap;
import java.util.Map;

public class ReportBuilder {
    final int id;
    private final Map<Integer, Object> fields = new HashMap<>();

    ReportBuilder(int id) {
        this.id = id;
    }

    public ReportBuilder put(int field, Object value) {
        fields.put(field, value);
        return this;
    }
}
