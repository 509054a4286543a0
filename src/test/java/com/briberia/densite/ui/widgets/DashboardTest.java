/*
 * Tests Dashboard and DashboardStatusItem against an in-memory MTGenericAccess: agent() puts an
 * agent's parameters in it, item() binds a new item to it and processes it, and dashboard()
 * assembles, processes and stops a Dashboard. Assertions read states, status messages, the bottom
 * label and pixels painted into offscreen images, where each icon's solid colour tells the state.
 * Parameters must be in the access before an item processes them, and the flashing thread must be
 * stopped and joined before the label is read.
 */
package com.briberia.densite.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.briberia.densite.ui.widgets.DashboardStatusItem.DashboardItemState;
import com.briberia.densite.ui.widgets.DashboardStatusItem.DashboardItemStateAdapter;
import com.briberia.densite.ui.widgets.DashboardStatusItem.DashboardItemStateMetaData;
import com.briberia.densite.ui.widgets.DashboardStatusItem.SelectState;
import com.briberia.icontrol.service.MTGenericAccess;
import com.briberia.icontrol.service.MTParameter;
import com.briberia.icontrol.service.MTStatus;
import com.briberia.icontrol.service.MTStatusInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * Drives the widgets as the monitoring host does: each item gets its agent's parameters
 * through an MTGenericAccess, then processAllData is called on the items and on the Dashboard.
 */
public class DashboardTest {

    /** The colour of each state's icon, by ordinal, so that a painting tells the state. */
    private static final Color[] ICON_COLOURS = { Color.GRAY, Color.GREEN, Color.YELLOW, Color.RED };
    /**
     * The background colour the tests expect behind a hovered or hilited item, compared as a full
     * ARGB value.
     */
    private static final int HIGHLITE = 0xffcdb5db;

    /**
     * Codes 1, 2 and 3 map to OK, WARNING and ERROR, as adapterMapsAgentCodes checks.
     */
    private static final MTStatus LOCKED = new MTStatus(1, "Locked");
    private static final MTStatus LOW = new MTStatus(2, "Low");
    private static final MTStatus LOST = new MTStatus(3, "Lost");

    /**
     * JUnit makes a new instance per test method, so each test starts with an empty access, shared
     * by all its items unless setProxy replaces it.
     */
    private final MTGenericAccess access = new MTGenericAccess();

    /** Puts an agent's info parameter (type 23) and its state parameter (type 1, an index) in the access. */
    private void agent(String name, boolean enabled, int index, MTStatus... statuses) {
        // Calling this again with the same name replaces both parameters, which is how a test
        // changes an agent between processing calls; the enabled flag only goes on the info
        // parameter. Index 1 with LOCKED, LOW selects LOW, i.e. WARNING.
        access.setParameter(name + "_INFO", new MTParameter(23, new MTStatusInfo(name, statuses), enabled));
        access.setParameter(name, new MTParameter(1, index, true));
    }

