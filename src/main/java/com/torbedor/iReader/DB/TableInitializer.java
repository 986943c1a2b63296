/*
 * Tracks in SPHelperTemp boolean flags recording whether optional tables exist in the DBAdapter
 * database, and creates missing tables through their DAOs. Each ensure method follows the same
 * steps: return if its flag is already true, set a flag if the table is found, and otherwise
 * create the table. The create branch does not set the flag, so a table created on one call gets
 * marked on the next call. resetCreateFlags clears several flags so that later ensure calls check
 * the database again.
 */
package com.torbedor.iReader.DB;

import com.torbedor.iReader.core.download.logic.BatchDownloadDao;
import com.torbedor.iReader.ui.view.widget.editor.db.ZyEditorEmotDAO;
import com.torbedor.iReader.ui.view.widget.editor.db.ZyEditorPackDAO;

import idea.ParagraphIdeaDao;
import idea.PercentIdeaDao;
import reader.stats.ReadCountDao;
import reader.stats.ReadTimeDao;

public class TableInitializer
{
    /**
     * The string values are the stored preference keys; renaming one makes its old saved flag read
     * as the default false, which only causes one more existence check.
     */
    public static final String signCreatedKey = "is_create_sign";
    
    public static final String ideaCreatedKey = "is_create_idea";
    
    public static final String serverIdeaCreatedKey = "is_create_serverIdea";
    
    public static final String serverIdeaNumCreatedKey = "is_create_serverIdeaNum";
    
    public static final String percentIdeaCreatedKey = "is_create_percentIdea";
    
    public static final String ideaSwitchCreatedKey = "is_create_IdeaSwitch";
    
    public static final String relationCreatedKey = "is_create_relation";
    
    public static final String channelCreatedKey = "is_create_channel";
    
    public static final String batchDownloadCreatedKey = "is_create_batch_download";
    
    public static final String editorPackCreatedKey = "is_create_editor_pack";
    
    public static final String editorEmotCreatedKey = "is_create_editor_emot";
    
    public static final String readTimeCreatedKey = "is_create_read_time";
    
    public static final String readCountCreatedKey = "is_create_read_count";
    
    public static void initTables()
    {}
    
    /**
     * Looks the table up by the literal name "paragrahIdea", so this string must match the name
     * ParagraphIdeaDao creates, or the create branch runs on every call.
     */
    public static void ensureIdeaTable()
    {
        if (SPHelperTemp.getInstance().getBoolean(ideaCreatedKey, false) == false)
        {
            if (DBAdapter.getInstance().isTBExist("paragrahIdea"))
            {
                SPHelperTemp.getInstance().setBoolean(signCreatedKey, true);
            } else
            {
                ParagraphIdeaDao.getInstance().createTable();
            }
        }
    }
    
    /**
     * Example trace: on the first run the flag is false and the table is missing, so createTable
     * runs; on the second run the table exists, so the flag becomes true; from the third run on,
     * the method returns at once.
     */
    public static void ensurePercentIdeaTable()
    {
        if (SPHelperTemp.getInstance().getBoolean(percentIdeaCreatedKey, false) == false)
        {
            if (DBAdapter.getInstance().isTBExist(PercentIdeaDao.getInstance().getTableName()))
            {
                SPHelperTemp.getInstance().setBoolean(percentIdeaCreatedKey, true);
            } else
            {
                PercentIdeaDao.getInstance().createTable();
            }
        }
    }
    
    /**
     * Same check-then-create steps for the batch download table, using the name reported by
     * BatchDownloadDao.
     */
    public static void ensureBatchDownloadTable()
    {
        if (SPHelperTemp.getInstance().getBoolean(batchDownloadCreatedKey, false) == false)
        {
            if (DBAdapter.getInstance().isTBExist(BatchDownloadDao.getInstance().getTableName()))
            {
                SPHelperTemp.getInstance().setBoolean(batchDownloadCreatedKey, true);
            } else
            {
                BatchDownloadDao.getInstance().createTable();
            }
        }
    }
    
    /**
     * Same steps for the editor pack table, with its name taken from ZyEditorPackDAO.
     */
    public static void ensureEditorPackTable()
    {
        if (SPHelperTemp.getInstance().getBoolean(editorPackCreatedKey, false) == false)
        {
            if (DBAdapter.getInstance().isTBExist(ZyEditorPackDAO.getInstance().getTableName()))
            {
                SPHelperTemp.getInstance().setBoolean(editorPackCreatedKey, true);
            } else
            {
                ZyEditorPackDAO.getInstance().createTable();
            }
        }
    }
    
    /**
     * Same steps for the editor emot table, with its name taken from ZyEditorEmotDAO.
     */
    public static void ensureEditorEmotTable()
    {
        if (SPHelperTemp.getInstance().getBoolean(editorEmotCreatedKey, false) == false)
        {
            if (DBAdapter.getInstance().isTBExist(ZyEditorEmotDAO.getInstance().getTableName()))
            {
                SPHelperTemp.getInstance().setBoolean(editorEmotCreatedKey, true);
            } else
            {
                ZyEditorEmotDAO.getInstance().createTable();
            }
        }
    }
    
    /**
     * Same steps for the read time table; ReadTimeDao supplies both the name and the creation.
     */
    public static void ensureReadTimeTable()
    {
        if (SPHelperTemp.getInstance().getBoolean(readTimeCreatedKey, false) == false)
        {
            if (DBAdapter.getInstance().isTBExist(ReadTimeDao.getInstance().getTableName()))
            {
                SPHelperTemp.getInstance().setBoolean(readTimeCreatedKey, true);
            } else
            {
                ReadTimeDao.getInstance().createTable();
            }
        }
    }
    
    /**
     * Same steps for the read count table through ReadCountDao.
     */
    public static void ensureReadCountTable()
    {
        if (SPHelperTemp.getInstance().getBoolean(readCountCreatedKey, false) == false)
        {
            if (DBAdapter.getInstance().isTBExist(ReadCountDao.getInstance().getTableName()))
            {
                SPHelperTemp.getInstance().setBoolean(readCountCreatedKey, true);
            } else
            {
                ReadCountDao.getInstance().createTable();
            }
        }
    }
    
    /**
     * Sets the listed flags to false, so the matching ensure methods query DBAdapter again on
     * their next call; flags not listed here keep their stored values.
     */
    public static void resetCreateFlags()
    {
        SPHelperTemp.getInstance().setBoolean(signCreatedKey, false);
        SPHelperTemp.getInstance().setBoolean(percentIdeaCreatedKey, false);
        SPHelperTemp.getInstance().setBoolean(ideaCreatedKey, false);
        
        SPHelperTemp.getInstance().setBoolean(editorPackCreatedKey, false);
        SPHelperTemp.getInstance().setBoolean(editorEmotCreatedKey, false);

        SPHelperTemp.getInstance().setBoolean(readTimeCreatedKey, false);
        SPHelperTemp.getInstance().setBoolean(readCountCreatedKey, false);
    }

}
