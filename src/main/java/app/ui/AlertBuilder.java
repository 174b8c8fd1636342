package app.ui;

/** A provider query's answer: status 0 found (rows), 1 not verified. */
public final class AlertBuilder {
    public final int status;
    public final Object[] rows;

    public AlertBuilder(int status, Object[] rows) {
        this.status = status;
        this.rows = rows;
    }
}