    private DashboardStatusItem item(String name) {
        List<DashboardItemStateMetaData> metaData = new ArrayList<DashboardItemStateMetaData>();
        for (DashboardItemState state : DashboardItemState.values()) {
            // Each icon is a solid 12x12 square, so pixel (5,5) of a painted item tells which
            // state's icon is drawn.
            BufferedImage icon = new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB);
            Graphics g = icon.getGraphics();
            g.setColor(ICON_COLOURS[state.ordinal()]);
            g.fillRect(0, 0, 12, 12);
            metaData.add(new DashboardItemStateMetaData(state, new ImageIcon(icon)));
        }
        DashboardStatusItem item = new DashboardStatusItem(name, name + "_INFO", metaData);
        item.setProxy(access);
        // Reads the access at once, so agent() must be called before this.
        item.processAllData();
        return item;
    }

    /** Builds the dashboard as the host does, then stops its flashing so that it leaves the label alone. */
    private static Dashboard dashboard(DashboardItem... items) throws InterruptedException {
        Dashboard dashboard = new Dashboard();
        dashboard.addDashboardItem(Arrays.asList(items));
        dashboard.processAllData();
        // Stopping the flashing thread keeps it from overwriting the label while a test reads it.
        dashboard.killIt();
        joinDashboardThreads();
        return dashboard;
    }

    private static void joinDashboardThreads() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("DASHBOARD THREAD")) {
                // Waits at most three seconds; the assertion fails if the thread is still running,
                // and threads left by any other dashboard are joined too.
                thread.join(3000);
                assertFalse(thread.isAlive());
            }
        }
    }

    private static JLabel label(Dashboard dashboard) {
        // The label is the SOUTH component of the dashboard's BorderLayout.
        return (JLabel) ((BorderLayout) dashboard.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
    }

    private static BufferedImage paint(DashboardStatusItem item) {
        BufferedImage image = new BufferedImage(24, 32, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        item.setSize(24, 32);
        // paintComponent is called directly, so only the item itself is painted, onto a 24x32
        // image the same size as the item.
        item.paintComponent(g);
        g.dispose();
        return image;
    }

    private static boolean hasTextUnderIcon(DashboardStatusItem item) {
        BufferedImage image = paint(item);
        // Rows 25 to 31 are taken as the band under the icon, and any opaque black pixel there
        // counts as drawn text.
        for (int y = 25; y < 32; y++) {
            for (int x = 0; x < 24; x++) {
                if (image.getRGB(x, y) == Color.BLACK.getRGB()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void mouse(DashboardStatusItem item, int id) {
        // Listeners are called directly rather than through the event queue, so their effects are
        // in place when this returns; any id other than MOUSE_ENTERED is sent as an exit.
        MouseEvent event = new MouseEvent(item, id, 0, 0, 1, 1, 0, false);
        for (MouseListener listener : item.getMouseListeners()) {
            if (id == MouseEvent.MOUSE_ENTERED) {
                listener.mouseEntered(event);
            } else {
                listener.mouseExited(event);
            }
        }
    }

    @Test
    public void dashboardLaysOutItemsLogoAndLabel() throws Exception {
        agent("Video", true, 0, LOCKED);
        agent("Audio", true, 0, LOW);
        DashboardStatusItem video = item("Video");
        DashboardStatusItem audio = item("Audio");
        // The logo key is set only while the dashboard is built and removed in finally, so other
        // tests keep the default.
        UIManager.put("miranda.logo", "/red_logo.png");
        Dashboard dashboard;
        try {
            dashboard = new Dashboard();
        } finally {
            UIManager.put("miranda.logo", null);
        }
        // A null list, an empty list, a one-item list and a single item are all accepted, and
        // items appear in the row in the order they were added.
        dashboard.addDashboardItem((List<DashboardItem>) null);
        dashboard.addDashboardItem(Collections.<DashboardItem>emptyList());
        dashboard.addDashboardItem(Arrays.<DashboardItem>asList(video));
        dashboard.addDashboardItem(audio);
        dashboard.processAllData();
        dashboard.killIt();
        joinDashboardThreads();

        JPanel row = (JPanel) ((BorderLayout) dashboard.getLayout()).getLayoutComponent(BorderLayout.CENTER);
        assertSame(video, row.getComponent(0));
        assertSame(audio, row.getComponent(1));
        // With no item hovered, the label holds a single space.
        assertEquals(" ", label(dashboard).getText());
        assertSame(audio, dashboard.getDashboardItem("Audio"));
        assertNull(dashboard.getDashboardItem("Ref"));

        row.setSize(100, 40);
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_ARGB);
        row.getUI().paint(image.getGraphics(), row);
        // Only the row's UI delegate is painted, not its children; the test expects red near the
        // right edge at x 96 and full transparency at x 80.
        assertEquals(Color.RED.getRGB(), image.getRGB(96, 10));
        assertEquals(0, image.getRGB(80, 10));
    }

    @Test
    public void itemTakesAndPaintsItsAgentsState() {
        agent("Video", true, 1, LOCKED, LOW);
        DashboardStatusItem video = item("Video");
        JPanel parent = new JPanel();
        // The item has no background of its own, so it inherits this blue from its parent, as
        // pixel (20,20) shows.
        parent.setBackground(Color.BLUE);
        parent.add(video);

        assertEquals(DashboardItemState.WARNING, video.getState());
        assertEquals("Video:Low", video.getStatusMessage());
        assertEquals(Color.YELLOW.getRGB(), paint(video).getRGB(5, 5));
        assertEquals(Color.BLUE.getRGB(), paint(video).getRGB(20, 20));
        video.hilite();
        assertEquals(HIGHLITE, paint(video).getRGB(20, 20));
    }

    @Test
    public void processUpdateReadsIndexStateNameAndMissingParameter() {
        agent("Video", true, 1, LOCKED, LOW);
        DashboardStatusItem video = item("Video");

        // A type 4 parameter holding a state name sets that state directly.
        access.setParameter("Video", new MTParameter(4, "ERROR", true));
        video.processUpdate("Video");
        assertEquals(DashboardItemState.ERROR, video.getState());

        // Index 5 is beyond the two statuses.
        access.setParameter("Video", new MTParameter(1, 5, true));
        video.processUpdate("Video");
        assertEquals("an index out of range leaves the state", DashboardItemState.ERROR, video.getState());

        // The new access has no parameters, and the test expects OK with the message of the status
        // at index 0, formatted as name:message.
        video.setProxy(new MTGenericAccess());
        video.processUpdate("Video");
        assertEquals(DashboardItemState.OK, video.getState());
        assertEquals("Video:Locked", video.getStatusMessage());

        agent("Audio", true, 1, LOCKED, LOW);
        // Metadata is given only for OK, with no icon.
        DashboardStatusItem audio = new DashboardStatusItem("Audio", "Audio_INFO",
                Arrays.asList(new DashboardItemStateMetaData(DashboardItemState.OK, null)));
        audio.setProxy(access);
        audio.processAllData();
        assertEquals("a state without metadata is still taken", DashboardItemState.WARNING, audio.getState());
        // Even though the state is WARNING, the status message falls back to this text.
        assertEquals("NO STATUS MESSAGE", audio.getStatusMessage());
    }

    @Test
    public void adapterMapsAgentCodes() {
        assertEquals(DashboardItemState.NONE, DashboardItemStateAdapter.getState(0));
        assertEquals(DashboardItemState.NONE, DashboardItemStateAdapter.getState(-1));
        assertEquals(DashboardItemState.OK, DashboardItemStateAdapter.getState(1));
        assertEquals(DashboardItemState.WARNING, DashboardItemStateAdapter.getState(2));
        assertEquals(DashboardItemState.ERROR, DashboardItemStateAdapter.getState(3));
        // A code outside those mapped, such as 7, is expected to raise AssertionError.
        assertThrows(AssertionError.class, () -> DashboardItemStateAdapter.getState(7));
    }

    @Test
    public void hoverShowsAndClearsStatusMessage() throws Exception {
        agent("Video", true, 0, LOCKED);
        agent("Audio", true, 0, LOW);
        DashboardStatusItem video = item("Video");
        Dashboard dashboard = dashboard(video, item("Audio"));

        mouse(video, MouseEvent.MOUSE_ENTERED);
        // Entering an item shows its status message in the label, selects it and paints the
        // highlight behind it.
        assertEquals("Video:Locked", label(dashboard).getText());
        assertEquals(SelectState.SELECTED, video.getSelectState());
        assertEquals(HIGHLITE, paint(video).getRGB(20, 20));

        mouse(video, MouseEvent.MOUSE_EXITED);
        assertEquals(" ", label(dashboard).getText());
        assertEquals(SelectState.UNSELECTED, video.getSelectState());
        // After the exit the item again inherits the dashboard's background.
        assertEquals(dashboard.getBackground().getRGB(), paint(video).getRGB(20, 20));
    }

    @Test
    public void errorItemsFlashUntilKilled() throws Exception {
        agent("Video", true, 0, LOCKED);
        agent("Ref", true, 0, LOST, LOCKED);
        DashboardStatusItem ref = item("Ref");
        // The dashboard() helper is not used here, because the flashing thread has to keep
        // running.
        Dashboard dashboard = new Dashboard();
        dashboard.addDashboardItem(Arrays.<DashboardItem>asList(item("Video"), ref));
        dashboard.processAllData();

        long deadline = System.currentTimeMillis() + 3000;
        // Polls every 10 ms for up to three seconds until the flashing shows the ERROR item's
        // message; Ref's index 0 is LOST, code 3.
        while (!label(dashboard).getText().equals("Ref:Lost") && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals("Ref:Lost", label(dashboard).getText());

        dashboard.killIt();
        joinDashboardThreads();
        // Index 1 would select LOCKED, i.e. OK, but after killIt the item is expected to ignore
        // the update and stay ERROR.
        access.setParameter("Ref", new MTParameter(1, 1, true));
        ref.processUpdate("Ref");
        assertEquals("the proxy is severed", DashboardItemState.ERROR, ref.getState());
    }

    @Test
    public void itemTextIsDrawnForItsState() throws Exception {
        agent("Video", true, 0, LOCKED, LOST);
        DashboardStatusItem video = item("Video");
        Dashboard dashboard = dashboard(video);

        // Text for an item the dashboard does not hold is accepted without effect.
        dashboard.setItemText("Ref", DashboardItemState.OK, "R");
        // Text set for ERROR is not drawn while the item is OK.
        dashboard.setItemText("Video", DashboardItemState.ERROR, "V");
        assertFalse(hasTextUnderIcon(video));
        dashboard.setItemText("Video", DashboardItemState.OK, "V");
        assertTrue(hasTextUnderIcon(video));

        video.setState(DashboardItemState.WARNING);
        assertFalse(hasTextUnderIcon(video));
        // Sets the text for every state, so it shows under WARNING as well.
        video.setAllStateText("V");
        assertTrue(hasTextUnderIcon(video));
    }

    @Test
    public void disabledInfoDeactivatesItemAndEnablingProcessesAgain() {
        agent("Video", true, 0, LOCKED, LOW);
        DashboardStatusItem video = item("Video");
        // Giving the item a parent lets getBackground inherit a colour for the comparison below.
        new JPanel().add(video);

        // Disables only the info parameter; the state parameter stays enabled.
        agent("Video", false, 0, LOCKED, LOW);
        video.processAllData();
        assertFalse(video.isActivated());
        assertEquals("an inactive item paints its background over its icon",
                video.getBackground().getRGB(), paint(video).getRGB(5, 5));

        agent("Video", true, 1, LOCKED, LOW);
        // Enabling processes the parameters again, so the new index 1 gives WARNING.
        video.setBeanEnabled(true);
        assertTrue(video.isActivated());
        assertEquals(DashboardItemState.WARNING, video.getState());
    }

    /** A multi-proxy item, as the host may hand one in: it answers for beans of its own. */
    private static class MultiProxyItem extends DashboardStatusItem implements DashboardItemMultiProxy {
        private final Hashtable<String, Object> beans = new Hashtable<String, Object>();

        MultiProxyItem(String id) {
            // This constructor takes no state metadata.
            super(id, id + "_INFO");
            beans.put("Left", this);
            beans.put("Right", this);
        }

        public Hashtable getBeans() {
            return beans;
        }
    }

    @Test
    public void beansMapParametersToItemsAndVetoChanges() {
        agent("Video", true, 0, LOCKED);
        DashboardStatusItem video = item("Video");
        MultiProxyItem pair = new MultiProxyItem("Pair");
        Dashboard dashboard = new Dashboard();
        dashboard.addDashboardItem(Arrays.<DashboardItem>asList(video, pair));

        Hashtable beans = dashboard.getBeans();
        // Five entries: video under its state and info ids, the pair's two beans, and the
        // dashboard under "DASH_BOARD"; the pair's own ids are not among them.
        assertEquals(5, beans.size());
        assertSame(video, beans.get("Video"));
        assertSame(video, beans.get("Video_INFO"));
        assertSame(pair, beans.get("Left"));
        assertSame(pair, beans.get("Right"));
        assertSame(dashboard, beans.get("DASH_BOARD"));

        assertTrue(dashboard.isProxyRequired());
        assertTrue(video.isProxyRequired());
        // Parameter ids are fixed, so changing them is vetoed.
        assertThrows(PropertyVetoException.class, () -> dashboard.setParamID("Ref"));
        assertThrows(PropertyVetoException.class, () -> video.setParamIDInfo("Ref_INFO"));
    }
}
