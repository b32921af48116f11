package app.game.debug.log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/** Keeps the last HTTP log records in memory for a debug log viewer. */
public class ToastHelper {
    private static final int MAX = 50;
    private static final ArrayDeque<String> RECORDS = new ArrayDeque<>();

    public static synchronized void logRecord(String record) {
        if (RECORDS.size() == MAX) RECORDS.removeFirst();
        RECORDS.addLast(record);
    }

    public static synchronized List<String> getRecords() {
        return new ArrayList<>(RECORDS);
    }
}
