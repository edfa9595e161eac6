package com.zerog.util;

/** A panel of components placed on a grid bag; see ZGGridBagContainer. */
public class GridBagPanel extends ZGGridBagContainer {
}
