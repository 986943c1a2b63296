/*
 * Declares only int constants with no behaviour, for telling activity requests and results apart;
 * the launch group uses small decimal values and the other groups use hex blocks (0x1xxx, 0x2xxx,
 * 0x5000 to 0x9100). Each field is a compile-time constant, so any class compiled against it
 * embeds the literal value, and changing a number means rebuilding those callers too. Nothing here
 * checks that values are unique. A new code must be compared against every existing value in every
 * banner group, because the hex blocks interleave: 0x2110 sits under the bookshelf banner, between
 * the 0x2108 and 0x2111 publisher codes. Every value stays below 0x10000, so each fits in 16 bits.
 */
package com.torbedor.iReader.app;

import com.torbedor.iReader.reject.VersionCode;

public final class CODE {

    //*****************************lanch-begin
    /* Splash返回1*/
    public static final int CODE_SETTING_DEFAULT_2_READ = 1;
    /* Splash返回 2-新手引导*/
    public static final int CODE_SETTING_DEFAULT_2_GESTURE = 2;
    /* 多个皮肤选择返回*/
    public static final int CODE_SETTING_SKIN_MORE = 3;
    /* 自动从本地打开书籍*/
    public static final int CODE_BOOKSHELF_OPEN_BOOK = 4;
    /* 从书城返回书架2-选择本地字体书*/
    public static final int CODE_BOOKBROWER_RESULT2FONT = 5;
    /* 从书城到设置页-字体设置*/
    public static final int CODE_BOOKSHELF_2_SETTING = 7;
    /* 书城跳转到书架结果码*/
    public static final int CODE_ONLINE_2_BOOKSHELF = 8;
    /* 壁纸结果码*/
    public static final int CODE_LOCAL_APPLY_IMAGE = 9;
    /* 从本地书选择进入阅读结果码*/
    public static final int CODE_BOOKSHELF_2_SELECT_BOOK = 16;
    /* 跳转至阅读设置*/
    public static final int CODE_READ_SETTING = 17;
    /* 从阅读界面跳转至字体界面*/
    public static final int CODE_READ_FONT = 18;
    /* 本地书添加结果码*/
    public static final int CODE_LOCAL_ADD_BOOK = 19;
    /* 从启动页直接进行阅读的结果码*/
    public static final int CODE_BOOKSHELF_OPEN_BOOK_NONE = 6;
    /* 从启动页跳转到书架的结果码*/
    public static final int CODE_BOOKSHELF_UPDATE_USER_GUIDE = 22;
    /* 从老用户升级完成跳转到书架的结果码*/
    public static final int CODE_UPDATE_USER_GUIDE_BOOK_CLUB = 23;
    /* 设置中，自动购买打开*/
    public static final int CODE_SETTING_AUTO_BUY = 21;
    /* 删除之后，直接打开书籍*/
    public static final int CODE_BOOKSHELF_OPEN_BOOK_JUMP = 23;
    /* 开启云朵*/
    public static final int CODE_REQUEST_START_CLOUD = 0x9000;
    /* 开启更新云朵*/
    public static final int CODE_TURN_ON_UPDATE_NOTIFY = 0x9002;
    /* PO3版本弹Dialog =0x5000*/
    public static final int CODE_ERROR_UPDATE_APK_P3 = 0x5000;
    //****************************lanch-end

    //***************************BookShelf-begin
    //**************************out-bookshelf
    /* 移动图书 =0x9001*/
    public static final int CODE_REORDER_CLOSE = 0x9001;
    /* 添加图书 =0x8000*/
    public static final int CODE_SCAN_BOOK = 0x8000;
    //**************************out-bookshelf-end

    //****************************BookShelf-end
    /**
     * 扫描二维码打开书籍结果码
     */
    public static final int CODE_BOOKSHELF_OPEN_OFFICE = 0x2110;

    //***************************BookList-begin
    /* 书单点击进入详情=0x1101*/
    public static final int CODE_BOOKLIST_DETAIL = 0x1101;
    /* 书单编辑=0x1102*/
    public static final int CODE_BOOKLIST_EDIT = 0x1102;
    /* 书单评论=0x1103*/
    public static final int CODE_BOOKLIST_COMMENT = 0x1103;
    /* 书单点击进入详情2=0x1104*/
    public static final int CODE_BOOKLIST_COMMENT_DETAIL_FROM_COMMENT = 0x1104;
    /* 书单点击进入详情3=0x1105*/
    public static final int CODE_BOOKLIST_COMMENT_DETAIL_FROM_DETAIL = 0x1105;
    /* 详情页进入编辑=0x1106*/
    public static final int CODE_BOOKLIST_DETAIL_FROM_DETAIL_EDITS = 0x1106;
    /* 详情页进入编辑用户中心=0x1107*/
    public static final int CODE_BOOKLIST_DETAIL_FROM_DETAIL_SELF = 0x1107;
    /* 创建书单=0x1108*/
    public static final int CODE_BOOKLIST_CREATE = 0x1108;
    /* 创建书单/编辑私有书单=0x1109*/
    public static final int CODE_BOOKLIST_DETAIL_FROM_DETAIL_SELF_PRIVATE = 0x1109;
    //***************************BookList-end

