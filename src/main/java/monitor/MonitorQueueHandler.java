package monitor;

public class MonitorQueueHandler {
}
