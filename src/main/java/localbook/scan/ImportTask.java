/*
 * Runs one import pass on a background thread: it walks the sorted top-level entries of the local
 * book folder, adds each supported file to the main shelf and each subfolder's supported files to
 * a shelf group named after that folder, and tallies existing, imported, unsupported, failed and
 * ignored entries. All writes happen in one database transaction while holding the DBAdapter lock.
 * Before every entry it checks the scan token, so a newer scan stops this one, and a stopped pass
 * skips onScanFinish.
 */
package localbook.scan;

import android.util.Pair;

import com.torbedor.iReader.DB.DBAdapter;

import java.io.File;
import java.util.List;

import app.cloudsync.BookShelf;

final class ImportTask implements Runnable {
    final long timestamp;
    final LocalBookImporter.ScanListener callback;
    final File[] files;
    final boolean skipExisting;

    ImportTask(long timestamp
            , LocalBookImporter.ScanListener callback
            , File[] files
            , boolean skipExisting) {
        this.timestamp = timestamp;
        this.callback = callback;
        this.files = files;
        this.skipExisting = skipExisting;
    }

    @Override
    public void run() {
        // A scan started between scheduling and running makes this task stale before it touches
        // the database.
        if (LocalBookImporter.cancelIfStale(timestamp, callback)) {
            return;
        }

        int countSuccess = 0;
        int countError = 0;
        int countExist = 0;
        int countIgnore = 0;
        int countNotSupport = 0;
        boolean cancel = false;

        synchronized (DBAdapter.getInstance()) {
            DBAdapter.getInstance().beginTransaction();
            // New top-level items get order values below the current first one, each one lower
            // than the last: if the first order is 10, the first import gets 9 and the next 8.
            int baseOffset = DBAdapter.getInstance().queryFirstOrder() - 1;
            // New groups take ids starting from this value, one higher for each group created in
            // this pass.
            int baseGroupId = BookShelf.getInstance().getMaxGroupId();

            List<File> fileList = LocalBookImporter.sortFiles(files);
            if (fileList != null) {
                for (File subFile : fileList) {
                    if (LocalBookImporter.cancelIfStale(timestamp, callback)) {
                        cancel = true;
                        break;
                    }

                    // 若文件正在写入中，跳过
                    if (subFile == null || (skipExisting && LocalBookImporter.isBeingCreated(subFile))) {
                        continue;
                    }

                    // A path already known to the shelf is counted as existing and not inserted
                    // again, so repeated scans do not duplicate books.
                    if (BookShelf.getInstance().hasBookNamed(subFile.getPath())) {
                        countExist++;
                    } else {
                        if (subFile.isDirectory()) {
                            // 创建书架分组

                            List<File> secondFileList = LocalBookImporter.sortFiles(subFile.listFiles());
                            if (secondFileList == null) {
                                continue;
                            }

                            String folderName = LocalBookImporter.buildFolderName(subFile.getName());
                            int posInternal = 0;
                            int groupId = 0;
                            boolean creatingFolder = false;
                            for (File secondFile : secondFileList) {
                                if (LocalBookImporter.cancelIfStale(timestamp, callback)) {
                                    cancel = true;
                                    break;
                                }
                                if (secondFile == null || (skipExisting && LocalBookImporter.isBeingCreated(secondFile))) {
                                    continue;
                                }

                                if (BookShelf.getInstance().hasBookNamed(secondFile.getPath())) {
                                    countExist++;
                                } else {
                                    if (secondFile.isDirectory()) {
                                        // Deeper folders are not imported; all files inside them,
                                        // supported or not, are added to the ignored count.
                                        countIgnore += LocalBookImporter.countBooks(secondFile);// 不支持3级
                                    } else if (LocalBookImporter.isSupportedBook(secondFile)) {
                                        // The group is looked up or created only when the folder's
                                        // first supported book appears, so folders without one get
                                        // no group.
                                        if (!creatingFolder) {
                                            creatingFolder = true;
                                            Pair<Integer, Integer> groupIdOffsetPair = BookShelf.getInstance().getGroupAndPosition(folderName);
                                            if (groupIdOffsetPair == null) {
                                                groupId = baseGroupId;
                                                // A new group's internal positions start at entry
                                                // count plus 1000000 and fall by one per imported
                                                // book, e.g. five entries give 1000005, then
                                                // 1000004.
                                                posInternal = secondFileList.size() + 1000000;

                                                // The group row itself takes the next top-level
                                                // order slot, so later books and groups go one
                                                // lower.
                                                DBAdapter.getInstance().insertShelfItem(-1, groupId, 2, baseOffset, -1, folderName);
                                                baseOffset--;
                                                baseGroupId++;
                                            } else {
                                                groupId = groupIdOffsetPair.first;
                                                // An existing group continues just below the
                                                // position value it reports.
                                                posInternal = groupIdOffsetPair.second - 1;
                                            }
                                        }

                                        if (LocalBookImporter.importBookToFolder(secondFile, groupId, folderName, posInternal)) {
                                            countSuccess++;
                                            posInternal--;
                                        } else {
                                            countError++;
                                        }
                                    } else {
                                        countNotSupport++;
                                    }
                                }
                            }
                        } else if (LocalBookImporter.isSupportedBook(subFile)) {
                            boolean inserted = LocalBookImporter.importBook(subFile, baseOffset);
                            if (inserted) {
                                countSuccess++;
                                baseOffset--;
                            } else {
                                countError++;
                            }
                        } else {
                            countNotSupport++;
                        }
                    }
                }// end for
            }

            // The transaction is only marked successful when the pass finished uncancelled and
            // imported at least one book; otherwise endTransaction ends it without that mark.
            if (!cancel && countSuccess > 0) {
                DBAdapter.getInstance().setTransactionSuccessful();
            }
            DBAdapter.getInstance().endTransaction();

        }// end sync

        if (!cancel && callback != null) {
            callback.onScanFinish(countExist, countSuccess, countNotSupport, countError, countIgnore);
        }
    }
}
