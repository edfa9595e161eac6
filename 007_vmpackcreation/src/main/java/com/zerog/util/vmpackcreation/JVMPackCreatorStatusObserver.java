package com.zerog.util.vmpackcreation;

/** Told of a VM pack's progress: an Integer percentage. */
public interface JVMPackCreatorStatusObserver {
    void update(Object o);
}
