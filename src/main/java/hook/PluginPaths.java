package hook;

public class PluginPaths {
}
