// Stand-in for the monitoring host's API (com.briberia.icontrol), which can't be had here.
package com.briberia.icontrol.service;

/**
 * An agent's name and the statuses it can report.
 */
public class MTStatusInfo {

    public String name;
    public MTStatus[] status;

    public MTStatusInfo(String name, MTStatus... status) {
        this.name = name;
        this.status = status;
    }
}
