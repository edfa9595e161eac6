/*
 * Loads the five images of one button look when it is constructed and hands them out unchanged.
 * Every kind other than ZGButton.PUSHBUTTON gets the radio set. An image whose file cannot be
 * found or read is null, because ZGUtil.loadImage returns null then.
 */
package com.zerog.util.zgbutton;

import com.zerog.util.ZGUtil;

import java.awt.Component;
import java.awt.Image;

/**
 * The images of a button, one for each look: ZGButton.PUSHBUTTON is the push button set,
 * ZGButton.RADIOBUTTON the radio button set. They load from com/zerog/util/zgbutton/images/.
 */
public class ZGImageObject extends Component {
    private static final String PATH = "com/zerog/util/zgbutton/images/";

    private final Image pressed, unpressed, lostFocus, gotFocus, indeterminate;

    public ZGImageObject(int kind) {
        // For the push look this gives names such as
        // com/zerog/util/zgbutton/images/pushPressed.gif.
        String prefix = PATH + (kind == ZGButton.PUSHBUTTON ? "push" : "radio");
        pressed = ZGUtil.loadImage(prefix + "Pressed.gif", this);
        unpressed = ZGUtil.loadImage(prefix + "Unpressed.gif", this);
        lostFocus = ZGUtil.loadImage(prefix + "LostFocus.gif", this);
        gotFocus = ZGUtil.loadImage(prefix + "GotFocus.gif", this);
        indeterminate = ZGUtil.loadImage(prefix + "Indeterminate.gif", this);
    }

    public Image getPressedImage() {
        return pressed;
    }

    public Image getUnpressedImage() {
        return unpressed;
    }

    public Image getLostFocusImage() {
        return lostFocus;
    }

    public Image getGotFocusImage() {
        return gotFocus;
    }

    public Image getIndeterminateImage() {
        return indeterminate;
    }
}
