package com.zerog.util.vmpackcreation;

/** Makes a VM pack (a .vm file) from a JRE, telling its observers the progress from 0 to 100. */
public interface JVMPackCreator {
    void addObserver(JVMPackCreatorStatusObserver observer);

    void createJVMPack();
}
