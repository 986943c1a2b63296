/*
 * Stores editor drafts as JSON files in the editor draft directory, named as in the class comment.
 * saveDraft always writes the paused variant. getDraft promotes a paused file to the normal name,
 * replacing any older normal draft, and then parses the normal file. deleteDraft removes both
 * variants. Because of this, a paused draft found by getDraft always takes the place of the normal
 * one.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.bean.ParserResultInfo;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 草稿存储规则
 * {@link com.torbedor.iReader.app.PATH#getEditorDraftDir()}
 * 草稿类型_{@link #pauseTag}_localId （暂存草稿）
 * 草稿类型_localId （草稿）
 */
public class ZyEditorDraftUtil {

    //页面离开草稿箱保留标志
    private static final String pauseTag = "onPause";

    public static ParserResultInfo getDraft(int draftType, String localId){
        // The directory is created first so the listing below has a directory to read.
        FILE.createDir(PATH.getEditorDraftDir());
        final String draftFileNamePrefix = draftType + "_";
        // The filter matches every draft of this type, for any localId and in either variant. The
        // loop below keeps only the two names for this localId.
        File[] files = new File(PATH.getEditorDraftDir()).listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        //批量查询(指定类型)
                        if (name.startsWith(draftFileNamePrefix))
                            return true;
                        return false;
                    }
                });

        ParserResultInfo info = null;

        // listFiles returns null when the directory can't be read. Then, as with no match, the
        // method returns null.
        if (files != null && files.length > 0) {
            File pauseFile = null;
            File draftFile = null;
            // Only the paused and normal drafts whose names end in localId are kept.
            for (File f : files) {
                if (f.getName().equals(draftFileNamePrefix + pauseTag + "_" + localId)) //存在pause标识
                    pauseFile = f;
                else if (f.getName().equals(draftFileNamePrefix + localId))
                    draftFile = f;
            }
            //保存最新的离开草稿
            if(pauseFile != null) {
                // The paused draft wins, so the older normal draft for the same localId is deleted
                // before the rename takes its name.
                FILE.deleteFileSafe(draftFile);
                String fromPath = pauseFile.getAbsolutePath();
                String fileName = pauseFile.getName();
                // Removes the prefix and pause tag. For type 3 and file "3_onPause_abc", the skip
                // is 2 + 7 + 1 = 10 characters, leaving "abc" and giving the target name "3_abc".
                String toPath = PATH.getEditorDraftDir() + draftFileNamePrefix +
                        fileName.substring(draftFileNamePrefix.length()+pauseTag.length() + 1, fileName.length());

                FILE.rename(fromPath, toPath);
                draftFile = new File(toPath);
            }

            //根据localId精确查询
            if (draftFile != null && draftFile.getName().equals(draftFileNamePrefix + localId)) {
                // JSON is parsed only from the exact normal name. If no file for this localId was
                // found, the result stays null.
                info = JSON.parseObject(FILE.read(draftFile.getAbsolutePath()), ParserResultInfo.class);
            }
        }

        return info;
    }

    public static void saveDraft(int draftType, String localId, ParserResultInfo parserResultInfo){
        // An empty localId or a null draft is ignored, so nothing is written.
        if(StringUtil.isEmpty(localId) || parserResultInfo ==  null)
            return;

        //暂存功能标识为文件名加上pause标识
        String path = getPausedDraftPath(draftType, localId);

        // Any earlier paused draft is deleted before writing, so the file holds only the latest
        // content.
        FILE.deleteFileSafe(path);
        FILE.writeFile(JSON.toJSONString(parserResultInfo).getBytes(), path);
    }

    /**
     * 删除草稿及暂存草稿
     */
    public static void deleteDraft(int draftType, String localId) {
        FILE.deleteFileSafe(getPausedDraftPath(draftType, localId));
        FILE.deleteFileSafe(getDraftPath(draftType, localId));
    }

    private static String getPausedDraftPath(int draftType, String localId) {
        return PATH.getEditorDraftDir() + draftType + "_" + pauseTag + "_" + localId;
    }

    private static String getDraftPath(int draftType, String localId) {
        return PATH.getEditorDraftDir() + draftType + "_" + localId;
    }

}
