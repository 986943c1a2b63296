package com.torbedor.iReader.tools;

import java.util.Map;

/**
 * Fills "${name}" placeholders of a template; a null value leaves the placeholder empty.
 */
public class TemplateUtil {

    public static String fill(String template, Map<String, String> params) {
        if (template == null || params == null) {
            return template;
        }
        String out = template;
        for (Map.Entry<String, String> e : params.entrySet()) {
            out = out.replace("${" + e.getKey() + "}", e.getValue() == null ? "" : e.getValue());
        }
        return out;
    }
}
