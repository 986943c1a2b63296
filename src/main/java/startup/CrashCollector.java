package startup;

public class CrashCollector {
}
