package startup;

public class StartupHelper {
}
