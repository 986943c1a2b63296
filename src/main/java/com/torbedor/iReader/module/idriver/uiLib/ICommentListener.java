/*
 * Callbacks a comment view uses to report data changes and deletion and to request that the editor
 * be shown or hidden. Showing takes an index and a resource id. transactObject provides a generic
 * channel taking a code, an object and a Callback.
 */
package com.torbedor.iReader.module.idriver.uiLib;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.uiLib.bean.CommentInfo;

public interface ICommentListener {
    //更改数据
    void updateData(CommentInfo commentInfo);

    //删除
    void delete();

    //弹出键盘
    void showEditor(int idx, int resId);

    //撤销键盘
    void hideEditor();

    //数据传输
    Object transactObject(int code, Object object, Callback callback);
}
