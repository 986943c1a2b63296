/*
 * Builds the URL-encoded form body for fee requests from a resource type, book id and chapter ids.
 * Batch bodies hold only the comma-joined chapter ids and are not signed. Single requests add
 * device, user and id fields for types 27 and 26, then are signed with AccountBase.addSignature.
 * For other types, an empty map is signed.
 */
package app.club.fee;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.Map;

public class FeeUrlBuilder {
    /**
     * Wraps one chapter id in a list and builds a non-batch body.
     */
    public static String buildEncodedParams(int type, int bookId, int chapterId, int quality) {
        ArrayList<Integer> chapters = new ArrayList<>();
        chapters.add(chapterId);
        return buildEncodedParamsWithIds(type, bookId, chapters, false, quality);
    }

    public static String buildEncodedParamsWithIds(int type, int bookId,
                                                   ArrayList<Integer> chapterIds,
                                                   boolean batch,
                                                   int quality) {
        StringBuilder chapterIdStr = new StringBuilder();
        // Joins the ids with commas and no trailing comma, so [5, 6, 7] gives "5,6,7". An empty
        // list gives an empty string.
        for (int i = 0; i < chapterIds.size(); i++) {
            chapterIdStr.append(chapterIds.get(i));
            if (i < chapterIds.size() - 1) {
                chapterIdStr.append(",");
            }
        }
        Map<String, String> bodyMap = new ArrayMap();
        if (batch) {
            bodyMap.put("chapterId", chapterIdStr.toString());
        } else {
            // Type 27 sends albumId and programId inside the signature; type 26 sends bookId,
            // chapterId and quality.
            if (type == 27) {
                bodyMap.put("devId", DeviceInfor.getOriginIMEI());
                bodyMap.put("albumId", String.valueOf(bookId));
                bodyMap.put("programId", chapterIdStr.toString());
                bodyMap.put("usrName", Account.getInstance().getUserName());
            } else if (type == 26) {
                bodyMap.put("devId", DeviceInfor.getOriginIMEI());
                bodyMap.put("bookId", String.valueOf(bookId));
                bodyMap.put("chapterId", chapterIdStr.toString());
                bodyMap.put("usrName", Account.getInstance().getUserName());
                bodyMap.put("quality", String.valueOf(quality));
            }
            AccountBase.addSignature(bodyMap);
            // these keys are added after signing, so they are not part of the signature
            if (type == 27) {
                bodyMap.put("bookId", String.valueOf(bookId));
                bodyMap.put("chapterId", chapterIdStr.toString());
            }
        }
        return Util.getUrledParamStr(bodyMap);
    }
}
