package com.torbedor.iReader.Platform.Collection;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * Helpers that build click and expose events and hand them to EventManager.send.
 */
public class EventTracker {

    /**
     * 点击统计
     *
     * @param res_type 资源类型
     * @param res_name 资源名称
     */
    public static void logClick(String res_type,
                                String res_name) {
        // Sends an empty page and passes res_type and res_name through as res_id and res_type,
        // leaving res_name unset.
        logClickWithPage("", res_type, res_name);
    }

    /**
     * 点击统计
     *
     * @param res_id   资源ID
     * @param res_type 资源类型
     * @param res_name 资源名称
     */
    public static void logClickWithPage(String res_id, String res_type,
                                        String res_name) {
        // Passes an empty page as is; unlike EventManager.reportClick, no top-fragment fallback is
        // tried.
        logClickEvent("", res_id, res_type, res_name);
    }

    /**
     * 内部点击统计
     *
     * @param fragment
     * @param res_id   资源id
     * @param res_type 资源类型
     * @param res_name 资源名称
     */
    public static void logClickInFragment(BaseFragment fragment, String res_id,
                                          String res_type, String res_name) {
        // A null fragment gives an empty page.
        String page = "";
        if (fragment != null) {
            page = fragment.getEventPageUrl();
        }
        logClickEvent(page, res_id, res_type, res_name);
    }

    public static void logClickEvent(String page, String res_id, String res_type,
                               String res_name) {
        EventInfo info = new EventInfo();
        info.report_type = "click";
        info.res_type = res_type;
        info.res_name = res_name;
        info.res_id = res_id;
        info.page = page;
        EventManager.send(info);
    }

    /**
     * Fragment曝光统计
     * 页面id,为空则页面id为空
     *
     * @param res_type 资源类型
     * @param res_name 资源名称
     */
    public static void logExposeInFragment(BaseFragment fragment, String res_id, String res_type, String res_name) {
        EventInfo info = new EventInfo();
        info.report_type = "expose";
        info.res_type = res_type;
        info.res_name = res_name;
        info.res_id = res_id;
        info.page = (fragment == null ? "" : fragment.getEventPageUrl());
        EventManager.send(info);
    }

    /**
     * 曝光统计
     *
     * @param res_type 资源类型
     * @param res_name 资源名称
     */
    public static void logExpose(String res_type, String res_name) {
        // No fragment and no res_id, so both page and res_id come out empty or null.
        logExposeInFragment(null, null, res_type, res_name);
    }
}
