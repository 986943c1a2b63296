/*
 * Popup with two tappable text items, intelligent import and local directory, whose enabled look
 * is set by updateEnabledState. Every constructor ends in initView, which inflates the layout,
 * sizes the window to its content and installs click handlers and a touch interceptor. Each
 * handler and the interceptor is built with this popup instance. The popup also carries the
 * settable callback interface and a small bit-flag field.
 */
package com.torbedor.iReader.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

public class ToolBarPop extends PopupWindow
{
    private static final int BIT_ONE     = 0x01;
    private static final int BIT_SIXTEEN = 0x10;

    /**
     * Package-visible flags that start with only BIT_ONE set, so isBitOneSet is true and
     * isBitSixteenSet false until package code changes them.
     */
    int                      popFlags    = BIT_ONE;

    private TextView         intelligentImportView;
    private TextView         localDirView;
    
    /**
     * Null until setToolBarPopListener runs, so any code reading it must allow for that.
     */
    ToolBarPopListener listener;

    public ToolBarPop(Context context)
    {
        super(context);
        initView(context);
    }

    public ToolBarPop(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public ToolBarPop(Context context, AttributeSet attrs, int defStyle)
    {
        // This three-argument form passes 0 as the style resource to the four-argument PopupWindow
        // constructor.
        super(context, attrs, defStyle, 0);
        initView(context);
    }

    public ToolBarPop(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    /**
     * Inflating with a null parent means the layout root's own width and height attributes are
     * ignored; the WRAP_CONTENT calls below set the window size instead.
     */
    private void initView(Context context)
    {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.toolbar_pop_layout, null);
        
        intelligentImportView = (TextView) view.findViewById(R.id.action_mode_intelligent_import);
        localDirView = (TextView) view.findViewById(R.id.action_mode_local_dir);
        setContentView(view);

        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable and touchable let the items receive taps, and a focusable PopupWindow also
        // takes the back key to dismiss itself.
        setFocusable(true);
        setTouchable(true);

        // The handler classes get this popup rather than a callback, so they depend on its fields
        // at click time.
        intelligentImportView.setOnClickListener(new IntelligentImportClickListener(this));

        localDirView.setOnClickListener(new LocalDirClickListener(this));

        setTouchInterceptor(new PopTouchInterceptor(this));
    }
    
    /**
     * Each flag sets color and enabled state together; a disabled view no longer delivers clicks
     * to its click listener. Colors are resolved from the app context on every call.
     */
    public void updateEnabledState(boolean intelligentImport, boolean localDir){
       
        if (intelligentImport) {
            intelligentImportView.setTextColor(APP.getAppContext().getResources().getColor(R.color.color_common_text_primary));
            intelligentImportView.setEnabled(true);
        } else {
            intelligentImportView.setTextColor(APP.getAppContext().getResources().getColor(R.color.color_common_text_disable));
            intelligentImportView.setEnabled(false);
        }

        if (localDir) {
            localDirView.setTextColor(APP.getAppContext().getResources().getColor(R.color.color_common_text_primary));
            localDirView.setEnabled(true);
        } else {
            localDirView.setTextColor(APP.getAppContext().getResources().getColor(R.color.color_common_text_disable));
            localDirView.setEnabled(false);
        }
    }
    
    final boolean isBitOneSet()
    {
        // Tests the lowest bit: with popFlags 0x11, 0x11 & 0x01 = 0x01, so true; with 0x10 the
        // result is 0, so false.
        return (popFlags & BIT_ONE) == BIT_ONE;
    }
    

    private boolean isBitSixteenSet()
    {
        // With popFlags 0x11, 0x11 & 0x10 = 0x10, so true; with the initial 0x01 the result is 0.
        return (popFlags & BIT_SIXTEEN) == BIT_SIXTEEN;
    }
    
    /**
     * Callbacks for the two items; each receives a View argument.
     */
    public interface ToolBarPopListener {
    	public void onIntelligentImportClick(View view);
    	public void onLocalDirClick(View view);
    }
    
    public void setToolBarPopListener(ToolBarPopListener listener)
    {
    	// Replaces any earlier listener; passing null clears it.
    	this.listener = listener;
    }

}
