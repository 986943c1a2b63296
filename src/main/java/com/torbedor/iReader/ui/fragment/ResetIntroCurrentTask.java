/*
 * Calls the page's setIntroCurrent JavaScript function with an empty first argument, flag '0' and
 * the request URL, through the web view of the fragment held by the listener's reference.
 */
package com.torbedor.iReader.ui.fragment;

class ResetIntroCurrentTask implements Runnable {

    final WebFragment.WeakHttpListener holder;

    ResetIntroCurrentTask(WebFragment.WeakHttpListener weakHttpListener) {
        holder = weakHttpListener;
    }

    @Override
    public void run() {
        // Returns quietly when the reference, the fragment it held or that fragment's web view is
        // gone.
        if (holder.fragmentRef == null
                || holder.fragmentRef.get() == null
                || holder.fragmentRef.get().webView == null)
            return;
        holder.fragmentRef.get().webView.loadUrl("javascript:setIntroCurrent('','0','" + escapeJs(holder.requestUrl) + "')");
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
