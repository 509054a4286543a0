/*
 * Builds and shows a Dashboard window from arguments of the form NAME:CODE:MESSAGE, one status
 * item per argument. Each item gets a fresh MTGenericAccess holding an info parameter with that
 * one status and a state parameter pointing at it, and is processed before it is added. The
 * dashboard is processed once all items are in, and closing the window stops it.
 */
package com.briberia.densite.ui.widgets.example;

import com.briberia.densite.ui.widgets.Dashboard;
import com.briberia.densite.ui.widgets.DashboardStatusItem;
import com.briberia.densite.ui.widgets.DashboardStatusItem.DashboardItemState;
import com.briberia.densite.ui.widgets.DashboardStatusItem.DashboardItemStateMetaData;
import com.briberia.densite.ui.widgets.services.ImageStore;
import com.briberia.icontrol.service.MTGenericAccess;
import com.briberia.icontrol.service.MTParameter;
import com.briberia.icontrol.service.MTStatus;
import com.briberia.icontrol.service.MTStatusInfo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

/**
 * Does the monitoring host's part: one item a <code>NAME:CODE:MESSAGE</code> argument,
 * CODE being the agent's status code, each item fed by its own access to the agent's parameters.
 */
public class DashboardExample {

    public static void main(String[] args) {
        final Dashboard dashboard = new Dashboard();
        for (String arg : args) {
            // The limit of 3 keeps colons in the message, so Ref:3:a:b gives name Ref, code 3 and
            // message a:b; an argument with fewer than two colons throws on parts[1] or parts[2].
            String[] parts = arg.split(":", 3);
            String name = parts[0];
            String infoId = name + "_INFO";

            List<DashboardItemStateMetaData> metaData = new ArrayList<DashboardItemStateMetaData>();
            for (DashboardItemState state : DashboardItemState.values()) {
                // Icons are looked up by the lower-cased state name, e.g. ERROR under "error".
                metaData.add(new DashboardItemStateMetaData(state,
                        ImageStore.getInstance().getImage(state.name().toLowerCase())));
            }
            DashboardStatusItem item = new DashboardStatusItem(name, infoId, metaData);

            MTGenericAccess access = new MTGenericAccess();
            MTStatus status = new MTStatus(Integer.parseInt(parts[1]), parts[2]);
            access.setParameter(infoId, new MTParameter(23, new MTStatusInfo(name, status), true));
            // Index 0 selects the only status in the info parameter, so the item's state follows
            // CODE.
            access.setParameter(name, new MTParameter(1, 0, true));
            item.setProxy(access);
            item.processAllData();
            // Draws the name under the icon in every state.
            item.setAllStateText(name);
            dashboard.addDashboardItem(item);
        }
        dashboard.processAllData();

        JFrame frame = new JFrame("Dashboard");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // JFrame calls window listeners before its default close operation, so killIt runs
                // before EXIT_ON_CLOSE ends the program.
                dashboard.killIt();
            }
        });
        frame.getContentPane().add(dashboard);
        frame.pack();
        frame.setVisible(true);
    }
}
