/*
 * Every failure is only logged as a warning and is never passed on, so a periodic caller keeps
 * running when the server is down. Callers share the single instance. The server URL is read again
 * on every call, so changing the property takes effect on the next upload.
 */
package com.dornemex.qing.monitor.broker.util;

import com.dornemex.bos.qing.monitor.model.data.MonitorData;
import com.google.gson.Gson;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Posts monitor records as JSON to the monitor server at the Monitor.Server.Url system property. */
public class ServiceMonitorDataUploader {
    private static Logger logger = LoggerFactory.getLogger(ServiceMonitorDataUploader.class);
    private static final ServiceMonitorDataUploader instance = new ServiceMonitorDataUploader();

    private Gson gson = new Gson();

    public static ServiceMonitorDataUploader getInstance() {
        return instance;
    }

    public void uploadData(MonitorData monitorData) {
        try {
            // If the property is unset, building the URL throws, and the catch below logs it.
            HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("Monitor.Server.Url")).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(gson.toJson(monitorData).getBytes(StandardCharsets.UTF_8));
            }
            // Reading the status is what sends the request and waits for the server's answer.
            int status = conn.getResponseCode();
            conn.disconnect();
            // Any status outside 200 to 299 counts as failure: 204 gives 2 and passes, while 404
            // gives 4 and logs a warning.
            if (status / 100 != 2) {
                logger.warn("upload monitor data failed, status:" + status);
            }
        } catch (Exception e) {
            logger.warn("upload monitor data error:" + e.getMessage());
        }
    }
}
