package monitor;

public class MonitorConfig {
}
