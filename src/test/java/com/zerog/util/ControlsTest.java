/*
 * Drives the custom AWT controls with synthetic mouse and item events on a real frame and checks
 * the state and events that result. The frame is made fresh in open and disposed in close, and
 * each test adds its controls and shows the frame before sending events. Check boxes and radio
 * buttons share a log of item events; the choice test checks that a separator can't stay selected;
 * the last test checks preferred sizes and where progress windows and dialogs are centred.
 */
package com.zerog.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.util.zgbutton.RadioButtonGroup;
import com.zerog.util.zgbutton.ZGButton;
import com.zerog.util.zgbutton.ZGRadioButton;
import com.zerog.util.zgbutton.ZGPushButton;

import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Screen test: runs on a display (Xvfb in CI). */
class ControlsTest {
    /**
     * Created anew before each test at (100,100) with size 600x300; the centring checks below
     * depend on these bounds.
     */
    Frame frame;

    @BeforeEach
    void open() {
        frame = new Frame("controls");
        frame.setLayout(new FlowLayout());
        frame.setBounds(100, 100, 600, 300);
    }

    @AfterEach
    void close() {
        frame.dispose();
    }

    static void click(Component c, int x, int y) {
        // Press and release only, with no entered or clicked event; that is enough for these
        // controls to react, as the log shows.
        long when = System.currentTimeMillis();
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, when, 0, x, y, 1, false));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, when + 1, 0, x, y, 1, false));
    }

    /** What a user's click delivers: the pointer enters, presses, releases and clicks. */
    static void userClick(Component c) {
        // Each event gets a time one millisecond later than the previous one.
        long when = System.currentTimeMillis();
        for (int id : new int[] {MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
            c.dispatchEvent(new MouseEvent(c, id, when++, 0, 5, 5, 1, false));
        }
    }

    @Test
    void checkBoxesRadioButtonsAndPushButtonsFireTheirEvents() {
        List<String> log = new ArrayList<>();
        ZGCheckboxGroup group = new ZGCheckboxGroup();
        ZGCheckbox2 check = new ZGCheckbox2("check");
        // one starts selected in the group, so clicking two must deselect it.
        ZGCheckbox2 one = new ZGCheckbox2("one", true, group);
        ZGCheckbox2 two = new ZGCheckbox2("two", false, group);
        check.addItemListener(e -> log.add("check " + (e.getStateChange() == ItemEvent.SELECTED)));
        two.addItemListener(e -> log.add("two " + (e.getStateChange() == ItemEvent.SELECTED)));
        RadioButtonGroup radios = new RadioButtonGroup();
        ZGRadioButton a = new ZGRadioButton("a", radios);
        ZGRadioButton b = new ZGRadioButton("b", radios);
        ZGPushButton push = new ZGPushButton("Push me");
        push.addActionListener(e -> log.add(e.getActionCommand()));
        // The AWTBUTTON style is asserted to want the text width plus 1 and the font height plus
        // 2.
        ZGPushButton awt = new ZGPushButton("awt", ZGButton.AWTBUTTON, null);
        // With no group this radio button stands alone and toggles like a check box.
        ZGRadioButton loose = new ZGRadioButton("loose", (CheckboxGroup) null);
        b.addItemListener(e -> log.add("b " + (e.getStateChange() == ItemEvent.SELECTED)));
        for (Component c : new Component[] {check, one, two, a, b, push, new ZGRadioButton(2), awt, loose}) frame.add(c);
        frame.setVisible(true);
        frame.validate();
        FontMetrics fm = awt.getFontMetrics(awt.getFont());
        assertEquals(new Dimension(fm.stringWidth("awt") + 1, fm.getHeight() + 2), awt.getPreferredSize());

        // Two clicks on check log true then false; the click on two moves the group's selection
        // away from one.
        click(check, 5, 5);
        click(check, 5, 5);
        click(two, 5, 5);
        assertTrue(two.getState());
        assertFalse(one.getState());
        assertSame(two, group.getSelectedCheckbox());

        a.setState(true);
        // Selecting b deselects a, and calling setState(false) on the selected b is ignored.
        b.setState(true);
        assertFalse(a.getState());
        assertSame(b, radios.getSelectedRadioButton());
        b.setState(false);
        assertTrue(b.getState(), "the selected radio button can't be cleared");
        // The log has no entry from b's listener: neither the setState calls nor the click on the
        // already selected b report anything.
        userClick(b);
        assertTrue(b.getState());
        // Four events are delivered but loose changes state only once.
        userClick(loose);
        assertTrue(loose.getState(), "a click toggles once");

        Dimension d = push.getPreferredSize();
        click(push, d.width / 2, d.height / 2);
        // The second press is 5 pixels past the right edge and must not fire; the log holds
        // exactly one "Push me".
        click(push, d.width + 5, d.height / 2);
        assertEquals(List.of("check true", "check false", "two true", "Push me"), log);
    }

    @Test
    void choiceSeparatorsNeverStaySelected() {
        ZGChoice choice = new ZGChoice();
        choice.add("first");
        // The separator sits at index 1, between the two real items.
        choice.addSeparator();
        choice.add("second");
        List<Object> picks = new ArrayList<>();
        choice.addItemListener(e -> picks.add(e.getItem()));
        frame.add(choice);
        frame.setVisible(true);
        choice.select(2);
        choice.dispatchEvent(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, "second", ItemEvent.SELECTED));
        choice.select(1);
        // Picking the separator puts the selection back on the last real item, index 2, and the
        // separator never reaches the listener.
        choice.dispatchEvent(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, ZGChoice.itemSeparator, ItemEvent.SELECTED));
        assertEquals(2, choice.getSelectedIndex());
        choice.select(0);
        choice.select(1);
        choice.dispatchEvent(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, ZGChoice.itemSeparator, ItemEvent.SELECTED));
        // select(0) made by code counts as the last choice, so the separator falls back to 0.
        assertEquals(0, choice.getSelectedIndex(), "a selection made by code is remembered");
        assertEquals(List.of("second"), picks);
    }

    @Test
    void imagesBarsAndWindowsTakeTheirSizeAndPlace() throws Exception {
        ZGImagePanel image = new ZGImagePanel();
        image.setImage("com/zerog/ia/installer/images/folder.gif");
        // The image panel takes the size of the image, 16x12, and a missing image makes its
        // preferred size 0x0.
        assertEquals(new Dimension(16, 12), image.getSize());
        image.setImage("no/such.gif");
        assertEquals(new Dimension(0, 0), image.getPreferredSize());
        ZGImagePanel notShown = new ZGImagePanel();
        notShown.setImage("com/zerog/ia/installer/images/folder.gif");
        // clearImage sets the size back to 0x0.
        notShown.clearImage();
        assertEquals(new Dimension(0, 0), notShown.getSize());
        ZGProgressBarUnknown bar = new ZGProgressBarUnknown();
        assertEquals(new Dimension(6 + 160 + 6 - 16, 12), bar.getPreferredSize());
        ZGComponent spacer = new ZGComponent();
        spacer.setPreferredSize(new Dimension(30, 10));
        frame.add(spacer);
        frame.add(bar);
        frame.setVisible(true);
        // The X server's answers to a move can reach the window after the move: wait for them.
        Robot robot = new Robot();
        robot.waitForIdle();

        ZGProgressWindow busy = new ZGProgressWindow(frame);
        busy.setVisible(true);
        robot.waitForIdle();
        Point p = busy.getLocation();
        // Centred on the frame: a 200-wide window would land at x = 100 + (600 - 200) / 2 = 300.
        assertEquals(100 + (600 - busy.getWidth()) / 2, p.x);
        assertEquals(100 + (300 - busy.getHeight()) / 2, p.y);
        busy.setVisible(false);
        // Hiding the window also disposes it, so it is no longer displayable.
        assertFalse(busy.isDisplayable());

        ZGDialog dialog = new ZGDialog(frame, "dialog");
        dialog.setSize(200, 100);
        // Worked case: 100 + (600 - 200) / 2 = 300 and 100 + (300 - 100) / 2 = 200, giving (300,
        // 200).
        dialog.show();
        robot.waitForIdle();
        // The dialog has a font without one being set.
        assertNotNull(dialog.getFont());
        assertEquals(new Point(300, 200), dialog.getLocation());
        dialog.dispose();
    }
}
