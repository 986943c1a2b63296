/*
 * Tracks the bookshelf class names marked for local storage, and loads and saves the shelf's class
 * list as JSON in the general config. A process-wide singleton holds an insertion-ordered map from
 * class name to type. setClassType reports the map's new size to ClassTypeObservable after every
 * change. loadBookShelfClasses and saveBookShelfClasses use the same two JSON keys, so a saved
 * list reads back with the same names and kinds.
 */
package app.startup2;

import android.text.TextUtils;

import app.bookshelf.model.FileMeta;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.extension.pop.item.ClassTypeObservable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BookShelfClassManager {

    // Class name : Class Type
    private LinkedHashMap<String, Integer> pendingClassTypes;

    private static BookShelfClassManager instance;

    public static final byte TYPE_LOCAL = 1;

    public static final byte TYPE_CLOUD = 2;

    public static final byte TYPE_RECENT = 3;

    public static final byte TYPE_NONE = 0;

    /**
     * 分类的默认类型
     */
    public static final byte TYPE_DEFAULT = TYPE_LOCAL;

    private BookShelfClassManager() {
        pendingClassTypes = new LinkedHashMap<>();
    }

    /**
     * Creation happens inside a lock on the class, so concurrent first calls still build only one
     * manager.
     */
    public static BookShelfClassManager getInstance() {
        synchronized (BookShelfClassManager.class) {
            if (instance == null) {
                instance = new BookShelfClassManager();
                return instance;
            }
        }

        return instance;
    }

    public synchronized void clearClassTypes() {
        if (pendingClassTypes == null) {
            return;
        }

        pendingClassTypes.clear();
    }

    /**
     * Any old entry is removed first and the name is re-added only for TYPE_LOCAL. Re-adding a
     * name moves it to the end of the insertion order, and passing TYPE_CLOUD just removes the
     * name. classType is unboxed for the comparison, so a null throws NullPointerException.
     */
    public synchronized void setClassType(String className,
                                          Integer classType) {
        if (pendingClassTypes.containsKey(className)) {
            pendingClassTypes.remove(className);
        }

        if (classType == TYPE_LOCAL) {
            pendingClassTypes.put(className, classType);
        }

        ClassTypeObservable.getInstance().notifyCount(Integer.valueOf(pendingClassTypes.size()));
    }

    public synchronized void removeClassType(String className) {
        if (pendingClassTypes.containsKey(className)) {
            pendingClassTypes.remove(className);
        }
    }

    /**
     * Names not in the map report TYPE_CLOUD, so this returns only TYPE_LOCAL or TYPE_CLOUD, never
     * TYPE_NONE or TYPE_RECENT.
     */
    public synchronized int getClassType(String className) {
        if (!pendingClassTypes.containsKey(className)) {
            return TYPE_CLOUD;
        }

        return pendingClassTypes.get(className);
    }

    /**
     * Returns null rather than an empty set when nothing is pending. A non-empty result is the
     * map's live key view, so later changes show through it.
     */
    public Set<String> getClassNames() {
        return pendingClassTypes.isEmpty() ? null : pendingClassTypes
                .keySet();
    }

    public synchronized boolean hasClassTypes() {
        return pendingClassTypes.size() > 0;
    }

    public synchronized int getClassTypeCount() {
        return pendingClassTypes.size();
    }

    class ClassJsonKeys {
        static final String KEY_CLASS_NAME = "className";
        static final String KEY_CLASS_TYPE = "classType";
    }

    /**
     * Any parse failure stops the loop but keeps the entries already built. For example, a bad
     * third element still returns the first two, and a missing or malformed config returns an
     * empty list.
     */
    public List<FileMeta> loadBookShelfClasses() {
        String classes = ConfigMgr.getInstance()
                .getGeneralConfig().mBookShlefClassList;
        List<FileMeta> filerAppList = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(classes);
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                FileMeta classFile = new FileMeta();
                JSONObject jo = (JSONObject) jsonArray.get(i);
                classFile.name = jo.getString(ClassJsonKeys.KEY_CLASS_NAME);
                // The type may be stored as a number. getString turns it into text such as "1",
                // which Byte.parseByte then reads back.
                classFile.kind = Byte.parseByte(jo
                        .getString(ClassJsonKeys.KEY_CLASS_TYPE));
                // width carries the name's hash code, so equal names get equal values.
                classFile.width = (classFile.name).hashCode();
                filerAppList.add(classFile);
            }
        } catch (Exception e) {
        }
        return filerAppList;
    }

    /**
     * A null list counts as size zero and stores "[]". An exception while building stops the loop,
     * but the elements added so far are still written out.
     */
    public void saveBookShelfClasses(List<FileMeta> filerAppList) {
        int size = filerAppList == null ? 0 : filerAppList.size();
        JSONArray jsonFilerApp = new JSONArray();
        try {
            for (int i = 0; i < size; i++) {
                FileMeta file = filerAppList.get(i);

                // 书架分类如果是空的，则不保存
                if (TextUtils.isEmpty(file.name)) {
                    continue;
                }

                JSONObject child = new JSONObject();
                child.put(ClassJsonKeys.KEY_CLASS_NAME, file.name);
                child.put(ClassJsonKeys.KEY_CLASS_TYPE, file.kind);
                jsonFilerApp.put(child);
            }
        } catch (Exception e) {
        }

        ConfigMgr.getInstance().getGeneralConfig()
                .changeBookShelfClassList(jsonFilerApp.toString());
    }

}
