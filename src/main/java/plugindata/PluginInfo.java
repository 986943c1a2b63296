package plugindata;

public class PluginInfo {
}
