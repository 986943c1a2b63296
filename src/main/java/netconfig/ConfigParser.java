package netconfig;

import com.alibaba.fastjson.JSON;

import config.CloudConfig;

/**
 * Reads the cloud configuration that the configuration service answers with (JSON).
 */
public class ConfigParser {
    public static CloudConfig parse(String json) {
        return JSON.parseObject(json, CloudConfig.class);
    }
}