    //***********************turntt用到的 begin
    public static final int CODE_REQUEST_START_FEE_INTENT = 0x1000;
    /**
     * Continues the 0x1000 block one value at a time, up to 0x1004 for CODE_ONLINE_CLOSE_AC.
     */
    public static final int CODE_REQUEST_START_REFEE_INTENT = 0x1001;
    /**
     * Shares the 0x100x block with the two fee requests above.
     */
    public static final int CODE_ONLINE_RESPONSE = 0x1002;
    /**
     * Next value in the same 0x100x block, between the online response and close codes.
     */
    public static final int CODE_ONLINE_SHARE_RESULT = 0x1003;
    /**
     * Last value of the 0x100x block; the next two codes jump to their own thousands blocks.
     */
    public static final int CODE_ONLINE_CLOSE_AC = 0x1004;
    /**
     * Takes a whole 0x6000 block of its own, away from the 0x1000 group.
     */
    public static final int CODE_RESP_ACTIVITY_RESULT_ORDER = 0x6000;
    /**
     * Sits at 0x7000, separate from CODE_LOGIN_ACTIVITY_NEW at 0x2103, so the two login codes
     * never compare equal.
     */
    public static final int CODE_LOGIN_ACTIVITY = 0x7000;
    // ************** turntt中的 end

    /**
     * 新web安全域 background->foreground后的js回调的ondisplay(添加integers)
     */
    public static final int CODE_MESSAGE_RESULT_COMPLETE = 0x2100;

    /**
     * Follows CODE_MESSAGE_RESULT_COMPLETE in the 0x21xx run.
     */
    public static final int CODE_VIDEO_RESULT_COMPLETE = 0x2101;

    /**
     * Next 0x21xx value after the video code.
     */
    public static final int CODE_WEB_SAFE_RESULT_COMPLETE = 0x2102;

    /**
     * Uses the next free slot in the 0x21xx run; it is distinct from CODE_LOGIN_ACTIVITY.
     */
    public static final int CODE_LOGIN_ACTIVITY_NEW = 0x2103;

    /**
     * Continues the 0x21xx run at 0x2104.
     */
    public static final int CODE_VOICE_ACTIVITY = 0x2104;

    /**
     * Last code before the publisher banner, which resumes the run at 0x2106.
     */
    public static final int CODE_REQUEST_SHELF_TO_READTIME = 0x2105;

    //***************************publisher begin--
    /**
     * 发表表情收费
     */
    public static final int CODE_REQUEST_EMOT_FEE = 0x2106;
    /**
     * 修改理想页跳转
     */
    public static final int CODE_REQUEST_MODIFY_IDEA = 0x2107;

    /**
     * js编辑话题
     */
    public static final int CODE_REQUEST_JS_EDIT_TOPIC = 0x2108;
    /**
     * 开启笔记本
     */
    public static final int CODE_REQUEST_FOR_RESULT_OPEN_NOTEBOOK = 0x9100;

    /**
     * Resumes at 0x2111 because 0x2110 is already taken by CODE_BOOKSHELF_OPEN_OFFICE.
     */
    public static final int CODE_PUBLISHER_ANNO_READ_MENU = 0x2111;
    /**
     * Sits next to the read-menu code so both annotation entry points share adjacent values.
     */
    public static final int CODE_PUBLISHER_ANNO_READ_POPUP = 0x2112;
    /**
     * Takes the slot after the annotation codes, followed by the WebView codes from 0x2114.
     */
    public static final int CODE_REQUEST_REFUND = 0x2113;
    /**
     * WebView打开显示短文
     */
    public static final int CODE_REQUEST_PUBLISHER_SHORT = 0x2114;
    /**
     * WebView打开进入报名
     */
    public static final int CODE_REQUEST_READ_REPORT = 0x2115;
    /**
     * WebView打开进入选择多张图片
     */
    public static final int CODE_REQUEST_PIC_SELECT_MULTI = 0x2116;
    /**
     * WebView打开进入显示订单
     */
    public static final int CODE_REQUEST_SHOW_ORDER = 0x2117;
    /**
     * WebView打开显示笔记详情
     */
    public static final int CODE_REQUEST_SHOW_NOTE_DETAIL = 0x2118;

    /**
     * WebView打开显示笔记详情删除
     */
    @VersionCode(11100)
    public static final int CODE_RESULT_SHOW_NOTE_DETAIL_DELETE = 0x2119;

    /**
     * WebView返回跳转阅读面显示笔记内容
     */
    public static final int CODE_RESULT_SHOW_NOTE_JUMP_TO_POSITION = 0x2120;
    /**
     * WebView返回编辑笔记
     */
    public static final int CODE_RESULT_SHOW_NOTE_EDIT = 0x2121;

    //****************************publisher end--

    public CODE() {
    }

}
