/*
 * Holds the id of a watched process as a string taken from input.
 */
package com.dornemex.bos.qing.monitor.model;

public class RuntimeInfo {
    private String processId;

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }
}
