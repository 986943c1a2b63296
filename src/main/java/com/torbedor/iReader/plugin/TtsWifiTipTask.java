/*
 * Runnable that shows a dialog titled with play_tip and holding the no_wifi_tts_tip message,
 * handing showDialog a ResourceUtil built on this task.
 */
package com.torbedor.iReader.plugin;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

class TtsWifiTipTask implements Runnable
{

    final InstallTask owner;

    TtsWifiTipTask(InstallTask installtask)
    {
        owner = installtask;
    }

    @Override
    public void run()
    {
        APP.showDialog(APP.getString(R.string.play_tip),
        		APP.getString(R.string.no_wifi_tts_tip), new ResourceUtil(this), null);
    }
}
