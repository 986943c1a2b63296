/*
 * Calls the page's setIntroCurrent JavaScript function with the given value, flag '1' and the
 * request URL; it is the counterpart of ResetIntroCurrentTask, which passes an empty value and
 * '0'.
 */
package com.torbedor.iReader.ui.fragment;

class SetIntroCurrentTask implements Runnable {

    final WebFragment.WeakHttpListener holder;
    final Object value;

    SetIntroCurrentTask(WebFragment.WeakHttpListener weakHttpListener, Object obj) {
        holder = weakHttpListener;
        value = obj;
    }

    @Override
    public void run() {
        // Stops when the reference, its fragment or that fragment's web view is missing.
        if (holder.fragmentRef == null
                || holder.fragmentRef.get() == null
                || holder.fragmentRef.get().webView == null)
            return;
        // Both arguments are escaped, so a quote inside them cannot end the single-quoted
        // JavaScript string early.
        holder.fragmentRef.get().webView.loadUrl("javascript:setIntroCurrent('"
                + escapeJs(value) + "','1','" + escapeJs(holder.requestUrl) + "')");
    }

    private static String escapeJs(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == 0x2028 || c == 0x2029) {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
