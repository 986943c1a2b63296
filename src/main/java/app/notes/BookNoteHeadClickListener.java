/*
 * Forwards a tap on a book header row to the holder's callback as an item click with the bound
 * response, its position and click type 0.
 */
package app.notes;

import android.view.View;

import com.torbedor.iReader.cloud3.vo.CRestoreRsp;

class BookNoteHeadClickListener implements View.OnClickListener{

    final BookNoteHeadViewHolder host;
    final CRestoreRsp rsp;
    final int position;

    BookNoteHeadClickListener(BookNoteHeadViewHolder host , CRestoreRsp rsp, int position){
        this.host = host;
        this.rsp = rsp;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Without a callback the tap does nothing.
        if(host.callback!=null)
            host.callback.onItemClick(rsp , position , 0);
    }
}
