package com.torbedor.iReader.Platform.Collection;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.repair.HttpResponse;
import com.torbedor.iReader.Platform.Collection.behavior.repair.JsonRequestTask;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.crashcollect.CrashCollector;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

/**
 * Sends the crash records a CrashCollector gathered to its upload url, off the calling thread,
 * one request per record; a record the server took (HTTP 200) is deleted, the others wait for
 * the next start. Nothing is sent without a network.
 */
public class CrashLogUploader {

    private final CrashCollector collector;

    public CrashLogUploader(CrashCollector collector) {
        this.collector = collector;
        new Thread("crash-upload") {
            @Override
            public void run() {
                upload();
            }
        }.start();
    }

    void upload() {
        collector.collect(null);
        if (collector.getUploadUrl() == null || Device.getCurrentNetType() == -1) {
            return;
        }
        for (File record : collector.getLogFiles()) {
            try {
                JsonRequestTask task = new JsonRequestTask(1);
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("topic", collector.getTopic());
                params.put("data", FILE.read(record.getAbsolutePath()));
                task.setParams(params);
                HttpResponse response = task.request(collector.getUploadUrl());
                if (response == null || response.code != 200) {
                    return;
                }
                record.delete();
            } catch (Exception e) {
                return;
            }
        }
    }
}
