/*
 * Lists the kinds of monitoring scene a SceneData reading can have.
 */
package com.dornemex.bos.qing.monitor.model.data;

public enum MonitorSceneType {
    SERVICE_BASE_STATUS
}
