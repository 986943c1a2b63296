package netconfig;

public class ConfigParser {
}
